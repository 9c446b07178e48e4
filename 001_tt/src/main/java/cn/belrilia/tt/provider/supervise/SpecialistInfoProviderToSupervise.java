/*
 * Exposes specialist management to the supervising side as a Dubbo service, passing most calls
 * straight to local services for specialist info, answer counts, operate records, question
 * records, reply templates, parameters and quick questions. The methods with their own logic
 * toggle the entry, hidden and fallback flags, delete a specialist together with its dependent
 * rows inside one transaction, and import specialists from an .xls sheet. The import fetches the
 * file over HTTP and reads cell values and embedded pictures from it. Each row's first picture is
 * written to localDir, uploaded to OSS and registered through the file provider, and the new file
 * id replaces the row's picture cell before the row is mapped by the private converters and the
 * whole batch is saved.
 */
package cn.belrilia.tt.provider.supervise;

import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.belrilia.common.framework.beans.OssClientBean;
import cn.belrilia.common.framework.database.persistence.ResponseData;
import cn.belrilia.common.framework.jqgrid.JqGridData;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.common.util.StringUtils;
import cn.belrilia.db.common.entity.BaseEntity;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;
import cn.belrilia.modules.platform.model.AreaModel;
import cn.belrilia.modules.uploader.FileResourceEnum;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.ReplyTemplate;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.SpecialistParam;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.SpecialistQuickCommunicate;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.enums.SpecialistExpertiseAreaEnum;
import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.model.ReplyTemplateModel;
import cn.belrilia.tt.model.SpecialistActiveParam;
import cn.belrilia.tt.model.SpecialistCountModel;
import cn.belrilia.tt.model.SpecialistInfoModel;
import cn.belrilia.tt.model.SpecialistModel;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.service.sys.ISpecialistUserService;
import cn.belrilia.tt.service.tt.IReplyTemplateService;
import cn.belrilia.tt.service.tt.ISpecialistAnswerCountService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.service.tt.ISpecialistOperateRecordService;
import cn.belrilia.tt.service.tt.ISpecialistParamService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickCommunicateService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistActiveVo;
import cn.belrilia.tt.vo.SpecialistCountDetailVo;
import cn.belrilia.tt.vo.SpecialistCountVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistOperateRecordVo;
import cn.belrilia.tt.vo.SpecialistQuestionRecordVo;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;
import cn.belrilia.util.common.excel.ExcelUtils;
import cn.belrilia.util.common.excel.model.ExcelModel;
import cn.belrilia.util.common.excel.model.RowModel;
import cn.belrilia.util.common.excel.model.RowModel2;
import cn.belrilia.util.common.excel.model.SheetModel;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.pagehelper.PageInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 专家管理--提供者
 */
@Slf4j
@DubboService
@RequiredArgsConstructor
public class SpecialistInfoProviderToSupervise implements ISpecialistInfoProviderToSupervise {

    /**
     * OSS folder that imported face pictures are uploaded into; it is passed as the directory
     * argument of OSSPutObject.
     */
    private static final String SERVICE_DIR = "outurl/specialistFace";
    /**
     * Local directory, read from the ossclient.oss_local property, where picture bytes are written
     * before upload; byteToFile creates it when missing.
     */
    @Value("${ossclient.oss_local}")
    private String localDir;
    /**
     * Final fields are filled by the Lombok-generated constructor; the two Dubbo references and
     * localDir are not final, so they are set by field injection instead.
     */
    private final ISpecialistInfoService specialistInfoService;
    private final ISpecialistOperateRecordService operateRecordService;
    private final ISpecialistAnswerCountService answerCountService;
    private final ISpecialistQuestionRecordService questionRecordService;
    private final IReplyTemplateService replyTemplateService;
    private final ISpecialistParamService specialistParamService;
    private final ISpecialistUserService specialistUserService;
    /**
     * Remote file registry; createAndAddSysFileModel records each uploaded picture through it and
     * relies on the returned model's id.
     */
    @DubboReference
    private ISysFileProvideService sysFileProvideService;
    /**
     * Remote area lookup used by rowToSpecialistInfo to resolve an area id from cell text; only
     * version 1.0.0 of that provider is bound.
     */
    @DubboReference(version = "1.0.0")
    private ISysAreaProvideService sysAreaProvideService;
    private final OssClientBean ossClientBean;
    private final ISpecialistQuickQuestionService questionService;
    private final ISpecialistQuickCommunicateService quickCommunicateService;

    /**
     * 根据id 查询 专家信息
     *
     * @param id
     * @return
     */
    @Override
    public SpecialistInfoVo getSpecialistInfoById(Long id, Boolean isMaintenance) {
        // isMaintenance is passed through unchanged and interpreted by the service.
        return specialistInfoService.getSpecialistInfoById(id, isMaintenance);
    }

    /**
     * 获取专家列表
     *
     * @param model
     * @return
     */
    @Override
    public PageInfo<SpecialistInfoVo> getSpecialistInfoList(SpecialistInfoModel model) {
        return specialistInfoService.getSpecialistInfoList(model);
    }

    /**
     * 添加编辑专家信息
     *
     * @param dto
     * @param operatorType
     * @param userId
     */
    @Override
    public void saveSpecialistInfo(SpecialistInfoDto dto, Integer operatorType, Long userId) {
        specialistInfoService.saveSpecialistInfo(dto, operatorType, userId);
    }

    /**
     * 编辑专家入库状态
     *
     * @param id
     * @return
     */
    @Override
    @Transactional
    public ResponseData<String> editEnteringStatus(Long id, Long userId) {

        // The full row is loaded because its flags are read here and the whole entity is written
        // back by updateById below.
        SpecialistInfo specialistInfo = specialistInfoService.getById(id);
        if (specialistInfo == null) {
            return ResponseData.fail("传入信息有误，查询不到对应专家");
        }
        // A fallback specialist is refused in both directions, so this check runs before the
        // current state is read; the flag must be non-null for the unboxing.
        if (specialistInfo.getIsFallback()) {
            return ResponseData.fail("该专家为兜底专家，禁止出库，若要出库请设置同地市另一个兜底专家后，再进行操作！");
        }
        // Flips the stored flag: false becomes true with the entry message, and true becomes false
        // with the removal message.
        Boolean isEntering = specialistInfo.getIsEntering();
        String msg;
        if (!isEntering) {
            specialistInfo.setIsEntering(true);
            msg = "专家已录入专家库";
        } else {
            specialistInfo.setIsEntering(false);
            msg = "专家已移出专家库";
        }
        specialistInfo.setUpdateDate(LocalDateTime.now());
        specialistInfo.setUpdateBy(userId);
        // The change is saved before addOperations records it, with no previous snapshot passed;
        // both run in one transaction, so a runtime exception while logging also rolls back the
        // update.
        specialistInfoService.updateById(specialistInfo);
        specialistInfoService.addOperations(specialistInfo, null, 2, 3, userId);
        return ResponseData.success(msg);
    }

    /**
     * 得到响应力数据
     *
     * @param model
     * @return
     */
    @Override
    public SpecialistCountVo getResponsivityData(SpecialistCountModel model) {
        return answerCountService.getResponsivityData(model);
    }

    /**
     * 得到下钻数据明细列表
     *
     * @param model
     * @return
     */
    @Override
    public JqGridData<SpecialistCountVo> getResponsivityListData(SpecialistCountModel model) {
        PageInfo<SpecialistCountVo> page = answerCountService.getResponsivityListData(model);
        // Wraps the service's page in the grid format, taking the paging details from the same
        // model that drove the query.
        return new JqGridData<>(page, model);
    }

    /**
     * 得到下钻明细详情数据
     *
     * @param model
     * @return
     */
    @Override
    public JqGridData<SpecialistCountDetailVo> getResponsivityDetail(SpecialistCountModel model) {
        PageInfo<SpecialistCountDetailVo> pageInfo = answerCountService.getResponsivityDetail(model);
        return new JqGridData<>(pageInfo, model);
    }

    /**
     * 根据专家Id获取分页操作记录明细
     *
     * @param specialistId
     * @param page
     * @return
     */
    @Override
    public PageInfo<SpecialistOperateRecordVo> getOperateList(Long specialistId, JqGridParam page) {
        return operateRecordService.getPageList(specialistId, page);
    }

    /**
     * 根据问题Id获取流转记录
     *
     * @param questionId
     * @return
     */
    @Override
    public List<SpecialistQuestionRecordVo> getTransferList(Long questionId) {
        return questionRecordService.getTransferList(questionId);
    }

    /**
     * 修改系统配置
     *
     * @param model
     * @param userId
     */
    @Override
    public void saveSysParam(SpecialistModel model, Long userId) {
        specialistParamService.saveSysParam(model, userId);
    }

    /**
     * 系统配置列表
     */
    @Override
    public List<SpecialistParam> sysParamList() {
        // Returns every parameter row, unfiltered.
        return specialistParamService.list();
    }

    /**
     * 根据搜索条件分页查询问题列表
     *
     * @param pageParam
     * @param queParam
     * @return
     */
    @Override
    public PageInfo<SpecialistQuickQuestionVo> getQuestionListBySearch(JqGridParam pageParam, SpecialistQuickQuestionModel queParam) {
        return questionService.getQuestionListBySearch(pageParam,queParam);
    }

    /**
     * 根据id查询问题详情
     *
     * @param id
     * @return
     */
    @Override
    public SpecialistQuickQuestionVo getQuestionInfo(Long id, Long specialistId) {
        return questionService.getQuestionInfo(id,specialistId);
    }

    /**
     * Returns a plain list rather than a page; delSpecialistInfo also relies on it to find every
     * template it deletes.
     */
    @Override
    public List<ReplyTemplate> getPageList(Long specialistId) {
        return replyTemplateService.getPageList(specialistId);
    }

    @Override
    public void addTemplateList(ReplyTemplateModel model) {
        replyTemplateService.addTemplateList(model);
    }

    @Override
    public void deleteTemplateList(ReplyTemplateModel model) {
        replyTemplateService.deleteTemplateList(model);
    }

    /**
     * 导入专家 excel
     *
     * @param file
     * @param operatorType
     * @param userId
     * @return
     */
    @Override
    public ResponseData<String> importSpecialist(SysFileModel file, Integer operatorType, Long userId) throws IOException {
        // 首先从 OSS获取文件流
        String ossUrl = ossClientBean.getUrl(file.getOssUrl());
        // The response and both body streams are closed by try-with-resources however the block
        // exits, including the early failure returns. One stream feeds cell parsing and the other
        // feeds picture extraction.
        try (
                HttpResponse response = HttpUtil.createGet(ossUrl).execute();
                InputStream cellStream = response.bodyStream();
                InputStream pictureStream = response.bodyStream();
        ) {
            // Only the extension of the stored file name decides the format; anything other than
            // xls, in any letter case, is rejected after the download, with nothing saved.
            String fileExtension = FilenameUtils.getExtension(file.getFileName());
            ArrayList<SpecialistInfo> list;
            if ("xls".equalsIgnoreCase(fileExtension)) {
                // 解析 Excel文件，获取对应的数据模型对象
                int[] columnCounts = {11};
                // Only the first sheet of the parsed workbook is read.
                ExcelModel excelModel = ExcelUtils.parseXls(cellStream, columnCounts);
                SheetModel sheetModel = excelModel.getSheets().get(0);
                // Pictures are grouped by ExcelUtils into a map whose keys are looked up below as
                // the row index plus one.
                Map<Integer, ?> xlsImgMap = ExcelUtils.arrangeXlsImg(pictureStream, 1);
                List<RowModel2> rows = sheetModel.getRows2();
                list = new ArrayList<>();
                List<Long> invalidPhoneSerials = new ArrayList<>();
                // Starts at index 1, so row 0 is never imported as a specialist.
                for (int i = 1; i < rows.size(); i++) {
                    RowModel specialist = rows.get(i).getCol();
                    // When the sheet has no pictures at all, column 1 keeps its original cell
                    // value, and that value then becomes the faceId.
                    if (xlsImgMap != null && !xlsImgMap.isEmpty()) {
                        String fileName = specialist.get(2) + "专家照片";
                        // 处理对应的图片
                        List<HSSFShape> pics = (List<HSSFShape>) xlsImgMap.get(i + 1);
                        if (pics != null) {
                            // Only the first shape is used; a shape that is not a picture leaves
                            // the row untouched.
                            HSSFShape hssfShape = pics.get(0);
                            if (hssfShape instanceof HSSFPicture pic) {
                                HSSFPictureData pictureData = pic.getPictureData();
                                // The suffix comes from the picture data, for example png data
                                // gives .png, and it is used both for the temp file and for the
                                // OSS name.
                                String suffix = "." + pictureData.suggestFileExtension();
                                File tempFile = null;
                                SysFileModel fileModel = null;
                                try {
                                    // 创建临时文件
                                    tempFile = File.createTempFile(fileName, suffix);
                                    byte[] imgData = pictureData.getData();
                                    File outputFile = byteToFile(imgData, localDir, tempFile.getName());
                                    // 上传到 OSS
                                    String uploadDir = ossClientBean.OSSPutObject(tempFile.getName(), outputFile, fileName + suffix, SERVICE_DIR, null);
                                    // 创建并添加系统文件模型
                                    fileModel = createAndAddSysFileModel(tempFile.getName(), outputFile, uploadDir, userId);
                                    // 删除本地生成的文件
                                    outputFile.delete();
                                } catch (Exception e) {
                                    // A failure in writing, uploading or registering any picture
                                    // stops the whole import; no row has been saved yet, because
                                    // saving only happens after the loop.
                                    log.error("图片导入上传问题：" + e.getMessage());
                                    return ResponseData.fail("图片导入上传出现问题");
                                } finally {
                                    // Runs on both success and failure and removes the temp file
                                    // from the system temp directory.
                                    if (tempFile != null && tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                }
                                // Column 1 is overwritten with the new file record's id as text,
                                // which rowToSpecialistInfo then stores as faceId.
                                specialist.set(1, fileModel != null ? fileModel.getId().toString() : null);
                            }
                        }
                    }
                    // Rows whose phone fails validation add their serial number from column 0 to
                    // invalidPhoneSerials instead of setting a mobile.
                    SpecialistInfo info = rowToSpecialistInfo(specialist, userId, invalidPhoneSerials);
                    list.add(info);
                }
                // Any invalid phone blocks saving of the entire batch and reports the collected
                // serial numbers instead.
                if (!invalidPhoneSerials.isEmpty()) {
                    List<String> serials = invalidPhoneSerials.stream()
                            .filter(i -> !isValidPhoneNumber(String.valueOf(i)))
                            .map(String::valueOf)
                            .collect(Collectors.toList());
                    // The list is formatted with List.toString, so serials 3 and 7 appear as [3,
                    // 7] in the message.
                    return ResponseData.fail(String.format("序号为：%s 的数据手机号格式不正确", serials));
                }
                // 执行一下保存/更新逻辑
                specialistInfoService.saveOrUpdateSpecialistInfos(list, operatorType, userId);
            } else {
                return ResponseData.fail("不支持的文件格式");
            }
        }
        // Reached only after the batch save; every failure path returns before it.
        return ResponseData.success("导入成功");
    }

    /**
     * 获取最新专家信息
     *
     * @param questionId
     */
    @Override
    public SpecialistInfoVo getLatestSpecialistInfo(Long questionId) {
        return specialistInfoService.getLatestSpecialistInfo(questionId);
    }

    /**
     * 根据专家表的id，删除专家信息及其关联数据
     *
     * @param specialistId 专家id
     */
    @Override
    @Transactional
    public void delSpecialistInfo(Long specialistId) {
        // A single page with Integer.MAX_VALUE rows makes getPageList return all of the
        // specialist's operate records in one call; templates are fetched without it.
        JqGridParam param = new JqGridParam();
        param.setPage(1);
        param.setRows(Integer.MAX_VALUE);
        // 根据专家的id获取该专家对应的所有回复话术信息
        List<ReplyTemplate> templateList = replyTemplateService.getPageList(specialistId);
        // 下面就开始删除操作
        if (templateList != null && !templateList.isEmpty()) {
            // Deletion runs from dependent rows up to the specialist row. The method is one
            // transaction, so a runtime exception at any step rolls back every earlier delete.
            List<Long> templateIds = templateList.stream().map(ReplyTemplate::getId).collect(Collectors.toList());
            replyTemplateService.removeByIds(templateIds);
        }
        // 接下来删除该专家对应的所有操作信息列表
        List<SpecialistOperateRecordVo> operateRecordVoList = operateRecordService.getPageList(specialistId, param).getList();
        if (operateRecordVoList != null && !operateRecordVoList.isEmpty()) {
            List<Long> operateRecordIds = operateRecordVoList.stream().map(SpecialistOperateRecordVo::getId).collect(Collectors.toList());
            operateRecordService.removeByIds(operateRecordIds);
        }
        // 接着开始删除其他的关联数据，主要是问题流转信息表
        LambdaQueryWrapper<SpecialistQuestionRecord> questionRecordWrapper = new QueryWrapper<SpecialistQuestionRecord>().lambda().eq(SpecialistQuestionRecord::getReceiveSpecialistId, specialistId).or().eq(SpecialistQuestionRecord::getTransferSpecialistId, specialistId);
        // Matches records where the specialist either received or transferred a question, so both
        // sides of a transfer are removed.
        List<SpecialistQuestionRecord> questionRecords = questionRecordService.list(questionRecordWrapper);
        if (questionRecords != null && !questionRecords.isEmpty()) {
            List<Long> questionRecordIds = questionRecords.stream().map(SpecialistQuestionRecord::getId).collect(Collectors.toList());
            questionRecordService.removeByIds(questionRecordIds);
            // Question ids come from those records and may repeat when one question has several
            // records involving this specialist.
            List<Long> questionIds = questionRecords.stream().map(SpecialistQuestionRecord::getQuestionId).collect(Collectors.toList());
            if (!questionIds.isEmpty()) {
                // 问题表
                questionService.removeByIds(questionIds);
                // 沟通表
                LambdaQueryWrapper<SpecialistQuickCommunicate> communicateWrapper = new QueryWrapper<SpecialistQuickCommunicate>().lambda().eq(SpecialistQuickCommunicate::getSpecialistId, specialistId).or().in(SpecialistQuickCommunicate::getQuestionId, questionIds);
                // Communications are selected by this specialist or by any of the deleted
                // questions, so messages from other specialists on those questions are removed as
                // well.
                List<SpecialistQuickCommunicate> quickCommunicateList = quickCommunicateService.list(communicateWrapper);
                if (quickCommunicateList != null && !quickCommunicateList.isEmpty()) {
                    List<Long> quickCommunicateIds = quickCommunicateList.stream().map(SpecialistQuickCommunicate::getId).collect(Collectors.toList());
                    quickCommunicateService.removeByIds(quickCommunicateIds);
                }
            }
        }
        // 最后删除专家信息表
        specialistInfoService.removeById(specialistId);
        // 删除该专家关联的有效专家用户
        LambdaQueryWrapper<SpecialistUser> userWrapper = Wrappers.lambdaQuery(SpecialistUser.class);
        // Only user rows still marked valid are considered, and only the first match is removed. A
        // specialist who never signed in has no user row.
        userWrapper.eq(SpecialistUser::getSpecialistId, specialistId).eq(BaseEntity::getIsValid, Constant.TRUE);
        List<SpecialistUser> specialistUsers = specialistUserService.list(userWrapper);
        if (!specialistUsers.isEmpty()) {
            specialistUserService.removeById(specialistUsers.get(0));
        }

    }

    @Override
    public PageInfo<SpecialistActiveVo> specialistActive(SpecialistActiveParam param) {
        return specialistInfoService.specialistActive(param);
    }

    /**
     * 编辑专家隐藏状态
     *
     * @param id
     * @return
     */
    @Override
    @Transactional
    public ResponseData<String> editIsvalidStatus(Long id, Long userId) {

        SpecialistInfo specialistInfo = specialistInfoService.getById(id);
        if (specialistInfo == null) {
            return ResponseData.fail("传入信息有误，查询不到对应专家");
        }
        // Unlike editEnteringStatus, this toggle has no fallback guard and writes no operation
        // record.
        Boolean isValid = specialistInfo.getIsValid();
        String msg;
        if (!isValid) {
            specialistInfo.setIsValid(true);
            msg = "专家已取消隐藏";
        } else {
            specialistInfo.setIsValid(false);
            msg = "专家已隐藏";
        }
        specialistInfo.setUpdateDate(LocalDateTime.now());
        specialistInfo.setUpdateBy(userId);
        specialistInfoService.updateById(specialistInfo);
        return ResponseData.success(msg);
    }

    /**
     * 设置兜底专家，原兜底专家取消兜底
     *
     * @param id
     * @param userId
     * @return
     */
    @Override
    @Transactional
    public ResponseData<String> editFallbackStatus(Long id, Long userId) {
        SpecialistInfo oldData = specialistInfoService.getById(id);
        if (oldData == null) {
            return ResponseData.fail("传入信息有误，查询不到对应专家");
        }
        // Type 2 is the value typeStr2Type assigns to cells containing 二级, and such specialists
        // are refused here.
        if (Objects.equals(oldData.getType(), (byte) 2)) {
            return ResponseData.fail("第二响应专家无需设置兜底专家");
        }
        // Fetches the current fallback specialist tied to this id, or null when there is none; if
        // it is this same specialist, the call stops without changes.
        SpecialistInfo oldFallbackDB = specialistInfoService.getFallBackById(id);
        if (oldFallbackDB != null && Objects.equals(oldData.getId(), oldFallbackDB.getId())) {
            return ResponseData.fail("当前专家为兜底专家，无需变更");
        }
        // 1、设置当前专家为兜底专家
        SpecialistInfo newData = new SpecialistInfo();
        // Fresh objects carrying only the id, the flag and the audit fields are written, while the
        // loaded rows serve as before-images for the operation log rather than being saved back.
        newData.setId(oldData.getId());
        newData.setIsFallback(true);
        newData.setUpdateDate(LocalDateTime.now());
        newData.setUpdateBy(userId);
        // 2、替换兜底专家，原兜底专家取消兜底设置
        if (oldFallbackDB != null) {
            SpecialistInfo oldFallback = new SpecialistInfo();
            oldFallback.setId(oldFallbackDB.getId());
            oldFallback.setIsFallback(false);
            oldFallback.setUpdateDate(LocalDateTime.now());
            oldFallback.setUpdateBy(userId);
            // The previous fallback is cleared and logged before the new one is set, within one
            // transaction. Example: with A as the fallback and B requested, A gets false, then B
            // gets true, and each change is logged against its loaded snapshot.
            specialistInfoService.updateById(oldFallback);
            specialistInfoService.addOperations(oldFallback, oldFallbackDB, 2, 2, userId);
        }
        specialistInfoService.updateById(newData);
        specialistInfoService.addOperations(newData, oldData, 2, 2, userId);
        // Succeeds with no message, unlike the other toggles.
        return ResponseData.success();
    }

    /**
     * Maps one sheet row by column index: 1 faceId, 2 full name, 3 mobile, 4 company, 5 expertise
     * codes, 6 job title, 7 type, 8 area text and area id, 9 info. Column 0 is the serial; it is
     * read only when the phone is rejected and must then hold digits for Long.valueOf. Cells are
     * cast to String, and indexes at or past the row size are never visited, so those fields stay
     * unset.
     */
    private SpecialistInfo rowToSpecialistInfo(RowModel specialist, Long userId, List<Long> invalidPhoneSerials) {
        SpecialistInfo info = new SpecialistInfo();
        for (int i = 1; i < specialist.size(); i++) {
            switch (i) {
                case 1:
                    info.setFaceId((String) specialist.get(i));
                    break;
                case 2:
                    info.setFullname((String) specialist.get(i));
                    break;
                case 3:
                    String phone = (String) specialist.get(i);
                    // A rejected phone leaves userMobile unset and records the serial; the row is
                    // still built and added, and the caller stops before saving.
                    if (isValidPhoneNumber(phone)) {
                        info.setUserMobile(phone);
                    } else {
                        invalidPhoneSerials.add(Long.valueOf((String) specialist.get(0)));
                    }
                    break;
                case 4:
                    info.setCompanyName((String) specialist.get(i));
                    break;
                case 5:
                    String expertiseAreaStr = (String) specialist.get(i);
                    info.setExpertiseArea(expertiseAreaStr2ExpertiseArea(expertiseAreaStr));
                    break;
                case 6:
                    info.setJobTitle((String) specialist.get(i));
                    break;
                case 7:
                    String typeStr = (String) specialist.get(i);
                    info.setType(typeStr2Type(typeStr));
                    break;
                case 8:
                    String areaAddress = (String) specialist.get(i);
                    // Separators are removed only from the stored address, while the lookup below
                    // still uses the raw text. Example: 'A》B' is stored as 'AB', but 'A》B' is sent
                    // to getAreaByName.
                    String areaName = areaAddress;
                    // 去掉地址中的 》 ＞ > 这三种分隔符
                    areaName = StringUtils.replace(areaName, "》", "");
                    areaName = StringUtils.replace(areaName, "＞", "");
                    areaName = StringUtils.replace(areaName, ">", "");
                    info.setAreaAddress(areaName);
                    // 调用dubbo接口，根据地区名称获取地区id
                    AreaModel area = sysAreaProvideService.getAreaByName(areaAddress);
                    // No match leaves areaId unset without failing the row.
                    if (area != null) {
                        info.setAreaId(area.getId());
                    }
                    break;
                case 9:
                    info.setInfo((String) specialist.get(i));
            }
        }
        info.setUpdateDate(LocalDateTime.now());
        info.setUpdateBy(userId);
        // Every imported row is marked as entered and stamped with the importing user; no id is
        // set here.
        info.setIsEntering(true);
        return info;
    }

    /**
     * Turns separated labels into comma-joined enum codes, splitting on only one separator kind,
     * with '/' taking precedence over '、', so 'a/b、c' splits into 'a' and 'b、c'. Example: 'x / y'
     * gives the parts 'x ' and ' y', which are trimmed to 'x' and 'y' and joined as 'codeX,codeY'.
     * Null or empty input yields an empty string.
     */
    private String expertiseAreaStr2ExpertiseArea(String expertiseAreaStr) {
        if (expertiseAreaStr != null && !expertiseAreaStr.isEmpty()) {
            // 按 / 或 、 拆分，各项可能存在空格
            String[] split;
            if (expertiseAreaStr.contains("/")) {
                split = expertiseAreaStr.split("/");
            } else if (expertiseAreaStr.contains("、")) {
                split = expertiseAreaStr.split("、");
            }else{
                split = new String[]{expertiseAreaStr.trim()};
            }
            // 实例化拼接 sb
            StringBuilder sb = new StringBuilder();
            // 每个 val 去除空格后转换为枚举编码，逗号拼接
            for (String s : split) {
                // The comma is added before every part after the first, so the result has no
                // trailing separator.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                String code = SpecialistExpertiseAreaEnum.getCode(s.trim());
                sb.append(code);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * typeStr must not be null. 二级 is tested first, so text containing both labels maps to 2, and
     * text containing neither maps to 0.
     */
    private Byte typeStr2Type(String typeStr) {
        if (typeStr.contains("二级")) {
            return (byte) 2;
        } else if (typeStr.contains("一级")) {
            return (byte) 1;
        } else {
            return (byte) 0;
        }
    }

    /**
     * Writes the bytes to path/name, creating the directory chain when it is absent, and returns
     * that file. An existing file with the same name is truncated and overwritten; the importer
     * deletes the returned file after upload.
     */
    public File byteToFile(byte[] bytes, String path, String name) throws IOException {
        File dir = new File(path);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try (FileOutputStream fout = new FileOutputStream(file);
             BufferedOutputStream bout = new BufferedOutputStream(fout)) {
            bout.write(bytes);
        }
        return file;
    }

    // 创建并添加系统文件模型
    public SysFileModel createAndAddSysFileModel(String fileName, File outputFile, String uploadDir, Long userId) throws IOException {
        // Builds the file record from the local copy, which must still exist because its size and
        // checksum are read here, then returns the model from addSysFile, whose id the importer
        // stores as faceId.
        SysFileModel fileModel = new SysFileModel();
        fileModel.setFileName(fileName);
        fileModel.setResource(FileResourceEnum.TOWNSHIP_MANAGE.getValue());
        // Size is stored as human-readable text, for example 2048 bytes becomes '2 KB'.
        fileModel.setFileSize(FileUtils.byteCountToDisplaySize(FileUtils.sizeOf(outputFile)));
        // The extension is the text after the last dot, so 'abc123.png' gives 'png', and a name
        // without a dot gives an empty string.
        fileModel.setFileExt(fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".") + 1) : "");
        // The hash is the CRC32 checksum of the file, written as a decimal number.
        fileModel.setFileHash(String.valueOf(FileUtils.checksumCRC32(outputFile)));
        fileModel.setOssUrl(uploadDir);
        fileModel.setDescription("");
        return sysFileProvideService.addSysFile(fileModel, userId);
    }

    /**
     * Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
     * more digits. For example, 15 followed by 4 is rejected because the 15 range skips 4. The
     * pattern is compiled on every call, and phoneNumber must not be null.
     */
    public boolean isValidPhoneNumber(String phoneNumber) {
        // 定义正则表达式
        String regex = "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$";

        // 创建 Pattern 对象
        Pattern pattern = Pattern.compile(regex);

        // 创建 Matcher 对象
        Matcher matcher = pattern.matcher(phoneNumber);

        // 进行匹配
        return matcher.matches();
    }
}
