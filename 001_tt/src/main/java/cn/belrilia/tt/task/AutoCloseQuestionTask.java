/*
 * Scheduled job that finishes overdue questions inside one transaction. It selects valid questions
 * whose status is still uncompleted and whose auto-close time is before the moment the run
 * started. It then passes each one to the quick question service's finish operation. Each call
 * gets a model that holds only the question id and a user whose specialist flag is false.
 */
package cn.belrilia.tt.task;

import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.enums.SpecialistQuestionStatusEnum;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 定时任务（自动关闭超时未完成问题）
 */
@Component
@Slf4j
@RequiredArgsConstructor
public class AutoCloseQuestionTask {

    private final ISpecialistQuickQuestionService quickQuestionService;

    /**
     * 定时查询问题表，收入超时未完成自动完结问题
     */
    @XxlJob("questionTask-close-expired-questions")
    @Transactional
    public void checkAndCloseExpiredQuestions() {

        // The time is captured once, so every row in this run is compared against the same instant
        // rather than a moving clock.
        LocalDateTime currDate = LocalDateTime.now();

        // 查询并更新超时的数据
        LambdaQueryWrapper<SpecialistQuickQuestion> wrapper = Wrappers.lambdaQuery();
        wrapper
                .eq(SpecialistQuickQuestion::getIsValid, Boolean.TRUE)
                .eq(SpecialistQuickQuestion::getStatus, SpecialistQuestionStatusEnum.UNCOMPLETED.getKey())
                .lt(SpecialistQuickQuestion::getAutoCloseTime, currDate);
        // All matching rows are loaded in one query. An empty result means no finish calls are
        // made.
        List<SpecialistQuickQuestion> questionList = quickQuestionService.list(wrapper);

        for (SpecialistQuickQuestion question : questionList) {

            SpecialistQuickQuestionModel queParam = new SpecialistQuickQuestionModel();
            queParam.setQuestionId(question.getId());

            // No logged-in user exists in a scheduled run, so a bare user object is built. Only
            // its non-specialist flag is set before it is attached to the model.
            SpecialistUser user = new SpecialistUser();
            user.setIsSpecialist(Boolean.FALSE);
            queParam.setUser(user);

            // Rows are finished one at a time, in list order, within this method's transaction.
            quickQuestionService.finishQuestion(queParam);
        }

    }

}
