/*
 * Scheduled job that reassigns questions whose current specialist has not replied by the
 * no-response deadline. It reads the latest record of every conversation and keeps those that meet
 * all of the following: not history, waiting for a response, assigned to a real specialist other
 * than the system specialist, and past a deadline that is set. For each such question it writes a
 * transfer record naming the old specialist, asks the question service to match a specialist id,
 * and assigns that id as the receiver. These three calls run in this order for each question,
 * inside the method's transaction.
 */
package cn.belrilia.tt.task;

import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.enums.SpecialistQuestionStatusEnum;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 定时任务（处理问题超时未回复则自动转交问题）
 */
@Component
@Slf4j
public class TransferQuestionTask {

    @Autowired
    @Lazy
    private ISpecialistQuestionRecordService questionRecordService;

    @Autowired
    @Lazy
    private ISpecialistQuickQuestionService questionService;

    /**
     * 处理超时未回复任务则自动转交任务
     */
    @XxlJob("transferQuestionTask-transferTask")
    @Transactional(propagation = Propagation.REQUIRED)
    public void handleOvertimeTransfer() {

        // 返回当前对话所有最新消息信息
        List<SpecialistQuestionRecord> allLatestRecords = questionRecordService.getAllLatestRecords();

        // A null or empty result skips the loop, so nothing is written.
        if (CollectionUtils.isNotEmpty(allLatestRecords)) {

            for (SpecialistQuestionRecord record : allLatestRecords) {

                // The checks are ordered so that the null tests on the receiver id and the
                // deadline come before those values are dereferenced. The deadline is compared
                // with the current clock for each record, and a deadline equal to now counts as
                // overdue.
                if (!record.getIsHistory()
                        && Objects.equals(SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey(), record.getQuestionStatus())
                        && record.getReceiveSpecialistId() != null
                        && !record.getReceiveSpecialistId().equals(SpecialistConstants.SYS_SPECIALIST_ID)
                        && record.getNoResponseTime() != null
                        && record.getNoResponseTime().getTime() <= System.currentTimeMillis()) {

                    // The transfer record carries only the question id, the transfer and reason
                    // types, the field type and the previous specialist. All other fields are left
                    // unset.
                    SpecialistQuestionRecord newRecord = new SpecialistQuestionRecord();
                    newRecord.setQuestionId(record.getQuestionId());
                    newRecord.setTransferType(2);
                    // 转交原因为超时未回复/自动转交
                    newRecord.setReasonType(3);
                    // The field type is carried over from the latest record, and the record goes
                    // to the match call below.
                    newRecord.setSpecialistFieldType(record.getSpecialistFieldType());
                    // 转交原专家ID
                    newRecord.setTransferSpecialistId(record.getReceiveSpecialistId());

                    // 生成专家转交需要的消息记录
                    questionRecordService.transferQuestion(newRecord, null);

                    // 匹配到新的专家ID
                    Long expertId = questionService.transferAndMatchExpertId(newRecord);

                    // 分配给新专家
                    questionRecordService.setReceiveSpecialist(record.getQuestionId(), null, expertId, null);

                }

            }

        }

    }

}
