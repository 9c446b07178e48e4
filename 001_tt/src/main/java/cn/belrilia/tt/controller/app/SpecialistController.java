/*
 * Serves the specialist-side HTTP endpoints under /specialist. They cover transferring a question
 * to another specialist, reading transfer history, listing and editing specialist profiles,
 * importing profiles from an uploaded file, searching questions, managing saved reply templates,
 * and paging the specialist's companies. Most handlers take the specialist id from the Shiro
 * principal rather than from the request, so each call is scoped to the logged-in specialist's own
 * data. Local services return records or VOs, and face images are then fetched one by one from the
 * remote file service before the response is built.
 */
package cn.belrilia.tt.controller.app;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.belrilia.common.annotation.Log;
import cn.belrilia.common.framework.jqgrid.JqGridData;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.common.framework.logback.SensitiveConverter;
import cn.belrilia.common.framework.web.repeatform.RepeatUrlFormData;
import cn.belrilia.framework.core.domain.ResponseData;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseSearchModel;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.datacentre.provider.ICompanyProvideBySuperviseService;
import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;
import cn.belrilia.modules.platform.model.AreaModel;
import cn.belrilia.tt.bootstrap.security.service.ShiroUtil;
import cn.belrilia.tt.controller.ControllerSupport;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.ReplyTemplate;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.annotation.RequestLimit;
import cn.belrilia.tt.model.ReplyTemplateModel;
import cn.belrilia.tt.model.SpecialistInfoModel;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.provider.supervise.ISpecialistInfoProviderToSupervise;
import cn.belrilia.tt.service.tt.IReplyTemplateService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistQuestionRecordVo;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 专家端 专家信息
 */
@RestController
@RequestMapping("/specialist")
@RequiredArgsConstructor
public class SpecialistController extends ControllerSupport {

    /**
     * Stores and reads transfer records; transferQuestion uses it both to create the record and to
     * set the receiver.
     */
    private final ISpecialistQuestionRecordService questionRecordService;

    private final ISpecialistInfoService specialistInfoService;

    private final ISpecialistInfoProviderToSupervise specialistInfoProvider;

    /**
     * Question service used for expert matching during transfer and for question search, detail
     * and company paging.
     */
    private final ISpecialistQuickQuestionService questionService;

    private final IReplyTemplateService replyTemplateService;


    /**
     * These three fields are not final, so the generated constructor leaves them out and Dubbo
     * fills them as remote references.
     */
    @DubboReference
    private ISysFileProvideService sysFileProvideService;

    /**
     * The area and company references request provider version 1.0.0, while the file reference
     * above sets no version.
     */
    @DubboReference(version = "1.0.0")
    private ISysAreaProvideService sysAreaProvideService;

    @DubboReference(version = "1.0.0")
    private ICompanyProvideBySuperviseService companyService;

    /**
     * 转接问题
     * @param record
     * @return
     */
    @PostMapping("/transferQuestion")
    public ResponseData<Long> transferQuestion(@RequestBody SpecialistQuestionRecord record){
        // Transfer type is forced to 1 whatever the client sent.
        record.setTransferType(1);
        // 添加问题转接记录
        SpecialistQuestionRecord questionRecord =
                questionRecordService.transferQuestion(record, ShiroUtil.getShiroPrincipal().getUser().getSpecialistId());
        // A null record from the service stops the flow here: no matching runs, no receiver is
        // set, and a failure with a null message is returned.
        if (questionRecord != null) {
            // Copies the target specialist chosen by the record service onto the request, so the
            // matching step below works from that choice.
            record.setTransferSpecialistId(questionRecord.getTransferSpecialistId());
            // 转接问题并匹配接收专家
            Long receiveId = questionService.transferAndMatchExpertId(record);
            // 设置问题的接收专家
            questionRecordService.setReceiveSpecialist(record.getQuestionId(), record.getUpdateDate(),
                    receiveId, ShiroUtil.getShiroPrincipal().getUser().getSpecialistId());
            // Success carries the id of the new transfer record, not the id of the receiving
            // specialist.
            return ResponseData.success(questionRecord.getId());
        }
        else {
            return ResponseData.fail(null);
        }
    }

    /**
     * 获取问题的转接记录
     * @param questionId 问题ID
     * @return
     */
    @GetMapping("/getTransferList")
    public ResponseData<List<SpecialistQuestionRecordVo>> getTransferList(Long questionId){
        // Rejects a missing id up front with an explicit message instead of passing null to the
        // query.
        if(questionId == null){
            return ResponseData.fail("问题id不能为空。");
        }
        List<SpecialistQuestionRecordVo> transferList = questionRecordService.getTransferList(questionId);
        return ResponseData.success(transferList);

    }

    /**
     * 获取用户端 专家列表数据
     *
     * @return 返回结果集
     */
    @Log(title = "专家信息列表数据")
    @GetMapping("/getSpecialistInfoList")
    public ResponseData<PageInfo<SpecialistInfoVo>> getSpecialistInfoList(SpecialistInfoModel model) {
        PageInfo<SpecialistInfoVo> data = specialistInfoService.getSpecialistInfoListToUser(model);
        // Each VO with a faceId gets its face file model from a remote call, so a page of n rows
        // with faces makes n extra calls.
        data.getList().forEach(vo -> {
            if (vo.getFaceId() != null) {
                vo.setFace(sysFileProvideService.getFileById(vo.getFaceId()));
            }
        });
        return ResponseData.success(data);
    }


    /**
     * 从上传的文件导入专家档案信息
     * @param fileId
     * @return {@link ResponseData}
     */
    @RepeatUrlFormData
    @Log(title = "专家档案信息导入", type = 23)
    @PostMapping("/import")
    @RequestLimit(second = 10, maxCount = 1)
    public ResponseData<String> importSpecialist(Long fileId) throws IOException {
        // The annotations add a repeat-submit guard and a limit configured as second = 10,
        // maxCount = 1.
        SysFileModel file = sysFileProvideService.getFileById(fileId);
        // An unknown file id stops the import before the provider is called.
        if (file == null) {
            return ResponseData.fail("文件为空");
        }

        // The import is attributed to the user's own id, not the specialist id, and 1 is passed as
        // the second argument.
        Long userId = ShiroUtil.getShiroPrincipal().getUser().getId();
        specialistInfoProvider.importSpecialist(file, 1, userId);
        return ResponseData.success("导入成功");
    }

    /**
     * 保存专家信息
     *
     * @param dto 入参
     * @return 返回结果集
     */
    @Log(title = "专家信息保存")
    @PostMapping("/saveSpecialistInfo")
    public ResponseData<String> saveSpecialistInfo(@RequestBody SpecialistInfoDto dto) {
        // The id in the body is required because it is compared with the logged-in specialist's
        // record below.
        if (dto.getId() == null) {
            return ResponseData.fail("专家ID不能为空");
        }
        SpecialistUser user = ShiroUtil.getShiroPrincipal().getUser();

        SpecialistInfo dbInfo = specialistInfoService.getById(user.getSpecialistId());
        // Saves only when the body's id matches the record of the logged-in specialist. For
        // example, a user whose specialist record is 7 sending id 8 gets the "not the same
        // account" failure.
        if (dbInfo != null && dbInfo.getId().equals(dto.getId())) {
            if (dto.getAreaId() != null) {
                // A known area id replaces areaAddress with the area's full name; an unknown one
                // leaves whatever the client sent.
                AreaModel area = sysAreaProvideService.getAreaById(dto.getAreaId());
                if (area != null) {
                    dto.setAreaAddress(area.getFullname());
                }
            }
            // 姓名和手机号直接使用db中的数据信息
            dto.setFullname(dbInfo.getFullname());
            // Name and mobile are always overwritten from the stored record, so this endpoint
            // cannot change them.
            dto.setUserMobile(dbInfo.getUserMobile());


            // Passes 1 and the logged-in specialist id along with the DTO.
            specialistInfoService.saveSpecialistInfo(dto, 1, user.getSpecialistId());
            return ResponseData.success("保存成功");
        }
        else {
            return ResponseData.fail("您登录的账号和您操作的账号不是同一个");
        }

    }

    /**
     * 获取专家信息 - 用户端
     *
     * @param id
     * @return
     */
    @Log(title = "专家信息详情数据")
    @GetMapping("/getSpecialistInfoById")
    public ResponseData<SpecialistInfoVo> getSpecialistInfoById(Long id) {
        // The service is queried even for a null id, but a null id or a missing record both
        // produce the failure message.
        SpecialistInfoVo vo = specialistInfoService.getSpecialistInfoById(id, false);
        if (id != null && vo != null) {
            if (vo.getFaceId() != null) {
                vo.setFace(sysFileProvideService.getFileById(vo.getFaceId()));
            }
            return ResponseData.success(vo);
        }
        else {
            return ResponseData.fail("传入ID有误，查询不到当前专家");
        }
    }

    /**
     * 问题最新匹配的专家信息
     *
     * @param questionId
     * @return
     */
    @Log(title = "问题最新匹配的专家信息")
    @GetMapping("/getLatestSpecialistInfo")
    public ResponseData<SpecialistInfoVo> getLatestSpecialistInfo(Long questionId) {
        // Unlike the detail endpoint, no match yields success with null data rather than a
        // failure.
        SpecialistInfoVo vo = specialistInfoService.getLatestSpecialistInfo(questionId);
        if (vo != null && vo.getFaceId() != null) {
            vo.setFace(sysFileProvideService.getFileById(vo.getFaceId()));
        }
        return ResponseData.success(vo);
    }

    /**
     * 通过条件查询到当前登录专家的问题（分页）
     * @param pageParam
     * @param queParam
     * @return
     */
    @Log(title = "专家条件查询问题列表")
    @GetMapping("/getQuestionListBySearch")
    public ResponseData<PageInfo<SpecialistQuickQuestionVo>> getQuestionListBySearch(JqGridParam pageParam, SpecialistQuickQuestionModel queParam){

        //专家ID
        queParam.setExpertId(ShiroUtil.getShiroPrincipal().getUser().getSpecialistId());
        // expertId was overwritten from the principal above, so any expert id in the query string
        // is ignored.
        PageInfo<SpecialistQuickQuestionVo> questionPage =
                questionService.getQuestionListBySearch(pageParam, queParam);
        return ResponseData.success(questionPage);
    }



    /**
     * 问题详情
     * @param id 问题ID
     * @return
     */
    @Log(title = "问题详情")
    @GetMapping("/getQuestionInfo")
    public ResponseData<SpecialistQuickQuestionVo> getQuestionInfo(Long id){
        // The current specialist id is passed along with the question id.
        SpecialistQuickQuestionVo question = questionService.getQuestionInfo(id,
                ShiroUtil.getShiroPrincipal().getUser().getSpecialistId());
        return ResponseData.success(question);
    }

    /**
     * 回复模板列表
     * @return
     */
    @Log(title = "回复模板列表")
    @GetMapping("/getTemplateList")
    public ResponseData<List<ReplyTemplate>> getTemplateList(){
        // The template list is keyed only by the logged-in specialist id and is returned as a
        // plain list.
        return ResponseData.success(replyTemplateService.getPageList(
                ShiroUtil.getShiroPrincipal().getUser().getSpecialistId()));
    }

    /**
     * 收藏回复
     * @param model
     * @return
     */
    @Log(title = "收藏回复")
    @PostMapping("/addTemplateList")
    public ResponseData<String> addTemplateList(@RequestBody ReplyTemplateModel model){
        // The owner is taken from the principal, so a client cannot add templates to another
        // specialist.
        model.setSpecialistId(ShiroUtil.getShiroPrincipal().getUser().getSpecialistId());
        replyTemplateService.addTemplateList(model);
        return ResponseData.success();
    }

    /**
     * 取消收藏
     * @param model
     * @return
     */
    @Log(title = "取消收藏")
    @PostMapping("/deleteTemplateList")
    public ResponseData<String> deleteTemplateList(@RequestBody ReplyTemplateModel model){
        // The owner is again overwritten from the principal, so only the caller's own templates
        // are targeted.
        model.setSpecialistId(ShiroUtil.getShiroPrincipal().getUser().getSpecialistId());
        replyTemplateService.deleteTemplateList(model);
        return ResponseData.success();
    }

    /**
     * 当前专家管理的企业（分页）
     * @param comParam
     * @return
     */
    @GetMapping("/companyPage")
    public ResponseData<JqGridData<CompanySuperviseModel>> getCompanyPage(CompanySuperviseSearchModel comParam, int page, int rows) {
        // page and rows are primitive ints, so the request must supply both; the whole user object
        // is passed so the service can scope the companies.
        SpecialistUser user = ShiroUtil.getShiroPrincipal().getUser();
        JqGridData<CompanySuperviseModel> companyPage = questionService.getCompanyPage(comParam,user, page, rows);
        return ResponseData.success(companyPage);
    }

    private static void expertInfoDesensitization(List<SpecialistQuestionRecordVo> transferList) {
        // 脱敏
        if (CollUtil.isNotEmpty(transferList)) {
            // Blank or null names become an empty string; other names go through
            // SensitiveConverter.maskPartialData with arguments 0 and 1.
            transferList.forEach(t -> t.setSpecialistName(StrUtil.isBlank(t.getSpecialistName()) ? "" : SensitiveConverter.maskPartialData(t.getSpecialistName(), 0, 1)));
        }
    }
}
