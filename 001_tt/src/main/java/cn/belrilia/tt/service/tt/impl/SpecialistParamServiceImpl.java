/*
 * Saves specialist system parameters in one batch, stamping update fields on every parameter and
 * creation fields only on those without an id.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.belrilia.tt.dao.tt.SpecialistParamMapper;
import cn.belrilia.tt.entity.SpecialistParam;
import cn.belrilia.tt.model.SpecialistModel;
import cn.belrilia.tt.service.tt.ISpecialistParamService;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @desc:   专家系统参数
 */
@Service
@Transactional(readOnly = true)
public class SpecialistParamServiceImpl extends ServiceImpl<SpecialistParamMapper, SpecialistParam> implements ISpecialistParamService {

    @Override
    @Transactional(readOnly = false)
    public void saveSysParam(SpecialistModel model, Long userId) {
        // A null model or an empty parameter list returns without writing.
        if (model == null || model.getParamList().isEmpty()){
            return;
        }
        List<SpecialistParam> paramList = model.getParamList();
        for (SpecialistParam param :paramList){
            param.setUpdateBy(userId);
            param.setUpdateDate(LocalDateTime.now());
            // Only parameters with no id get creator fields; saveOrUpdateBatch then decides per
            // entity from its id whether to insert or update.
            if (param.getId() == null){
                param.setCreateBy(userId);
                param.setCreateDate(LocalDateTime.now());
            }
        }
        this.saveOrUpdateBatch(paramList);

    }
}
