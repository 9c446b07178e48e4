package cn.belrilia.tt.service.tt.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.text.CharSequenceUtil;
import cn.belrilia.common.framework.beans.OssClientBean;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.dao.tt.SpecialistQuestionRecordMapper;
import cn.belrilia.tt.dao.tt.SpecialistQuickCommunicateMapper;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.SpecialistQuickCommunicate;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.enums.SpecialistQuestionStatusEnum;
import cn.belrilia.tt.framework.bean.SensitiveWordFiltering;
import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.service.sys.ISensitiveWordFilteringService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickCommunicateService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.smarthse.exception.ServiceException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 快捷问答沟通记录 服务实现类
 * </p>
 */
@Slf4j
@Service
public class SpecialistQuickCommunicateServiceImpl extends ServiceImpl<SpecialistQuickCommunicateMapper, SpecialistQuickCommunicate> implements ISpecialistQuickCommunicateService {

    /**
     * 当前用户所提问题被专家或系统账号回复（或专家收到追问）,未被查阅时redis中存放的key，
     * 与 SpecialistQuickQuestionServiceImpl.judgeQuestionReplyRead 读取的相同
     */
    private static final String NEW_REPLY_VIEW = "hasNewReplyNoBeenViewed";

    /**
     * 自动关闭倒计时（秒），由 /api/autoCloseCountdown 写入；没有时按两天计
     */
    private static final String AUTO_CLOSE_COUNTDOWN = "auto_close_countdown";
    private static final long DEFAULT_AUTO_CLOSE_SECONDS = TimeUnit.DAYS.toSeconds(2);

    /**
     * 问题属性：9 不做自动关闭限制
     */
    private static final byte PROPERTY_NO_LIMIT = 9;

    /**
     * 沟通类型 1：提问人追问 2：专家回复
     */
    private static final int TYPE_ASKER = 1;
    private static final int TYPE_SPECIALIST = 2;

    @Autowired
    @Lazy
    private ISpecialistQuickQuestionService questionService;
    @Autowired
    @Lazy
    private ISpecialistQuestionRecordService questionRecordService;
    @Autowired
    private SpecialistQuestionRecordMapper questionRecordMapper;
    @Autowired
    private ISensitiveWordFilteringService filteringService;
    @Autowired
    private OssClientBean ossBean;
    /**
     * The same template RedisClient writes through, so judgeQuestionReplyRead's hasKey sees these
     * keys.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * 问题的沟通记录（按时间先后），附件一次查出；查看者的“新回复未读”标记随之清除
     */
    @Override
    public List<SpecialistQuickCommunicateVo> getSpecialistCommunicateList(SpecialistQuickCommunicateModel model) {
        if (model == null || model.getQuestionId() == null) {
            throw new ServiceException("问题id不可为空！");
        }
        List<SpecialistQuickCommunicateVo> communicateList = baseMapper.getSpecialistCommunicateList(model);
        setFileInfo(communicateList);

        // 查阅后清除自己的未读标记
        String readerKey = null;
        SpecialistUser user = model.getUser();
        if (user != null && user.getIsSpecialist() != null) {
            readerKey = Boolean.TRUE.equals(user.getIsSpecialist())
                    ? newReplyKey(model.getQuestionId(), user.getSpecialistId())
                    : newReplyKey(model.getQuestionId(), user.getId());
        } else if (user == null && model.getExpertId() != null) {
            readerKey = newReplyKey(model.getQuestionId(), model.getExpertId());
        }
        if (readerKey != null) {
            redisTemplate.delete(readerKey);
        }
        return communicateList == null ? Collections.emptyList() : communicateList;
    }

    /**
     * 回复：登录专家（或监管端传入的专家）回复为 type 2，提问人追问为 type 1
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void doReply(SpecialistQuickCommunicateModel model) {
        if (model == null || model.getQuestionId() == null) {
            throw new ServiceException("问题id不可为空！");
        }
        if (CharSequenceUtil.isBlank(model.getContent()) && CharSequenceUtil.isBlank(model.getFile())) {
            throw new ServiceException("回复内容不可为空！");
        }
        Long questionId = model.getQuestionId();
        SpecialistQuickQuestion question = questionService.getById(questionId);
        if (question == null || Boolean.FALSE.equals(question.getIsValid())) {
            throw new ServiceException("当前问题不存在！");
        }
        if (Objects.equals(question.getStatus(), SpecialistQuestionStatusEnum.COMPLETED.getKey())
                || Objects.equals(question.getStatus(), SpecialistQuestionStatusEnum.INVALID.getKey())) {
            throw new ServiceException("问题已结束，无法继续回复！");
        }
        SpecialistQuestionRecord latestRecord = questionRecordMapper.getLatestRecord(questionId);
        Long receiveSpecialistId = latestRecord == null ? null : latestRecord.getReceiveSpecialistId();

        // 判断回复方
        SpecialistUser user = model.getUser();
        boolean specialistSide;
        Long specialistId = null;
        Long operatorId = null;
        if (user == null) {
            // 监管端调用：以传入的专家（系统账号）回复
            specialistId = model.getExpertId();
            if (specialistId == null) {
                throw new ServiceException("专家id不可为空！");
            }
            specialistSide = true;
        } else {
            operatorId = user.getId();
            if (Boolean.TRUE.equals(user.getIsSpecialist())
                    && (Objects.equals(user.getSpecialistId(), SpecialistConstants.SYS_SPECIALIST_ID)
                    || Objects.equals(user.getSpecialistId(), receiveSpecialistId))) {
                specialistSide = true;
                specialistId = user.getSpecialistId();
            } else if (Objects.equals(user.getId(), question.getAskId())) {
                specialistSide = false;
            } else {
                throw new ServiceException("当前用户没有权限操作该问题");
            }
        }

        // 专家第一次回答该问题时校验今日回答次数
        if (specialistSide && user != null && !hasReplied(questionId, specialistId)) {
            questionService.verifyCurrentExpertReplyOrFinish(user);
        }

        // 敏感词打码
        String content = model.getContent();
        if (CharSequenceUtil.isNotBlank(content)) {
            SensitiveWordFiltering filtering = filteringService.sensitiveWordFiltering(content);
            if (filtering != null && Boolean.TRUE.equals(filtering.getHasSensitiveWord())) {
                content = filtering.getContent();
            }
        }

        Date now = new Date();
        SpecialistQuickCommunicate communicate = new SpecialistQuickCommunicate();
        communicate.setId(IdWorker.getId());
        communicate.setQuestionId(questionId);
        communicate.setType(specialistSide ? TYPE_SPECIALIST : TYPE_ASKER);
        communicate.setSpecialistId(specialistSide ? specialistId : null);
        communicate.setContent(content);
        communicate.setFile(model.getFile());
        communicate.setUserFrom(model.getUserFrom());
        communicate.setIsValid(true);
        communicate.setCreateBy(operatorId);
        communicate.setCreateDate(now);
        communicate.setUpdateBy(operatorId);
        communicate.setUpdateDate(now);
        baseMapper.insert(communicate);

        LambdaUpdateWrapper<SpecialistQuickQuestion> wrapper = Wrappers.lambdaUpdate(SpecialistQuickQuestion.class);
        wrapper.eq(SpecialistQuickQuestion::getId, questionId)
                .set(SpecialistQuickQuestion::getUpdatedBy, operatorId)
                .set(SpecialistQuickQuestion::getUpdateDate, now);
        if (specialistSide) {
            // 专家已回复：待提问人确认，倒计时结束未完成则自动关闭
            LocalDateTime replyTime = LocalDateTime.now();
            wrapper.set(SpecialistQuickQuestion::getStatus, SpecialistQuestionStatusEnum.UNCOMPLETED.getKey())
                    .set(SpecialistQuickQuestion::getLastReplyTime, replyTime)
                    .set(SpecialistQuickQuestion::getAutoCloseTime, Objects.equals(question.getProperty(), PROPERTY_NO_LIMIT)
                            ? null : replyTime.plusSeconds(getAutoCloseSeconds()));
            questionService.update(wrapper);
            questionRecordService.setQuestionStatus(questionId, null, SpecialistQuestionStatusEnum.NO_RESPONSE.getKey());
            // 提问人有新回复未读
            redisTemplate.opsForValue().set(newReplyKey(questionId, question.getAskId()), now.getTime());
            return;
        }
        boolean reopen = Objects.equals(question.getStatus(), SpecialistQuestionStatusEnum.UNCOMPLETED.getKey());
        if (reopen) {
            // 专家回复后的追问：重新等待专家回复，取消自动关闭
            wrapper.set(SpecialistQuickQuestion::getStatus, SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey())
                    .set(SpecialistQuickQuestion::getAutoCloseTime, null);
        }
        questionService.update(wrapper);
        if (receiveSpecialistId != null) {
            if (reopen) {
                // 重新计算接收专家的无响应时间（并通知专家）
                questionRecordService.setQuestionStatus(questionId, null, SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey());
                questionRecordService.setReceiveSpecialist(questionId, now, receiveSpecialistId, operatorId);
            }
            // 接收专家有新追问未读
            redisTemplate.opsForValue().set(newReplyKey(questionId, receiveSpecialistId), now.getTime());
        }
    }

    /**
     * 按逗号分隔的沟通记录id查询；空串或 null 返回空列表
     */
    @Override
    public List<SpecialistQuickCommunicate> getByIds(String replyIds) {
        List<Long> idList = splitIds(replyIds);
        if (idList.isEmpty()) {
            return Collections.emptyList();
        }
        return listByIds(idList);
    }

    /**
     * 该专家是否已回复过该问题
     */
    private boolean hasReplied(Long questionId, Long specialistId) {
        LambdaQueryWrapper<SpecialistQuickCommunicate> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(SpecialistQuickCommunicate::getQuestionId, questionId)
                .eq(SpecialistQuickCommunicate::getType, TYPE_SPECIALIST)
                .eq(SpecialistQuickCommunicate::getSpecialistId, specialistId)
                .eq(SpecialistQuickCommunicate::getIsValid, true);
        return count(wrapper) > 0;
    }

    /**
     * 自动关闭倒计时（秒）
     */
    private long getAutoCloseSeconds() {
        Long countdown = Convert.toLong(redisTemplate.opsForValue().get(AUTO_CLOSE_COUNTDOWN));
        return countdown == null || countdown <= 0 ? DEFAULT_AUTO_CLOSE_SECONDS : countdown;
    }

    /**
     * NEW_REPLY_VIEW:问题id:专家id（或提问者id）
     */
    private static String newReplyKey(Long questionId, Long readerId) {
        return NEW_REPLY_VIEW + ":" + questionId + ":" + readerId;
    }

    /**
     * 附件：所有记录的文件id一次查询，ossUrl 换成完整地址
     */
    private void setFileInfo(List<SpecialistQuickCommunicateVo> communicateList) {
        if (CollUtil.isEmpty(communicateList)) {
            return;
        }
        List<Long> fileIdList = new ArrayList<>();
        communicateList.forEach(c -> fileIdList.addAll(splitIds(c.getFile())));
        if (fileIdList.isEmpty()) {
            return;
        }
        Map<Long, SysFileModel> fileMap = baseMapper.selectFileInfoBatch(fileIdList).stream()
                .collect(Collectors.toMap(SysFileModel::getId, Function.identity(), (a, b) -> b));
        for (SpecialistQuickCommunicateVo communicate : communicateList) {
            List<Long> oneFileIdList = splitIds(communicate.getFile());
            if (oneFileIdList.isEmpty()) {
                continue;
            }
            List<SysFileModel> oneFileList = oneFileIdList.stream()
                    .map(fileMap::get)
                    .filter(Objects::nonNull)
                    .map(f -> new SysFileModel().setId(f.getId())
                            .setFileName(f.getFileName())
                            .setFileExt(f.getFileExt())
                            .setOssUrl(ossBean.getUrl(f.getOssUrl())))
                    .collect(Collectors.toList());
            communicate.setFileList(oneFileList);
        }
    }

    private static List<Long> splitIds(String ids) {
        if (CharSequenceUtil.isBlank(ids)) {
            return Collections.emptyList();
        }
        return CharSequenceUtil.splitTrim(ids, ',').stream()
                .map(Convert::toLong).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
