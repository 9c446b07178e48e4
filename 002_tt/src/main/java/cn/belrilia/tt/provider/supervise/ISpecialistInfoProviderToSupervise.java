package cn.belrilia.tt.provider.supervise;

import cn.belrilia.common.framework.database.persistence.ResponseData;
import cn.belrilia.common.framework.jqgrid.JqGridData;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.ReplyTemplate;
import cn.belrilia.tt.entity.SpecialistParam;
import cn.belrilia.tt.model.ReplyTemplateModel;
import cn.belrilia.tt.model.SpecialistActiveParam;
import cn.belrilia.tt.model.SpecialistCountModel;
import cn.belrilia.tt.model.SpecialistInfoModel;
import cn.belrilia.tt.model.SpecialistModel;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.vo.SpecialistActiveVo;
import cn.belrilia.tt.vo.SpecialistCountDetailVo;
import cn.belrilia.tt.vo.SpecialistCountVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistOperateRecordVo;
import cn.belrilia.tt.vo.SpecialistQuestionRecordVo;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.util.List;

/**
 * 在线问诊专家信息ProviderToSupervise
 */
public interface ISpecialistInfoProviderToSupervise {

    /**
     * 根据专家用户账号查询专家信息
     *
     * @param id            专家用户id
     * @param isMaintenance 是否维护查询，为真时隐藏专家也可查
     * @return
     */
    SpecialistInfoVo getSpecialistInfoById(Long id, Boolean isMaintenance);

    /**
     * 查询列表
     *
     * @param specialistInfoModel
     * @return
     */
    PageInfo<SpecialistInfoVo> getSpecialistInfoList(SpecialistInfoModel specialistInfoModel);

    /**
     * 保存
     *
     * @param specialistInfoDto
     * @param operateType       0新增 1 编辑
     * @param userId            操作人id
     */
    void saveSpecialistInfo(SpecialistInfoDto specialistInfoDto, Integer operateType, Long userId);

    /**
     * 强制入库/解除入库
     * @param id
     * @param userId
     * @return
     */
    ResponseData<String> editEnteringStatus(Long id, Long userId);

    /**
     * 查询响应率统计数据
     *
     * @param countModel
     * @return
     */
    SpecialistCountVo getResponsivityData(SpecialistCountModel countModel);

    /**
     * 查询响应率列表数据
     *
     * @param countModel
     * @return
     */
    JqGridData<SpecialistCountVo> getResponsivityListData(SpecialistCountModel countModel);

    /**
     * 查询响应率详情数据
     *
     * @param countModel
     * @return
     */
    JqGridData<SpecialistCountDetailVo> getResponsivityDetail(SpecialistCountModel countModel);

    /**
     * 查询用户操作记录数据
     *
     * @param specialistId
     * @param jqGridParam
     * @return
     */
    PageInfo<SpecialistOperateRecordVo> getOperateList(Long specialistId, JqGridParam jqGridParam);

    /**
     * 查询用户转诊记录数据
     *
     * @param questionId
     * @return
     */
    List<SpecialistQuestionRecordVo> getTransferList(Long questionId);

    /**
     * 设置专家系统参数
     *
     * @param model
     * @param userId
     */
    void saveSysParam(SpecialistModel model, Long userId);

    /**
     * 查询专家系统参数列表
     *
     * @return
     */
    List<SpecialistParam> sysParamList();

    /**
     * 查询快问快答列表数据
     *
     * @param jqGridParam
     * @param model
     * @return
     */
    PageInfo<SpecialistQuickQuestionVo> getQuestionListBySearch(JqGridParam jqGridParam, SpecialistQuickQuestionModel model);

    /**
     * 查询问题详情
     *
     * @param questionId
     * @param specialistId
     * @return
     */
    SpecialistQuickQuestionVo getQuestionInfo(Long questionId, Long specialistId);

    /**
     * 查询预设回复列表
     *
     * @param specialistId
     * @return
     */
    List<ReplyTemplate> getPageList(Long specialistId);

    /**
     * 添加自定义预设回复
     *
     * @param templateModel
     */
    void addTemplateList(ReplyTemplateModel templateModel);

    /**
     * 删除自定义预设回复
     *
     * @param templateModel
     */
    void deleteTemplateList(ReplyTemplateModel templateModel);

    /**
     * 导入专家
     *
     * @param sysFileModel
     * @param operatorType
     * @param userId
     * @return
     */
    ResponseData<String> importSpecialist(SysFileModel sysFileModel, Integer operatorType, Long userId) throws IOException;

    /**
     * 根据ID 查询最新专科专长
     *
     * @param questionId
     * @return
     */
    SpecialistInfoVo getLatestSpecialistInfo(Long questionId);

    /**
     * 根据ID 删除专家信息
     *
     * @param specialistId
     */
    void delSpecialistInfo(Long specialistId);

    /**
     * 查询专家活跃度列表
     *
     * @param specialistActiveParam
     * @return
     */
    PageInfo<SpecialistActiveVo> specialistActive(SpecialistActiveParam specialistActiveParam);

    /**
     * 设置专家有效无效状态
     * @param id
     * @param userId
     * @return
     */
    ResponseData<String> editIsvalidStatus(Long id, Long userId);

    /**
     * 设置专家任务回流状态
     * @param id
     * @param userId
     * @return
     */
    ResponseData<String> editFallbackStatus(Long id, Long userId);
}
