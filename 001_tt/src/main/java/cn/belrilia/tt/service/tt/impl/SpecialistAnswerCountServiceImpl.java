/*
 * Serves responsivity statistics by delegating to SpecialistAnswerCountMapper queries, and uses
 * the 2024 variant of each query when the model's queryBak is "2024". The summary call adds the
 * system specialist's receive count, and the two list calls page their query with PageHelper and
 * wrap the result in PageInfo. All methods run in a read-only transaction.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.dao.tt.SpecialistAnswerCountMapper;
import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.model.SpecialistCountModel;
import cn.belrilia.tt.service.tt.ISpecialistAnswerCountService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.vo.SpecialistCountDetailVo;
import cn.belrilia.tt.vo.SpecialistCountVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@AllArgsConstructor
public class SpecialistAnswerCountServiceImpl extends ServiceImpl<SpecialistAnswerCountMapper, SpecialistAnswerCount> implements ISpecialistAnswerCountService {


    private final ISpecialistInfoService specialistInfoService;

    @Override
    public SpecialistCountVo getResponsivityData(SpecialistCountModel model) {

        SpecialistCountVo vo;

        // Objects.equals is null-safe, so a null queryBak, like any value other than "2024",
        // selects the default query.
        if(Objects.equals("2024",model.getQueryBak())){
            vo = baseMapper.getResponsivityData2024(model);
        }else{
            vo = baseMapper.getResponsivityData(model);
        }

        // Only area levels 0 and 1 get the system specialist's receive count. Other levels, and a
        // missing count row (null), leave sysReceiveNum unset.
        if (vo != null && (model.getAreaLevel() == 0 || model.getAreaLevel() == 1)) {
            SpecialistInfoVo sysSpecialist;
            // The 2024 branch reads the system specialist through this mapper, while the default
            // branch goes through ISpecialistInfoService; both pass false as the second argument.
            if(Objects.equals("2024",model.getQueryBak())){
                sysSpecialist = baseMapper.getSpecialistInfoById2024(SpecialistConstants.SYS_SPECIALIST_ID,false);
            }else{
                sysSpecialist = specialistInfoService.getSpecialistInfoById(SpecialistConstants.SYS_SPECIALIST_ID, false);
            }
            // A missing system specialist row leaves sysReceiveNum unset.
            if (sysSpecialist != null) {
                vo.setSysReceiveNum(sysSpecialist.getReceiveCount());
            }
        }
        return vo;
    }

    @Override
    public PageInfo<SpecialistCountVo> getResponsivityListData(SpecialistCountModel model) {
        // PageHelper.startPage applies to the next query run on this thread, so the mapper select
        // must follow with no other query between them. For example, page 2 with rows 10 returns
        // rows 11 to 20.
        PageHelper.startPage(model.getPage(), model.getRows());
        List<SpecialistCountVo> list;
        if(Objects.equals("2024",model.getQueryBak())){
            list= baseMapper.getResponsivityListData2024(model);
        }else{
            list = baseMapper.getResponsivityListData(model);
        }

        // PageInfo reads the paging details, such as the total, from the list that the paged query
        // returned.
        return new PageInfo<>(list);
    }

    @Override
    public PageInfo<SpecialistCountDetailVo> getResponsivityDetail(SpecialistCountModel model) {
        // Same paging rule as the list above: startPage must come right before the one mapper
        // select.
        PageHelper.startPage(model.getPage(), model.getRows());
        List<SpecialistCountDetailVo> list;
        if(Objects.equals("2024",model.getQueryBak())){
            list = baseMapper.getResponsivityDetail2024(model);
        }else{
            list= baseMapper.getResponsivityDetail(model);
        }
        return new PageInfo<>(list)  ;
    }
}
