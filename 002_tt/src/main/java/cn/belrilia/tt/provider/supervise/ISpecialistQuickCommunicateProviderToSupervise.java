package cn.belrilia.tt.provider.supervise;

import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;

import java.util.List;

/**
 * 在线问诊五库沟通信息provider
 */
public interface ISpecialistQuickCommunicateProviderToSupervise {

    /**
     * 查询沟通列表
     *
     * @param communicateModel
     * @return
     */
    List<SpecialistQuickCommunicateVo> getSpecialistCommunicateList(SpecialistQuickCommunicateModel communicateModel);

    /**
     * 回复沟通信息
     *
     * @param communicateModel
     */
    void doReply(SpecialistQuickCommunicateModel communicateModel);
}
