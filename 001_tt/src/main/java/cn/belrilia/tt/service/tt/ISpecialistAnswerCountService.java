/*
 * Declares responsivity statistics over SpecialistAnswerCount rows: one summary SpecialistCountVo,
 * plus two PageHelper PageInfo results, a summary list and a detail list.
 * SpecialistAnswerCountServiceImpl implements it, paging by the model's page and rows.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.model.SpecialistCountModel;
import cn.belrilia.tt.vo.SpecialistCountDetailVo;
import cn.belrilia.tt.vo.SpecialistCountVo;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.pagehelper.PageInfo;

public interface ISpecialistAnswerCountService extends IService<SpecialistAnswerCount> {
    SpecialistCountVo getResponsivityData(SpecialistCountModel model);

    PageInfo<SpecialistCountVo> getResponsivityListData(SpecialistCountModel model);

    PageInfo<SpecialistCountDetailVo> getResponsivityDetail(SpecialistCountModel model);
}
