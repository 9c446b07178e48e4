/*
 * Keeps the per-question trail of specialist assignment and transfer records and turns it back
 * into a displayable timeline. setReceiveSpecialist inserts a waiting record when a question has
 * none, or else hands the new receiver to the mapper. It also computes a response deadline from
 * the specialist's type and the working-day calendar, schedules a delayed message for that
 * deadline and sends an SMS. transferQuestion marks the current record as history and inserts a
 * fresh status-4 record that names the previous receiver as the transfer source. getTransferList
 * reads the records back and interleaves them with synthetic entries whose content code marks the
 * kind of step, while deadlines come from getEndTimeOfNoResponse stepping over
 * HolidayUtils.isWeekday through the nextWorkingDay adjuster.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.belrilia.modules.sys.utils.HolidayUtils;
import cn.belrilia.snowflake.IdWorker;
import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.dao.tt.SpecialistQuestionRecordMapper;
import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.enums.SpecialistExpertiseAreaEnum;
import cn.belrilia.tt.enums.SpecialistQuestionStatusEnum;
import cn.belrilia.tt.service.sys.IQuestionTransferService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistQuestionCount;
import cn.belrilia.tt.vo.SpecialistQuestionRecordVo;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjuster;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.smarthse.exception.ServiceException;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SpecialistQuestionRecordServiceImpl extends ServiceImpl<SpecialistQuestionRecordMapper, SpecialistQuestionRecord> implements ISpecialistQuestionRecordService {
    /**
     * Used only by setNoResponseTime to load the receiving specialist and read its type.
     */
    @Autowired
    private ISpecialistInfoService specialistInfoService;

    @Autowired
    @Lazy
    private ISpecialistQuickQuestionService questionService;

    /**
     * Schedules the delayed no-response message, also injected as a lazy proxy.
     */
    @Autowired
    @Lazy
    private IQuestionTransferService questionTransferService;

    /**
     * Supplies ids for records created here; they are set before insert so the new id can key the
     * scheduled message.
     */
    @Autowired
    protected IdWorker idworker;
    /**
     * Content codes used below: 0 question description, 1 assigned and received, 2 transfer review
     * returned, 3 transfer started, 4 answer completed, 5 follow-up answer completed.
     */
    @Override
    public List<SpecialistQuestionRecordVo> getTransferList(Long questionId){
        List<SpecialistQuestionRecordVo> transferList = baseMapper.getTransferList(questionId);
        List<SpecialistQuestionRecordVo> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(transferList)) {
            // Lets only the first record with status 2 or 3, in iteration order, produce a
            // completion entry; later such records get none.
            boolean onlyOne = true;  // 最后一条咨询状态
            // Loaded once for its dates: the description entry takes its create date, and a
            // completion entry on the last record takes its update date.
            SpecialistQuickQuestion question = questionService.getById(questionId);
            // Example: first record status 2 followed by one with transfer type 1 gives a content
            // 4 entry, the first record as content 3 carrying the second's reason, the second as
            // content 1, then its copy as content 0.
            for (int i = 0; i < transferList.size(); i++) {
                SpecialistQuestionRecordVo recordVo = transferList.get(i);
                // The last record adds, in order, an optional completion entry, itself as content
                // 1 and a copy as the description entry, so the description is always the final
                // element.
                if (i == transferList.size() - 1) {  // 最后一条记录
                    if (onlyOne && // 最后一条
                            (Objects.equals(recordVo.getQuestionStatus(),2) || Objects.equals(recordVo.getQuestionStatus(),3))){ //判断状态
                        onlyOne = false;
                        SpecialistQuestionRecordVo vo = new SpecialistQuestionRecordVo();
                        vo.setUpdateDate(question.getUpdateDate());
                        if (Objects.equals(recordVo.getQuestionStatus(),2)){  // 回答完成
                            vo.setContent(4);
                        }else { // 追问回答完成
                            vo.setContent(5);
                        }
                        list.add(vo);
                    }

                    recordVo.setContent(1);  // 表示由xx分配并接收
                    list.add(recordVo);
                    // A separate copy is needed because recordVo was already added with content 1;
                    // the copy keeps its fields but drops the specialist name.
                    SpecialistQuestionRecordVo vo = new SpecialistQuestionRecordVo();
                    BeanUtils.copyProperties(recordVo,vo);
                    vo.setContent(0); // 0表示问题描述
                    vo.setUpdateDate(question.getCreateDate()); // 问题描述时间为问题创建时间
                    vo.setSpecialistName(null);
                    list.add(vo);
                }else {  // 后面还有同一个问题的其他记录
                    // Each non-last record is classified by the record after it: that record's
                    // transfer type or status decides which content code this one gets.
                    SpecialistQuestionRecordVo nextRecordVo = transferList.get(i + 1); // 下一条记录
                    if (onlyOne && // 最后一条
                            (Objects.equals(recordVo.getQuestionStatus(),2) || Objects.equals(recordVo.getQuestionStatus(),3))) { //判断状态
                        onlyOne = false;
                        SpecialistQuestionRecordVo vo = new SpecialistQuestionRecordVo();
                        // Here the completion entry takes this record's update date, unlike the
                        // last-record case, which uses the question's.
                        vo.setUpdateDate(recordVo.getUpdateDate());
                        if (Objects.equals(recordVo.getQuestionStatus(),2)){  // 回答完成
                            vo.setContent(4);
                        }else { // 追问回答完成
                            vo.setContent(5);
                        }
                        list.add(vo);

                        // After the completion entry, a returned transfer adds this record as
                        // content 1 plus a content 2 entry, and a started transfer turns it into
                        // content 3; with any other transfer type only the completion entry is
                        // added.
                        if (Objects.equals(nextRecordVo.getTransferType(),2)){  // 移交审核退回
                            vo = new SpecialistQuestionRecordVo();
                            vo.setUpdateDate(recordVo.getUpdateDate());
                            vo.setContent(2);
                            recordVo.setContent(1);
                            list.add(recordVo);
                            list.add(vo);
                        }else if (Objects.equals(nextRecordVo.getTransferType(),1)){ // 发起移交
                            recordVo.setContent(3);
                            recordVo.setReasonType(nextRecordVo.getReasonType());
                            recordVo.setReason(nextRecordVo.getReason());
                            recordVo.setSpecialistFieldType(nextRecordVo.getSpecialistFieldType());
                            // The numeric field type is turned into a String to look up its
                            // display name in SpecialistExpertiseAreaEnum.
                            recordVo.setSpecialistFieldTypeStr(SpecialistExpertiseAreaEnum.getName(String.valueOf(nextRecordVo.getSpecialistFieldType())));
                            list.add(recordVo);
                        }
                    }else if(Objects.equals(nextRecordVo.getQuestionStatus(),4)){ // 下一条记录状态为4
                        recordVo.setContent(1);
                        list.add(recordVo);
                    }else if (Objects.equals(nextRecordVo.getTransferType(),2)){  // 移交审核退回
                        SpecialistQuestionRecordVo vo = new SpecialistQuestionRecordVo();
                        vo.setUpdateDate(recordVo.getUpdateDate());
                        vo.setContent(2);
                        recordVo.setContent(1);
                        list.add(recordVo);
                        list.add(vo);
                    }else if (Objects.equals(nextRecordVo.getTransferType(),1)) {
                            recordVo.setContent(3);
                            recordVo.setReasonType(nextRecordVo.getReasonType());
                            recordVo.setReason(nextRecordVo.getReason());
                            recordVo.setSpecialistFieldType(nextRecordVo.getSpecialistFieldType());
                            recordVo.setSpecialistFieldTypeStr(SpecialistExpertiseAreaEnum.getName(String.valueOf(nextRecordVo.getSpecialistFieldType())));
                            list.add(recordVo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Closes the current assignment and opens a waiting record; it returns null without any change
     * when the question has no record yet.
     */
    @Override
    public SpecialistQuestionRecord transferQuestion(SpecialistQuestionRecord record, Long userId) {
        SpecialistQuestionRecord latestRecord = baseMapper.getLatestRecord(record.getQuestionId());
        if (latestRecord != null) {
            // A null userId skips this check, so only a non-null caller must be the current
            // receiver.
            if (userId != null && !Objects.equals(userId, latestRecord.getReceiveSpecialistId())) {
                throw new ServiceException("当前用户没有权限操作该问题");
            }

            // Without an explicit field type the current record's one is reused, so the question
            // type update below still runs with it.
            if (record.getSpecialistFieldType() == null) {
                record.setSpecialistFieldType(latestRecord.getSpecialistFieldType());
            }
            if (Objects.equals(record.getTransferType(), 1)) {
                // 校验状态
                if (record.getReasonType() == null) {
                    throw new RuntimeException("移交原因不能为空。");
                }
                // Reason 1 gives status 6 and reason 2 status 7; any other reason keeps the status
                // supplied by the caller.
                if (record.getReasonType() == 1) {
                    record.setQuestionStatus(6);  // 一审详情审核中
                } else if (record.getReasonType() == 2) {
                    record.setQuestionStatus(7);  // 追问审核中
                }
            } else if (Objects.equals(record.getTransferType(), 2)) {  // 审核退回
                record.setReasonType(3);
                record.setQuestionStatus(5);
            }
            // 设置原专家历史状态
            baseMapper.setIsHistory(latestRecord.getId(), record, userId);
            if (record.getSpecialistFieldType() != null) {
                SpecialistQuickQuestion question = new SpecialistQuickQuestion();
                question.setId(record.getQuestionId());
                question.setType(record.getSpecialistFieldType());
                questionService.updateType(question);
            }

            // The new record has no receiver; it keeps the previous receiver as transfer source
            // and status 4, which makes getTransferList show the record before it as content 1.
            SpecialistQuestionRecord questionRecord = new SpecialistQuestionRecord();
            questionRecord.setId(idworker.nextId());
            questionRecord.setUpdateBy(userId);
            questionRecord.setUpdateDate(new Date());
            questionRecord.setQuestionId(record.getQuestionId());
            questionRecord.setTransferSpecialistId(latestRecord.getReceiveSpecialistId());
            questionRecord.setSpecialistFieldType(record.getSpecialistFieldType());
            questionRecord.setQuestionStatus(4);
            baseMapper.insert(questionRecord);
            return questionRecord;
        }
        return null;
    }

    @Override
    public void setReceiveSpecialist(Long questionId, Date updateDate, Long receiveSpecialistId, Long userId) {
        // Both branches end with an SMS to the receiver, the system specialist included.
        SpecialistQuestionRecord latestRecord = baseMapper.getLatestRecord(questionId);
        SpecialistQuestionRecord record;
        if (latestRecord == null) {
            record = new SpecialistQuestionRecord();
            record.setId(idworker.nextId());
            record.setQuestionId(questionId);
            // The field type comes from the question when it exists; otherwise it stays unset.
            SpecialistQuickQuestion question = questionService.getById(questionId);
            if (question != null) {
                record.setSpecialistFieldType(question.getType());
            }
            record.setReceiveSpecialistId(receiveSpecialistId);
            record.setIsHistory(false);
            record.setQuestionStatus(SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey());
            record.setCreateDate(new Date());
            record.setCreateBy(userId);
            // The system specialist gets no deadline and no scheduled message.
            if (!Objects.equals(receiveSpecialistId, SpecialistConstants.SYS_SPECIALIST_ID)){
                // The deadline must be set first, because the message delay is it minus the
                // current time in milliseconds, keyed by the new id; a deadline one hour away
                // gives 3,600,000.
                setNoResponseTime(record, updateDate);
                // 添加消息
                questionTransferService.addMessage(record.getId().toString(), record.getNoResponseTime().getTime() - System.currentTimeMillis());
            }
            baseMapper.insert(record);
        } else {
            record = new SpecialistQuestionRecord();
            record.setReceiveSpecialistId(receiveSpecialistId);
            record.setQuestionId(questionId);
            record.setUpdateBy(userId);
            // The message here is keyed by the existing latest record's id, since the partial
            // record built above has no id.
            if (!Objects.equals(receiveSpecialistId, SpecialistConstants.SYS_SPECIALIST_ID)) {
                setNoResponseTime(record, updateDate);
                // 添加消息
                questionTransferService.addMessage(latestRecord.getId().toString(), record.getNoResponseTime().getTime() - System.currentTimeMillis());
            }
            // Only receiver, question id, updater and, for non-system receivers, the deadline are
            // set on this record before it goes to the mapper.
            baseMapper.setReceiveSpecialist(record);
        }
        // 发送短信
        questionService.sendSms(record.getReceiveSpecialistId());
    }

    /**
     * This and the following methods pass straight to the mapper; any filtering and grouping
     * happen in its queries.
     */
    @Override
    public SpecialistAnswerCount getAnswerProvinceCount(List<Long> questionIdList) {
        return baseMapper.getAnswerProvinceCount(questionIdList);
    }

    @Override
    public List<SpecialistAnswerCount> getAnswerCityCount(List<Long> questionIdList) {
        return baseMapper.getAnswerCityCount(questionIdList);
    }

    @Override
    public List<SpecialistQuestionCount> getQuestionProvinceCount(List<Long> questionIdList) {
        return baseMapper.getQuestionProvinceCount(questionIdList);
    }

    @Override
    public List<SpecialistQuestionCount> getQuestionCityCount(List<Long> questionIdList) {
        return baseMapper.getQuestionCityCount(questionIdList);
    }

    @Override
    public List<SpecialistQuestionCount> filteredProvinceCount(List<Long> questionIdList) {
        return baseMapper.filteredProvinceCount(questionIdList);
    }

    @Override
    public List<SpecialistQuestionCount> filteredCityCount(Long areaId, List<Long> questionIdList) {
        return baseMapper.filteredCityCount(areaId,questionIdList);
    }

    /**
     * Writes the status for the question and specialist pair directly, without the ownership check
     * transferQuestion makes.
     */
    @Override
    public void setQuestionStatus(Long questionId, Long specialistId, Integer status) {
        baseMapper.setQuestionStatus(questionId, specialistId, status);
    }

    @Override
    public List<SpecialistInfoVo> getSpecialistInfos(Long questionId) {
        return baseMapper.getSpecialistInfos(questionId);
    }

    @Override
    public List<SpecialistQuestionRecord> getAllLatestRecords() {
        return baseMapper.getAllLatestRecords();
    }

    /**
     * Throws when the specialist does not exist or its type is neither 1 nor 2; otherwise it fills
     * record.noResponseTime.
     */
    private void setNoResponseTime(SpecialistQuestionRecord record, Date updateDate) {
        SpecialistInfo specialistInfo = specialistInfoService.getById(record.getReceiveSpecialistId());
        if (specialistInfo != null) {
            LocalDateTime endTime = null;
            // 有传入时间则按东八区换算，否则取当前时间
            LocalDateTime now = updateDate != null? updateDate.toInstant().atZone(ZoneOffset.ofHours(8)).toLocalDateTime() : LocalDateTime.now();
            // Types 1 and 2 make the same call; the type is passed on and picks the rule inside
            // getEndTimeOfNoResponse.
            if (Objects.equals(specialistInfo.getType(), (byte) 1)) { // 后台专家
                endTime = getEndTimeOfNoResponse(now, specialistInfo.getType());
            } else if (Objects.equals(specialistInfo.getType(), (byte) 2)) {  // 前台专家
                endTime = getEndTimeOfNoResponse(now, specialistInfo.getType());
            } else {
                throw new RuntimeException("专家类别type不正确。");
            }
            if (endTime != null) {
                // Converted back with the same UTC+8 offset used to read updateDate, so a supplied
                // date keeps its instant.
                record.setNoResponseTime(Date.from(endTime.atZone(ZoneOffset.ofHours(8)).toInstant())); // 按东八区转换
            } else {
                throw new RuntimeException("倒计时获取异常。");
            }
        } else {
            throw new RuntimeException("所匹配的专家不存在。");
        }
    }

    /**
     * Working days here come from HolidayUtils.isWeekday, not from this class's isWeekday; a type
     * other than 1 or 2 throws ServiceException, and a null type fails on unboxing.
     */
    public LocalDateTime getEndTimeOfNoResponse(LocalDateTime now, Byte type) {
        LocalDateTime endTime;
        // Off-day rule: 08:30 on the second (type 1) or third (type 2) working day; Saturday 10:00
        // with Monday to Wednesday working gives Tuesday 08:30 or Wednesday 08:30.
        if (!HolidayUtils.isWeekday(now.toLocalDate())) { // 非工作日
            if (type == 1) { // 后台
                LocalDateTime nextWorkingDay = now.with(nextWorkingDay());
                LocalDateTime secondNextWorkingDay = nextWorkingDay.with(nextWorkingDay());
                endTime = secondNextWorkingDay.withHour(8).withMinute(30).withSecond(0).withNano(0);
            } else if (type == 2){ // 前台
                LocalDateTime nextWorkingDay = now.with(nextWorkingDay());
                LocalDateTime secondNextWorkingDay = nextWorkingDay.with(nextWorkingDay());
                LocalDateTime thirdNextWorkingDay = secondNextWorkingDay.with(nextWorkingDay());
                endTime = thirdNextWorkingDay.withHour(8).withMinute(30).withSecond(0).withNano(0);
            } else {
                throw new ServiceException("无效的专家类型" + type);
            }
        } else {
            // Working-day rule: same time of day one (type 1) or two (type 2) working days later,
            // nanoseconds kept; Thursday 14:20:05 with Friday a holiday gives Monday 14:20:05 for
            // type 1.
            if (type == 1) {
                LocalDateTime nextWorkingDay = now.with(nextWorkingDay());
                endTime = nextWorkingDay.withHour(now.getHour()).withMinute(now.getMinute()).withSecond(now.getSecond());
            } else if (type == 2) {
                LocalDateTime nextWorkingDay = now.with(nextWorkingDay()).with(nextWorkingDay());
                endTime = nextWorkingDay.withHour(now.getHour()).withMinute(now.getMinute()).withSecond(now.getSecond());
            } else {
                throw new ServiceException("无效的专家类型" + type);
            }
        }
        return endTime;
    }

    /**
     * 跳到下一个工作日的TemporalAdjuster
     */
    private TemporalAdjuster nextWorkingDay() {
        // Always moves at least one day, then adds days until HolidayUtils.isWeekday accepts the
        // date, leaving the time of day as is; it only works on LocalDateTime because of the cast.
        return temporal -> {
            LocalDateTime dateTime = (LocalDateTime) temporal;
            dateTime = dateTime.plusDays(1);
            while (!HolidayUtils.isWeekday(dateTime.toLocalDate())) {
                dateTime = dateTime.plusDays(1);
            }
            return dateTime;
        };
    }

    /**
     * 判断日期是否为工作日（考虑节假日和调休补班）
     */
    public Boolean isWeekday(LocalDate date) {
        // Refuses to answer while either HolidayUtils list is empty, throwing a ServiceException
        // from a different package than the imported one.
        if (HolidayUtils.holidayList.isEmpty() || HolidayUtils.supplementaryShiftList.isEmpty()) {
            throw new com.aliyun.oss.ServiceException("节假日数据加载异常");
        }
        DayOfWeek dayOfWeek = date.getDayOfWeek();
        // Monday to Friday counts unless listed as a holiday, and Saturday or Sunday counts only
        // as a listed make-up day, so a listed Saturday is true and a listed Wednesday false.
        return (dayOfWeek != DayOfWeek.SATURDAY && dayOfWeek != DayOfWeek.SUNDAY && !HolidayUtils.holidayList.contains(date)) ||
                ((dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY) && HolidayUtils.supplementaryShiftList.contains(date));
    }
}
