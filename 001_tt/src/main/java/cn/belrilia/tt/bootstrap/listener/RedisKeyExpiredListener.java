/*
 * Receives Redis messages through onMessage and discards them all. It holds the quick-question
 * service and a countdown switch read from configuration, and its private helper ends a question
 * by passing its id with a non-specialist user to finishQuestion.
 */
package cn.belrilia.tt.bootstrap.listener;

import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.stereotype.Component;

/**
 * A Redis MessageListener that no listener container subscribes yet. Every incoming message is
 * ignored.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class RedisKeyExpiredListener implements MessageListener {

    private final ISpecialistQuickQuestionService quickQuestionService;

    /**
     * The placeholder has no default, so startup fails if wqkc.countdown.switch is not configured.
     */
    @Value("${wqkc.countdown.switch}")
    private String countdownSwitch;

    @Override
    public void onMessage(Message message, byte[] pattern) {
        // 过期事件暂不处理
    }

    private void closeQuestion(Long questionId) {
        if (questionId == null) {
            return;
        }
        SpecialistQuickQuestionModel queParam = new SpecialistQuickQuestionModel();
        queParam.setQuestionId(questionId);
        SpecialistUser user = new SpecialistUser();
        user.setIsSpecialist(Boolean.FALSE);
        queParam.setUser(user );
        quickQuestionService.finishQuestion(queParam);
    }
}
