/*
 * Serves the quick-consultation feature, in which individual users put questions to specialists
 * and specialists answer them, transfer them and close them. List and detail reads pass mapper
 * rows through a fixed set of enrichment steps that edit the returned objects in place:
 * unread-reply flags from Redis, status remapping for askers, enum display names, relative times
 * and attachment lists. New questions are routed to a specialist by smartMatchExpertId, and
 * transfers are routed by transferAndMatchExpertId. Both rank candidates by expertise match, reply
 * count and name, using region data from the area provider. Notification SMS go out on a single
 * background thread owned by this service.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.belrilia.common.framework.beans.OssClientBean;
import cn.belrilia.common.framework.enums.ResponseStateEnum;
import cn.belrilia.common.framework.jqgrid.JqGridData;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.common.framework.redis.RedisClient;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseSearchModel;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.datacentre.provider.ICompanyProvideBySuperviseService;
import cn.belrilia.modules.datacentre.provider.sms.ISMSProvideMasService;
import cn.belrilia.modules.datacentre.provider.sms.ISMSProviderWelinkService;
import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;
import cn.belrilia.modules.platform.model.AreaModel;
import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.dao.tt.SpecialistInfoMapper;
import cn.belrilia.tt.dao.tt.SpecialistQuestionRecordMapper;
import cn.belrilia.tt.dao.tt.SpecialistQuickCommunicateMapper;
import cn.belrilia.tt.dao.tt.SpecialistQuickQuestionMapper;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.SpecialistQuickCommunicate;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.enums.SpecialistExpertiseAreaEnum;
import cn.belrilia.tt.enums.SpecialistQuestionStatusEnum;
import cn.belrilia.tt.framework.bean.SensitiveWordFiltering;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.service.sys.ISensitiveWordFilteringService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickCommunicateService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.page.PageMethod;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.smarthse.exception.ServiceException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
@Slf4j
@Service
public class SpecialistQuickQuestionServiceImpl extends ServiceImpl<SpecialistQuickQuestionMapper, SpecialistQuickQuestion> implements ISpecialistQuickQuestionService {

    /**
     * Read from the sendExpertSmsEnable property. A null value counts as disabled, because sendSms
     * sends only when this is non-null and true.
     */
    @Value("${sendExpertSmsEnable}")
    private Boolean sendSmsEnabled;

    /**
     * Lombok's constructor injects the final fields. The fields that are not final are injected by
     * field or by Dubbo reference instead.
     */
    private final SpecialistQuestionRecordMapper questionRecordMapper;
    private final SpecialistQuickCommunicateMapper communicateMapper;
    private final SpecialistInfoMapper specialistInfoMapper;
    private final ISensitiveWordFilteringService filteringService;
    private final OssClientBean ossBean;
    /**
     * One worker thread per service instance, shared by every sendSms call. SMS tasks therefore
     * run one at a time, in the order they were submitted, and never on the request thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @DubboReference
    private ISMSProvideMasService smsProvideMasService;

    @DubboReference
    private ISMSProviderWelinkService smsProviderWelinkService;

    @Autowired
    @Lazy
    private ISpecialistQuickCommunicateService communicateService;
    @Autowired
    private ISpecialistQuestionRecordService questionRecordService;
    @DubboReference
    private ISysFileProvideService sysFileProvideService;
    @DubboReference(version = "1.0.0")
    private ICompanyProvideBySuperviseService companyService;
    @DubboReference(version = "1.0.0")
    private ISysAreaProvideService sysAreaProvideService;

    /**
     * Used only to test whether unread-reply marker keys exist. The keys are built in
     * judgeQuestionReplyRead.
     */
    private final RedisClient redisClient;

    /**
     * 当前用户所提问题被专家或系统账号回复,未被查阅时redis中存放的key
     */
    private static final String NEW_REPLY_VIEW = "hasNewReplyNoBeenViewed";
    /**
     * Fixed notification text. sendSms sends the same message to every specialist's mobile number.
     */
    private static final String SMS_CONTENT = "【浙江省疾控局】提醒！您在“卫企直通车”收到新的咨询，请及时登录“浙里办-卫企在线-卫企直通车”处理！";

    /**
     * <p>
     * 专家 - 获取提问列表
     * <p>
     * 系统用户 - 获取提问列表
     *
     * @param pageParam 分页参数
     * @return 专家 - 相应专家需要答复的列表/系统账户 - 个人用户我的提问列表(参与到任意登录人的提问)
     */
    @Override
    public PageInfo<SpecialistQuickQuestionVo> getSpecialistQuestionPage(JqGridParam pageParam, SpecialistQuickQuestionModel queParam) {
        // The logged-in role narrows the query. A specialist sees questions assigned to their
        // specialist id, and anyone else sees the questions they asked. A null user leaves both
        // filters as the caller set them.
        SpecialistUser user = queParam.getUser();
        if (user != null) {
            boolean isSpecialist = user.getIsSpecialist();
            queParam.setIsSpecialist(isSpecialist);
            if (isSpecialist) {
                queParam.setExpertId(user.getSpecialistId());
            } else {
                queParam.setAskId(user.getId());
            }
        }
        // PageHelper applies this page and row count to the next mapper query on this thread, so
        // nothing may run between this call and the list query. The returned list holds the same
        // row objects as questionPage, so the edits below appear in the PageInfo.
        Page<SpecialistQuickQuestionVo> questionPage = PageMethod.startPage(pageParam.getPage(), pageParam.getRows());
        List<SpecialistQuickQuestionVo> questionList = baseMapper.getSpecialistQuestionList(queParam);
        // Read flags are computed before the status remap. The remap changes only status, so their
        // relative order does not matter, but the status remap must come before
        // setQuestionEnumName so the display name matches the remapped status.
        judgeQuestionReplyRead(user, questionList);
        setQuestionStatusByUser(user, questionList);
        setQuestionEnumName(questionList);
        setRelativeTime(questionList);
        // PageInfo is built from the Page object, so the total count comes from PageHelper's count
        // query, not from the size of the list.
        return new PageInfo<>(questionPage);
    }

    /**
     * 详情：系统用户-也有详情里的聊天记录数据
     */
    @Override
    public SpecialistQuickQuestionVo getQuestionDetail(SpecialistUser user, Long id) {
        // Reuses the list query with an id filter plus the same role filter as the list page. A
        // specialist not assigned to the question, or a user who did not ask it, gets no row and
        // hits the exception below.
        SpecialistQuickQuestionModel queParam = new SpecialistQuickQuestionModel();
        queParam.setId(id);
        Boolean isSpecialist = null;
        if (user != null) {
            isSpecialist = user.getIsSpecialist();
            queParam.setIsSpecialist(isSpecialist);
            if (isSpecialist) {
                queParam.setExpertId(user.getSpecialistId());
            } else {
                queParam.setAskId(user.getId());
            }
        }
        List<SpecialistQuickQuestionVo> questionList = baseMapper.getSpecialistQuestionList(queParam);
        // An empty result covers both a missing id and a question the current user may not see.
        if (CollUtil.isEmpty(questionList)) {
            throw new ServiceException("当前问题不存在！");
        }
        // 系统用户、专家用户登录，查看该问题，避免待回复展示
        judgeQuestionReplyRead(user, questionList);
        setQuestionStatusByUser(user, questionList);
        setQuestionEnumName(questionList);
        setRelativeTime(questionList);
        // The detail view is the only path here that loads attachments. The list page skips this
        // remote call for every row.
        setFileInfo(questionList);
        // If the query returned several rows for the id, only the first one is used.
        return questionList.get(0);
    }

    /**
     * Asks the file provider once per question that has a non-blank file id string and stores the
     * result as that question's file list. Questions with a blank file field keep whatever list
     * they already had.
     */
    private void setFileInfo(List<SpecialistQuickQuestionVo> questionList) {
        for (SpecialistQuickQuestionVo questionInfo : questionList) {
            if (StringUtils.isNotBlank(questionInfo.getFile())) {
                questionInfo.setFileList(sysFileProvideService.getListByIds(questionInfo.getFile()));
            }
        }
    }

    private void setOperationFileInfo(List<SpecialistQuickQuestionVo> questionList) {
        List<Long> fileIdList = new ArrayList<>();
        questionList.forEach(que -> {
            String fileIds = que.getFile();
            if (CharSequenceUtil.isNotBlank(fileIds)) {
                List<Long> oneIdList = CharSequenceUtil.splitTrim(fileIds, ',').stream()
                        .map(Convert::toLong).collect(Collectors.toList());
                fileIdList.addAll(oneIdList);
            }
        });
        List<SysFileModel> fileList = fileIdList.isEmpty() ? Collections.emptyList() : communicateMapper.selectFileInfoBatch(fileIdList);
        Map<Long, String> fileIdNameMap = fileList.stream().collect(Collectors.toMap(SysFileModel::getId, SysFileModel::getFileName, (a, b) -> b));
        Map<Long, String> fileIdUrlMap = fileList.stream().collect(Collectors.toMap(SysFileModel::getId, file -> ossBean.getUrl(file.getOssUrl()), (a, b) -> b));
        for (SpecialistQuickQuestionVo que : questionList) {
            String fileIds = que.getFile();
            if (CharSequenceUtil.isNotBlank(fileIds)) {
                List<Long> oneFileIdList = CharSequenceUtil.splitTrim(fileIds, ',').stream()
                        .map(Convert::toLong).collect(Collectors.toList());
                List<SysFileModel> oneFileList = oneFileIdList.stream().map(i -> new SysFileModel().setId(i)
                                .setFileName(fileIdNameMap.get(i))
                                .setOssUrl(fileIdUrlMap.get(i)))
                        .collect(Collectors.toList());
                que.setFileList(Optional.of(oneFileList).orElse(Collections.emptyList()));
            }
        }
    }

    /**
     * Specialists see the raw status. Individual users see both waiting states folded into
     * UNCOMPLETED, so a question with status WAIT_RESPONSE shows as UNCOMPLETED to its asker. A
     * null user changes nothing.
     */
    private static void setQuestionStatusByUser(SpecialistUser user, List<SpecialistQuickQuestionVo> questionList) {
        if (user != null) {
            Boolean isSpecialist = user.getIsSpecialist();
            // Unboxes getIsSpecialist directly, so the user must carry a non-null specialist flag.
            if (isSpecialist) {
                return;
            }
            // 系统用户查看未完成/待回复 - 未完成
            for (SpecialistQuickQuestionVo que : questionList) {
                if (Objects.equals(que.getStatus(), SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey()) ||
                        Objects.equals(que.getStatus(), SpecialistQuestionStatusEnum.NO_RESPONSE.getKey())) {
                    que.setStatus(SpecialistQuestionStatusEnum.UNCOMPLETED.getKey());
                }
            }
        }
    }


    /**
     * Fills display names from the status key and the type. The type is converted to a string
     * before the expertise-area enum lookup.
     */
    private static void setQuestionEnumName(List<SpecialistQuickQuestionVo> questionList) {
        if (CollUtil.isNotEmpty(questionList)) {
            questionList.forEach(q -> q.setStatusName(SpecialistQuestionStatusEnum.getValue(q.getStatus())));
            questionList.forEach(q -> q.setTypeName(SpecialistExpertiseAreaEnum.getName(Convert.toStr(q.getType()))));
        }
    }

    /**
     * Relative times are measured against the current clock at request time, so the same row shows
     * a different label on each request.
     */
    private static void setRelativeTime(List<SpecialistQuickQuestionVo> questionList) {
        if (CollUtil.isNotEmpty(questionList)) {
            questionList.forEach(que -> que.setRelativeTime(getRelativeTime(que.getCreateDate())));
        }
    }

    private void filterSensitiveWords(List<SpecialistQuickQuestionVo> questionList) {
        for (SpecialistQuickQuestionVo que : questionList) {
            String title = que.getTitle();
            SensitiveWordFiltering titleFilter = filteringService.sensitiveWordFiltering(title);
            if (titleFilter != null && titleFilter.getHasSensitiveWord()) {
                que.setTitle(titleFilter.getContent());
            }
            String content = que.getContent();
            SensitiveWordFiltering contentFilter = filteringService.sensitiveWordFiltering(content);
            if (contentFilter != null && contentFilter.getHasSensitiveWord()) {
                que.setContent(contentFilter.getContent());
            }
        }
    }

    /**
     * Validates the input and enforces one open question per individual user. It then picks or
     * checks the target specialist, inserts the question as WAIT_RESPONSE and links it to that
     * specialist. Capacity failures come back as a fail Pair without writing anything. Validation
     * failures throw a ServiceException. Property is set to 1 when the system chose the specialist
     * and 2 when the asker chose one.
     */
    @Override
    @Transactional
    public Pair<Integer, String> askQuestion(SpecialistQuickQuestionModel queParam) {
        SpecialistUser user = queParam.getUser();
        Long cid = queParam.getCid();
        Long askId = user.getId();
        String title = queParam.getTitle();
        String content = queParam.getContent();
        // All four checks run before any database work, so an invalid request has no side effects.
        if (cid == null) {
            throw new ServiceException("企业不能为空！");
        }
        if (askId == null) {
            throw new ServiceException("提问人id不可为空！");
        }
        if (CharSequenceUtil.isBlank(title)) {
            throw new ServiceException("提问标题不可为空！");
        }
        if (CharSequenceUtil.isBlank(content)) {
            throw new ServiceException("提问内容不可为空！");
        }
        // Specialists who ask questions skip the one-open-question limit. hasUnFinishQuestion
        // would reject them anyway.
        Boolean isSpecialist = user.getIsSpecialist();
        if (!isSpecialist) {
            Boolean hasUnFinish = hasUnFinishQuestion(user);
            if (hasUnFinish) {
                throw new ServiceException("如需提出新的问题，请先至【我的提问】关闭未完成的问题！");
            }
        }
        Long expertId = queParam.getExpertId();
        // With no specialist named, one is chosen from the company's region and the question type.
        // A null result means no eligible specialist can reply today.
        if (expertId == null) {
            // 未指定
            // 筛选出一个最适合接收用户提问的专家
            Long matchExpertId = smartMatchExpertId(cid, queParam.getType());
            if (matchExpertId == null) {
                return new Pair<>(ResponseStateEnum.fail.getValue(), "今日回答问题次数已满，请明日再来！");
            }
            queParam.setExpertId(matchExpertId);
            queParam.setProperty((byte) 1);
        } else {
            // 已指定专家
            SpecialistInfoVo expert = specialistInfoMapper.getExpertCanReplyInfo(expertId);
            if (expert == null) {
                throw new ServiceException("此专家不存在或已出库！");
            }
            Boolean canReply = expert.getCanReply();
            if (!canReply) {
                return new Pair<>(ResponseStateEnum.fail.getValue(), "此专家今日回答问题次数已满，请明日再来！");
            }
            queParam.setProperty((byte) 2);
        }

        SpecialistQuickQuestion question = new SpecialistQuickQuestion();
        // Copies the matching fields from the request model, including the expertId and property
        // set above. The id, status and audit fields are then overwritten explicitly.
        BeanUtils.copyProperties(queParam, question);
        // The id is generated here rather than by the database, so it is known for the record link
        // below before the transaction commits.
        question.setId(IdWorker.getId());
        question.setStatus(SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey());
        question.setAskId(askId);
        question.setCreateBy(question.getAskId());
        question.setUpdatedBy(question.getAskId());
        baseMapper.insert(question);
        // ServiceException is unchecked here, since the method declares no throws. Rethrowing it
        // makes Spring's @Transactional roll back the question insert when the link cannot be
        // saved, so no question is left without a specialist.
        try {
            questionRecordService.setReceiveSpecialist(question.getId(), null, queParam.getExpertId(), question.getAskId());
        } catch (Exception e) {
            log.error("保存问题和专家的关联信息失败::", e);
            throw new ServiceException("保存问题和专家的关联信息失败！");
        }
        return new Pair<>(ResponseStateEnum.success.getValue(), "成功");
    }

    @Override
    public Boolean hasUnFinishQuestion(SpecialistUser user) {
        // Only individual users are checked. A null flag or a specialist flag throws, so callers
        // must decide the role first.
        Boolean isSpecialist = user.getIsSpecialist();
        if (isSpecialist == null || isSpecialist) {
            throw new ServiceException("非个人登录！");
        } else {
            Long askId = user.getId();
            LambdaQueryWrapper<SpecialistQuickQuestion> quesWrapper = Wrappers.lambdaQuery();
            // A question counts as unfinished in UNCOMPLETED, WAIT_RESPONSE or NO_RESPONSE status.
            // Soft-deleted rows, where isValid is false, are ignored.
            quesWrapper.in(SpecialistQuickQuestion::getStatus, ListUtil.toList(
                            SpecialistQuestionStatusEnum.UNCOMPLETED.getKey(),
                            SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey(),
                            SpecialistQuestionStatusEnum.NO_RESPONSE.getKey()
                    ))
                    .eq(SpecialistQuickQuestion::getAskId, askId)
                    .eq(SpecialistQuickQuestion::getIsValid, true);
            // Loads the matching rows only to test for emptiness. Any count of one or more returns
            // true.
            List<SpecialistQuickQuestion> unFinishQuesList = list(quesWrapper);
            return CollUtil.isNotEmpty(unFinishQuesList);
        }
    }

    /**
     * Returns the asker's newest valid question by creation date, or null if there is none. LIMIT
     * 1 is appended to the SQL so getOne never sees more than one row.
     */
    @Override
    public SpecialistQuickQuestion getLastQuestion(Long userId) {
        LambdaQueryWrapper<SpecialistQuickQuestion> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(SpecialistQuickQuestion::getAskId, userId)
                .eq(SpecialistQuickQuestion::getIsValid, true)
                .orderByDesc(SpecialistQuickQuestion::getCreateDate)
                .last("LIMIT 1");
        return getOne(wrapper);
    }

    /**
     * Picks one specialist for a new question from the enterprise's province and city. It keeps
     * only specialists who can reply today and who share that province and city, plus the system
     * specialist, which ignores region. Level-1 specialists are preferred, then level-2, then the
     * system specialist alone. The winner is the first after sorting, and null is returned if none
     * qualifies.
     */
    @Override
    public Long smartMatchExpertId(Long cid, Integer type) {
        if (cid == null) {
            throw new ServiceException("企业id不可为空！");
        }
        if (type == null) {
            throw new ServiceException("问题类型不可为空！");
        }
        CompanySuperviseModel company = companyService.getCompanyInfoById(cid);
        if (company == null) {
            throw new ServiceException("企业不存在！");
        }
        // The company's area gives the province and city that candidates must share. If the area
        // lookup returns null, the next line fails.
        Long regionId = company.getAreaId();
        AreaModel region = sysAreaProvideService.getAreaById(regionId);
        Long provinceId = region.getProvinceId();
        Long cityId = region.getCityId();

        // 一级专家-领域|系统账户/二级专家(属地)-领域
        List<SpecialistInfoVo> replyExpertList = specialistInfoMapper.getCanReplySpecialistInfoList();
        log.debug("step1:查询今日所有可回答专家:{}", replyExpertList.stream().map(SpecialistInfoVo::getId).collect(Collectors.toList()));
        // 属地
        List<Long> regionIdList = replyExpertList.stream().map(SpecialistInfoVo::getAreaId).collect(Collectors.toList());
        // All candidate area ids are resolved in one provider call. Duplicate area ids keep their
        // first entry.
        List<AreaModel> regionList = sysAreaProvideService.getAreaListByIds(CollUtil.join(regionIdList, ","));
        Map<Long, AreaModel> regionMap = regionList.stream().collect(
                Collectors.toMap(AreaModel::getId, Function.identity(), (v1, v2) -> v1));

        Long expertId = null;
        // 1.一级专家-属地、系统专家-无需属地，只要求可回答即可
        // 2.二级专家-属地（同省市）、可回答，领域不限
        replyExpertList = replyExpertList.stream().filter(e -> {
            // The system specialist passes the region filter whatever its area.
            if (Objects.equals(e.getId(), SpecialistConstants.SYS_SPECIALIST_ID)) {
                return true;
            } else {
                // A specialist whose area the provider did not return is dropped rather than
                // matched.
                if (regionMap.get(e.getAreaId()) == null) {
                    return false;
                }
                // Both province and city must be equal, so a specialist registered at province
                // level with a different or null city id is excluded.
                return Objects.equals(regionMap.get(e.getAreaId()).getProvinceId(), provinceId)
                        && Objects.equals(regionMap.get(e.getAreaId()).getCityId(), cityId);
            }
        }).collect(Collectors.toList());
        log.debug("step2:排除不同属地的专家-但是要保留系统专家（排除非登录用户所在<省/市>的专家）。:{}",
                replyExpertList.stream().map(SpecialistInfoVo::getId).collect(Collectors.toList()));

        // The system specialist also lands in this list if its type is 1, so it can compete with
        // the other level-1 specialists.
        List<SpecialistInfoVo> expertList = replyExpertList.stream()
                .filter(e -> Objects.equals(e.getType(), (byte) 1))
                .collect(Collectors.toList());
        log.debug("step3:一级（一般+兜底）专家。:{}", expertList.stream().map(SpecialistInfoVo::getId).collect(Collectors.toList()));
        if (CollUtil.isEmpty(expertList)) {
            expertList = replyExpertList.stream()
                    .filter(e -> Objects.equals(e.getType(), (byte) 2))
                    .collect(Collectors.toList());
            log.debug("step4:一级不存在，那就筛选二级响应专家。:{}",
                    expertList.stream().map(SpecialistInfoVo::getId).collect(Collectors.toList()));
        }
        // Reached only when no level-1 or level-2 specialist passed the region filter. The list is
        // then the system specialist, or empty if it cannot reply today.
        if (CollUtil.isEmpty(expertList)) {
            expertList = replyExpertList.stream()
                    .filter(e -> Objects.equals(e.getId(), SpecialistConstants.SYS_SPECIALIST_ID))
                    .collect(Collectors.toList());
            log.debug("step5:二级不存在，就给示例专家:{}", expertList);
        }

        if (CollUtil.isNotEmpty(expertList)) {
            // Candidates are sorted by three keys: first by whether the question type appears in
            // their expertise list, then by fewest replies, then by name initial. For example, for
            // type 3, specialist A with "1,3" and 5 replies ranks ahead of B with "2" and 1 reply,
            // because the expertise match is compared first.
            CollUtil.sort(expertList, Comparator
                    .comparing((Function<SpecialistInfoVo, Integer>) e ->
                            domainMatch(e.getExpertiseArea(), type) ? 0 : 1)
                    .thenComparing(SpecialistInfoVo::getReplyNum)
                    .thenComparing(SpecialistInfoVo::getFullnameInitial)
            );
            expertId = expertList.get(0).getId();
        }
        log.debug("step6:排序取最适合回答问题的专家:{}", expertId);
        // Null means no specialist, the system one included, can take the question today.
        // askQuestion turns that into a fail response.
        return expertId;
    }

    /**
     * Chooses the next specialist when a question is transferred. It never returns null: the
     * system specialist id is the last resort. Candidates are centred on the province and city of
     * the transferring specialist, not of the company. Specialists already involved in the
     * question are excluded. The search escalates from city level-1 to city supervising
     * specialists to provincial level-2, depending on the transfer type, the reason and who has
     * taken part so far.
     */
    @Override
    public Long transferAndMatchExpertId(SpecialistQuestionRecord record) {
        // The record must name a transferring specialist whose info and area exist, or this lookup
        // chain fails.
        SpecialistInfo specialistInfo = specialistInfoMapper.getById(record.getTransferSpecialistId());
        AreaModel region = sysAreaProvideService.getAreaById(specialistInfo.getAreaId());
        Long provinceId = region.getProvinceId();
        Long cityId = region.getCityId();

        // 一级专家-领域|系统账户/二级专家(属地)-领域
        List<SpecialistInfoVo> replyExpertList = specialistInfoMapper.getCanReplySpecialistInfoList();
        // Only specialists with isEntering set to true, plus the system specialist, stay eligible
        // for a transfer.
        replyExpertList = replyExpertList.stream().filter(e -> Objects.equals(e.getId(), SpecialistConstants.SYS_SPECIALIST_ID)
                || e.getIsEntering() != null && e.getIsEntering()).collect(Collectors.toList());

        // 属地
        List<Long> regionIdList = replyExpertList.stream().map(SpecialistInfoVo::getAreaId).collect(Collectors.toList());
        List<AreaModel> regionList = sysAreaProvideService.getAreaListByIds(CollUtil.join(regionIdList, ","));
        Map<Long, AreaModel> regionMap = regionList.stream().collect(
                Collectors.toMap(AreaModel::getId, Function.identity(), (v1, v2) -> v1));

        Long expertId = null;

        // Specialists who have already taken part in this question. Their ids are excluded below,
        // and their types decide the escalation level.
        List<SpecialistInfoVo> specialistInfos = questionRecordService.getSpecialistInfos(record.getQuestionId());
        List<Long> idList = new ArrayList<>();
        // citySupervise counts involved level-1 specialists with the fallback flag set.
        // provinceCount counts involved level-2 specialists.
        long citySupervise = 0;
        long provinceCount = 0;
        if (CollectionUtils.isNotEmpty(specialistInfos)) {
            idList = specialistInfos.stream().map(SpecialistInfoVo::getId).collect(Collectors.toList());
            citySupervise = specialistInfos.stream().filter(e -> Objects.equals(e.getType(), (byte) 1) && isSuperviseExpert(e)).count();
            provinceCount = specialistInfos.stream().filter(e -> Objects.equals(e.getType(), (byte) 2)).count();
        }
        int level = 0;
        // The level is 1 when no supervising or provincial specialist has taken part yet, 2 when a
        // supervising one has but no provincial one, and 3 once any level-2 specialist has been
        // involved. For example, one involved level-1 specialist with the fallback flag gives
        // citySupervise 1 and provinceCount 0, so level 2.
        if (provinceCount == 0 && citySupervise == 0) {
            level = 1;
        } else if (provinceCount == 0) {
            level = 2;
        } else {
            level = 3;
        }
        List<SpecialistInfoVo> expertList = new ArrayList<>();
        // 排除沟通过的、属地不同的、坐席繁忙的
        List<Long> finalIdList = idList;
        // City candidates must share the transferring specialist's province and city, must not
        // already be involved, and must match the record's field type. Supervising level-1
        // specialists and records with no field type skip the field-type check.
        List<SpecialistInfoVo> cityExpertList = replyExpertList.stream().filter(e -> {
            final AreaModel areaModel = regionMap.get(e.getAreaId());
            if (areaModel != null
                    && Objects.equals(areaModel.getProvinceId(), provinceId)
                    && Objects.equals(areaModel.getCityId(), cityId)
                    && !finalIdList.contains(e.getId())) {
                // With no field type on the record, every eligible local specialist qualifies
                // regardless of expertise.
                if (record.getSpecialistFieldType() == null) {
                    return true;
                }
                if (Objects.equals(e.getType(), (byte) 1) && isSuperviseExpert(e)) {
                    return true;
                }
                return domainMatch(e.getExpertiseArea(), record.getSpecialistFieldType());
            }
            return false;
        }).collect(Collectors.toList());

        // 本省未沟通过的二级专家，并保留系统专家
        List<SpecialistInfoVo> provinceExpertList = replyExpertList.stream().filter(e -> {
            // Provincial candidates share only the province, must not be involved, must be level 2
            // and must match the field type when one is set.
            final AreaModel areaModel = regionMap.get(e.getAreaId());
            if (areaModel != null && Objects.equals(areaModel.getProvinceId(), provinceId) && !finalIdList.contains(e.getId()) && e.getType() == (byte) 2) {
                if (record.getSpecialistFieldType() == null) {
                    return true;
                }
                return domainMatch(e.getExpertiseArea(), record.getSpecialistFieldType());
            } else {
                // Any specialist failing the provincial conditions is dropped unless it is the
                // system specialist. That one is kept regardless, but matchLevel3 later keeps it
                // only if its type is 2.
                return Objects.equals(e.getId(), SpecialistConstants.SYS_SPECIALIST_ID);
            }
        }).collect(Collectors.toList());

        // Holds the system specialist only if it can reply today. Otherwise it is empty, and the
        // constant id fallback at the end applies.
        List<SpecialistInfoVo> systemExpertList = replyExpertList.stream().filter(e -> Objects.equals(e.getId(),
                SpecialistConstants.SYS_SPECIALIST_ID)).collect(Collectors.toList());

        // 1表示人为转接专家无响应 匹配上一级响应最快的专家；2表示没看到问题不做处理  匹配上一级响应最快的专家
        if (Objects.equals(record.getTransferType(), 1)) {
            // 匹配没有转接过、没有沟通过的专家
            if (Objects.equals(record.getReasonType(), 1)) {
                // 匹配上一级最快响应的专家,但如果本市的专家是监管专家，那本市的专家也是优先级为二级
                if (provinceCount == 0 && idList.size() < 2) {
                    // 尚无省级专家参与且参与专家少于2个：先匹配本市监管专家，再匹配本市一级专家
                    expertList = matchLevel2(cityExpertList, expertList);
                    // Each matchLevel call fills the list only while it is still empty, so the
                    // call order is the priority order. Here supervising city specialists are
                    // tried first, then ordinary level-1 ones.
                    expertList = matchLevel1(cityExpertList, expertList);
                } else {
                    // At level 3 neither city step runs, so the search goes straight to provincial
                    // specialists.
                    if (level == 1) {
                        // 首库：先匹配本市一级专家，再匹配本市二级（监管）专家
                        expertList = matchLevel1(cityExpertList, expertList);
                        expertList = matchLevel2(cityExpertList, expertList);
                    } else if (level == 2) {
                        // 次库：匹配本市二级（监管）专家
                        expertList = matchLevel2(cityExpertList, expertList);
                    }
                }
                // Every reason-type-1 path ends with the provincial fallback if the city steps
                // found nobody.
                expertList = matchLevel3(provinceExpertList, expertList);
            } else if (Objects.equals(record.getReasonType(), 2)) {
                // 匹配省响应专家，否则匹配系统专家
                if (level == 1 || level == 2) {
                    // Reason type 2 skips the city tiers. Provincial specialists are tried below
                    // level 3, and the system specialist is used directly at level 3.
                    expertList = matchLevel3(provinceExpertList, expertList);
                } else {
                    // The list is replaced outright, so any earlier match is discarded.
                    expertList = systemExpertList;
                }
            }
        } else if (Objects.equals(record.getTransferType(), 2)) {
            // 1.地市一级：匹配地市二级（监管）专家再匹配省专家
            // 2.地市二级：匹配省专家
            // 均无专家时匹配系统专家
            if (level == 1) {
                // Transfer type 2 from level 1 tries city supervising specialists, then the
                // province.
                expertList = matchLevel2(cityExpertList, expertList);
                expertList = matchLevel3(provinceExpertList, expertList);
            } else if (level == 2) {
                // At level 3 with transfer type 2 no tier is tried, and the code falls through to
                // the system specialist. Any transfer or reason type not handled above behaves the
                // same way.
                expertList = matchLevel3(provinceExpertList, expertList);
            }
        }

        // Whatever tier logic ran, an empty result falls back to the system specialist list.
        if (CollUtil.isEmpty(expertList)) {
            expertList = systemExpertList;
        }
        if (CollUtil.isNotEmpty(expertList)) {
            // The sort keys are expertise match on the record's field type, then fewest replies,
            // then full name in descending case-insensitive order. A null field type matches no
            // one, so the first key ties and reply count decides.
            CollUtil.sort(expertList, Comparator
                    .comparing((Function<SpecialistInfoVo, Integer>) e ->
                            domainMatch(e.getExpertiseArea(), record.getSpecialistFieldType()) ? 0 : 1)
                    .thenComparing(SpecialistInfoVo::getReplyNum)
                    .thenComparing((e1, e2) -> e2.getFullname().compareToIgnoreCase(e1.getFullname()))
            );
            // The top-ranked candidate after sorting is chosen.
            expertId = expertList.get(0).getId();
        }
        // Reached when even the system specialist was missing from today's can-reply list. Its id
        // is still returned, so the caller always gets a target.
        if (expertId == null) {
            expertId = SpecialistConstants.SYS_SPECIALIST_ID;
        }
        return expertId;
    }

    /**
     * The provincial tier. Used only when nothing was matched earlier, it keeps level-2
     * specialists from the given list, otherwise it passes the earlier match through unchanged.
     */
    private List<SpecialistInfoVo> matchLevel3(List<SpecialistInfoVo> replyExpertList, List<SpecialistInfoVo> expertList) {
        if (CollUtil.isEmpty(expertList)) {
            expertList = replyExpertList.stream()
                    .filter(e -> Objects.equals(e.getType(), (byte) 2))
                    .collect(Collectors.toList());
        }
        return expertList;
    }

    /**
     * The city supervising tier. Used only when nothing was matched earlier, it keeps level-1
     * specialists whose fallback flag is set.
     */
    private List<SpecialistInfoVo> matchLevel2(List<SpecialistInfoVo> replyExpertList, List<SpecialistInfoVo> expertList) {
        if (CollUtil.isEmpty(expertList)) {
            expertList = replyExpertList.stream()
                    .filter(e -> Objects.equals(e.getType(), (byte) 1) && isSuperviseExpert(e))
                    .collect(Collectors.toList());
        }
        return expertList;
    }
    /**
     * The ordinary city tier. Used only when nothing was matched earlier, it keeps level-1
     * specialists whose fallback flag is not set.
     */
    private List<SpecialistInfoVo> matchLevel1(List<SpecialistInfoVo> replyExpertList, List<SpecialistInfoVo> expertList) {
        if (CollUtil.isEmpty(expertList)) {
            expertList = replyExpertList.stream()
                    .filter(e -> Objects.equals(e.getType(), (byte) 1) && !isSuperviseExpert(e))
                    .collect(Collectors.toList());
        }
        return expertList;
    }

    /**
     * Closes a question. A specialist may close it only after replying to it. Anyone else may
     * close it at any time: it becomes COMPLETED if any specialist reply exists, and INVALID if
     * none does. The status is written both to the question row and through the question-record
     * service.
     */
    @Override
    @Transactional
    public void finishQuestion(SpecialistQuickQuestionModel queParam) {
        if (queParam == null || queParam.getQuestionId() == null) {
            throw new ServiceException("问题id不可为空！");
        }
        Long questionId = queParam.getQuestionId();
        SpecialistUser user = queParam.getUser();
        Long expertId;
        Boolean isSpecialist;
        // Without a user, the role is inferred from the request. It counts as a specialist close
        // only when expertId is the system specialist's id. Any other id, or none, is treated as a
        // non-specialist close.
        if (user != null) {
            expertId = user.getSpecialistId();
            isSpecialist = user.getIsSpecialist();
        } else {
            expertId = queParam.getExpertId();
            isSpecialist = expertId != null && Objects.equals(expertId, SpecialistConstants.SYS_SPECIALIST_ID);
        }

        // 查询该问题的专家回复记录
        LambdaQueryWrapper<SpecialistQuickCommunicate> commWrapper = Wrappers.lambdaQuery();
        // Communications of type 2 are taken as specialist replies. LIMIT 1 keeps getOne to a
        // single row, since only existence matters.
        commWrapper.eq(SpecialistQuickCommunicate::getQuestionId, questionId)
                .eq(SpecialistQuickCommunicate::getType, 2)
                .eq(SpecialistQuickCommunicate::getIsValid, true)
                .last("LIMIT 1");

        // COMPLETED is the default and changes only in the non-specialist branch.
        SpecialistQuestionStatusEnum status = SpecialistQuestionStatusEnum.COMPLETED;
        // 登录用户为专家--问题需要被该专家回复过才可以完成
        if (isSpecialist) {
            // MyBatis-Plus always renders last() at the end of the SQL, so adding this condition
            // after it still produces a valid query.
            commWrapper.eq(SpecialistQuickCommunicate::getSpecialistId, expertId);
            SpecialistQuickCommunicate currentExpertReply = communicateService.getOne(commWrapper);
            if (currentExpertReply == null) {
                throw new ServiceException("专家第一次回答问题之后，才可点击完成问题！");
            }
        } else {
            // 登录用户为系统用户无须专家回复即可直接完成问题；
            // 如无任何专家回复--问题流转为结束无效状态
            SpecialistQuickCommunicate anyExpertReply = communicateService.getOne(commWrapper);
            // No reply from any specialist means the question ends as INVALID rather than
            // COMPLETED.
            if (anyExpertReply == null) {
                status = SpecialistQuestionStatusEnum.INVALID;
            }
        }
        LambdaUpdateWrapper<SpecialistQuickQuestion> wrapper = Wrappers.lambdaUpdate(SpecialistQuickQuestion.class);
        wrapper.eq(SpecialistQuickQuestion::getId, questionId)
                .set(SpecialistQuickQuestion::getStatus, status.getKey());
        update(wrapper);
        // Both updates run in one transaction, so a failure in the record service also undoes the
        // status update on the question.
        questionRecordService.setQuestionStatus(questionId, null, status.getKey());
    }

    /**
     * The search list for the system side. The region filter is resolved to its level before the
     * query. Rows are then given region paths, read flags for the given expert, display names,
     * files and the transfer status codes.
     */
    @Override
    public PageInfo<SpecialistQuickQuestionVo> getQuestionListBySearch(JqGridParam pageParam,
                                                                       SpecialistQuickQuestionModel queParam) {
        preSetRegionInfo(queParam);
        // The page must start immediately before the search query so PageHelper pages that query
        // and no other.
        Page<SpecialistQuickQuestionVo> questionPage = PageMethod.startPage(pageParam.getPage(), pageParam.getRows());
        List<SpecialistQuickQuestionVo> questionList = baseMapper.getQuestionListBySearch(queParam);
        postSetRegionFullName(questionList);
        // Read flags are set only when an expertId is supplied in the search model.
        judgeExpertQuestionReplyRead(queParam.getExpertId(), questionList);
        // This list path loads attachments once per row through the file provider.
        questionList.forEach(this::processQuestion);
        return new PageInfo<>(questionPage);
    }

    /**
     * 系统用户：详情
     */
    @Override
    public SpecialistQuickQuestionVo getQuestionInfo(Long id, Long specialistId) {
        // Null is returned rather than an exception when no row matches the id and specialist.
        SpecialistQuickQuestionVo question = baseMapper.getQuestionInfo(id, specialistId);
        if (question == null) {
            return null;
        }
        judgeExpertQuestionReplyRead(specialistId, Collections.singletonList(question));
        processQuestion(question);
        return question;
    }

    /**
     * Fills display names and attachments. It then overrides questionStatus for open questions
     * that have a transfer specialist: 8 normally, or 9 when isNoResponse is true. Closed
     * questions and questions that were never transferred keep their questionStatus.
     */
    private void processQuestion(SpecialistQuickQuestionVo question) {
        if (question == null) {
            return;
        }
        question.setTypeName(SpecialistExpertiseAreaEnum.getName(Convert.toStr(question.getType())));
        question.setStatusName(SpecialistQuestionStatusEnum.getValue(question.getStatus()));
        Integer questionStatus = question.getQuestionStatus();
        if (StringUtils.isNotBlank(question.getFile())) {
            question.setFileList(sysFileProvideService.getListByIds(question.getFile()));
        }
        // The check reads questionStatus, not status. These are separate fields on the view
        // object.
        if ((Objects.equals(questionStatus, SpecialistQuestionStatusEnum.UNCOMPLETED.getKey())
                || Objects.equals(questionStatus, SpecialistQuestionStatusEnum.WAIT_RESPONSE.getKey())
                || Objects.equals(questionStatus, SpecialistQuestionStatusEnum.NO_RESPONSE.getKey()))
                && question.getTransferSpecialistId() != null) {
            question.setQuestionStatus(8);
            if (Boolean.TRUE.equals(question.getIsNoResponse())) {
                question.setQuestionStatus(9);
            }
        }
    }

    /**
     * 获取可咨询企业
     */
    @Override
    public JqGridData<CompanySuperviseModel> getCompanyPage(CompanySuperviseSearchModel comParam, SpecialistUser user, int page, int rows) {
        // The result starts empty, so a branch that returns nothing falls through to the empty
        // grid below.
        PageInfo<CompanySuperviseModel> companyPage = new PageInfo<>();
        // A name filter always goes to the enterprise provider search, bypassing the user's own
        // linked companies.
        if (CharSequenceUtil.isNotBlank(comParam.getName())) {
            companyPage = companyService.getAllOptionalEnterprisesBySystemDeploymentSourceEnum(comParam, page, rows, true);
        } else {
            // Without a name, the companies linked to the login user are preferred. This list is
            // returned whole, with total set to its size, and is not cut to the requested page.
            List<CompanySuperviseModel> comList = baseMapper.selectCompanyByLoginUserId(user.getId());
            if (CollUtil.isNotEmpty(comList)) {
                companyPage.setList(comList);
                companyPage.setTotal(comList.size());
            } else {
                companyPage = companyService.getAllOptionalEnterprisesBySystemDeploymentSourceEnum(comParam, page, rows, true);
            }
        }
        // An empty result returns a default grid rather than one built from an empty page.
        if (CollUtil.isEmpty(companyPage.getList())) {
            return new JqGridData<>();
        }

        JqGridParam pageParam = new JqGridParam(rows, page);
        return new JqGridData<>(companyPage, pageParam);
    }

    /**
     * Delegates directly to the mapper with the flag unchanged.
     */
    @Override
    public List<Long> getQuestionIdBySpecialistType(Boolean specialistType) {
        return baseMapper.getQuestionIdBySpecialistType(specialistType);
    }

    @Override
    public void updateType(SpecialistQuickQuestion question) {
        // Only the type column is updated. The other fields on the given entity are ignored.
        LambdaUpdateWrapper<SpecialistQuickQuestion> updateWrapper = Wrappers.lambdaUpdate(SpecialistQuickQuestion.class)
                .eq(SpecialistQuickQuestion::getId, question.getId())
                .set(SpecialistQuickQuestion::getType, question.getType());
        this.update(updateWrapper);
    }

    @Override
    public void verifyCurrentExpertReplyOrFinish(SpecialistUser user) {
        // Only specialists are checked. Other users pass with no lookup. A specialist must exist
        // and have reply capacity left today, or a ServiceException is thrown.
        Boolean isSpecialist = user.getIsSpecialist();
        if (isSpecialist) {
            Long expertId = user.getSpecialistId();
            SpecialistInfoVo expert = specialistInfoMapper.getExpertCanReplyInfo(expertId);
            if (expert == null) {
                throw new ServiceException("此专家不存在或已出库！");
            } else {
                Boolean canReply = expert.getCanReply();
                if (!canReply) {
                    throw new ServiceException("今日回答问题次数已满，请明日再来！");
                }
            }
        }
    }

    /**
     * Turns the requested region id into its level on the search model so the query can filter by
     * it. A missing id or unknown area leaves the model unchanged.
     */
    private void preSetRegionInfo(SpecialistQuickQuestionModel param) {
        if (param == null || param.getRegionId() == null) {
            return;
        }
        AreaModel region = sysAreaProvideService.getAreaById(param.getRegionId());
        if (region == null || region.getId() == null) {
            return;
        }
        param.setRegionLevel(region.getLevel());
    }

    /**
     * Fetches all regions of the listed questions in one provider call and builds a slash-joined
     * path whose depth follows the area level. For example, level 2 gives "province/city" and
     * level 3 adds the area name. Level 0 uses a fixed label, and unknown levels give an empty
     * string.
     */
    public void postSetRegionFullName(List<SpecialistQuickQuestionVo> questionList) {
        if (CollUtil.isNotEmpty(questionList)) {
            Map<Long, String> regionMap = sysAreaProvideService.getAreaListByIds(questionList.stream()
                            .map(SpecialistQuickQuestionVo::getRegionId)
                            .filter(Objects::nonNull)
                            .map(String::valueOf)
                            .collect(Collectors.joining(",")))
                    .stream().collect(Collectors.toMap(AreaModel::getId, region -> {
                        String s;
                        switch (region.getLevel()) {
                            case 0:
                                s = "国家";
                                break;
                            case 1:
                                s = region.getProvinceName();
                                break;
                            case 2:
                                s = region.getProvinceName() + "/" + region.getCityName();
                                break;
                            case 3:
                                s = region.getProvinceName() + "/" + region.getCityName()
                                        + "/" + region.getAreaName();
                                break;
                            case 4:
                                s = region.getProvinceName() + "/" + region.getCityName() + "/"
                                        + region.getAreaName() + "/" + region.getStreetName();
                                break;
                            default:
                                s = "";
                                break;
                        }
                        return s;
                    }));
            // A question whose region id is null or not returned by the provider gets a null full
            // name.
            questionList.forEach(n -> n.setRegionFullName(regionMap.get(n.getRegionId())));
        }
    }

    /**
     * Wraps an expert id in a specialist user so read flags use the specialist-keyed Redis
     * entries. A null id or an empty list does nothing.
     */
    private void judgeExpertQuestionReplyRead(Long expertId, List<SpecialistQuickQuestionVo> questionVoList) {
        if (expertId != null && CollUtil.isNotEmpty(questionVoList)) {
            SpecialistUser user = new SpecialistUser();
            user.setIsSpecialist(true);
            user.setSpecialistId(expertId);
            judgeQuestionReplyRead(user, questionVoList);
        }
    }

    /**
     * 当前用户所提问题被专家或系统账号回复,未被查阅 - 筛选此类问题
     */
    private void judgeQuestionReplyRead(SpecialistUser user, List<SpecialistQuickQuestionVo> questionList) {
        // A null user or a null role flag leaves every latestReplyNoRead untouched, so callers
        // must provide both to get flags.
        if (user != null) {
            Boolean isSpecialist = user.getIsSpecialist();
            if (isSpecialist != null) {
                for (SpecialistQuickQuestionVo que : questionList) {
                    Long questionId = que.getId();
                    String key;
                    if (isSpecialist) {
                        // NEW_REPLY_VIEW:问题id:专家id
                        key = NEW_REPLY_VIEW + ":" + questionId + ":" + user.getSpecialistId();
                    } else {
                        // NEW_REPLY_VIEW:问题id:提问者id
                        key = NEW_REPLY_VIEW + ":" + questionId + ":" + user.getId();
                    }
                    // The flag depends only on the key's presence, not its value. For example,
                    // question 42 viewed by specialist 7 checks "hasNewReplyNoBeenViewed:42:7".
                    que.setLatestReplyNoRead(redisClient.hasKey(key));
                }
            }
        }
    }

    /**
     * 是否为监管专家
     */
    private static boolean isSuperviseExpert(SpecialistInfoVo info) {
        // Supervising status is read from the fallback flag, so the flag must be non-null when it
        // is unboxed here.
        return info.getIsFallback();
    }


    /**
     * Tests whether the question type, as a string, equals one entry of a comma-separated
     * expertise list. For example, "1,3" with type 3 gives true. Entries are not trimmed, so "1,
     * 3" holds " 3" and does not match 3. A blank list gives false.
     */
    private static boolean domainMatch(String expertiseArea, Object type) {
        if (CharSequenceUtil.isNotBlank(expertiseArea)) {
            String[] array = expertiseArea.split(",");
            return ArrayUtil.indexOf(array, Convert.toStr(type)) != -1;
        } else {
            return false;
        }
    }

    /**
     * Renders the age of a date relative to now. Under 60 seconds, including future dates, it
     * gives the "just now" text. Under an hour it gives minutes, under a day hours, and under five
     * days days. Older dates show the full timestamp. Null gives null.
     */
    public static String getRelativeTime(Date date) {
        if (date == null) {
            return null;
        }
        // For example, a difference of 90 minutes gives 90 minutes, which is not under 60, and 1
        // hour, which is under 24, so the result is "1" followed by the hours text.
        long diffMil = new Date().getTime() - date.getTime();
        long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMil);
        long diffMin = TimeUnit.MILLISECONDS.toMinutes(diffMil);
        long diffHour = TimeUnit.MILLISECONDS.toHours(diffMil);
        long diffDay = TimeUnit.MILLISECONDS.toDays(diffMil);
        String result;
        // TimeUnit conversions truncate, so 59.9 seconds still counts as under a minute.
        if (diffSec < 60) {
            result = "刚刚";
        } else if (diffMin < 60) {
            result = diffMin + "分钟前";
        } else if (diffHour < 24) {
            result = diffHour + "小时前";
        } else if (diffDay < 5) {
            result = diffDay + "天前";
        } else {
            result = DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
        }
        return result;
    }

    @Override
    public void sendSms(Long expertId) {
        // A null expert id is silently ignored, so callers can pass an unassigned id safely.
        if (expertId == null) {
            return;
        }
        // The specialist is looked up on the calling thread, so a missing specialist raises an
        // exception to the caller before any task is queued.
        SpecialistInfoVo expert = specialistInfoMapper.getSpecialistInfoById(expertId, false);
        if (expert == null) {
            throw new ServiceException("此专家不存在或已出库！");
        }
        String userMobile = expert.getUserMobile();
        // The actual send happens on the background thread, and this method returns before it
        // runs.
        executorService.execute(() -> {
            try {
                // The enable flag is read when the task runs, not when it is queued.
                if (sendSmsEnabled != null && sendSmsEnabled) {
                    // The 08:00 to 20:00 window is passed to the provider together with the
                    // message. A specialist with no mobile number gets nothing.
                    LocalTime start = LocalTime.of(8, 0);
                    LocalTime end = LocalTime.of(20, 0);
                    if (!StringUtils.isEmpty(userMobile)) {
                        Map<String, String> map = new HashMap<>();
                        map.put(userMobile, SMS_CONTENT);
                        smsProviderWelinkService.sendOrDelaySms(map, start, end, (byte) 0);
                    }
                }
            } catch (Exception e) {
                // Failures are logged and swallowed, so the caller never learns whether the SMS
                // was sent.
                log.error("发送短信失败{}", e.getMessage());
            }
        });
    }
}
