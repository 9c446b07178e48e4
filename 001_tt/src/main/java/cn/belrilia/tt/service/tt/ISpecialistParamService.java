/*
 * Declares one save of system parameters from a SpecialistModel, taking the acting operator's id.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.tt.entity.SpecialistParam;
import cn.belrilia.tt.model.SpecialistModel;

import com.baomidou.mybatisplus.extension.service.IService;

public interface ISpecialistParamService extends IService<SpecialistParam> {

    void saveSysParam(SpecialistModel model, Long operatorId);
}
