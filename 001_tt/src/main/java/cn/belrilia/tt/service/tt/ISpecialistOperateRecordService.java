/*
 * Declares specialist operation-record services: a PageHelper page of one specialist's records,
 * driven by a JqGridParam, and a batch add that takes a list of records with a single operator id.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.tt.entity.SpecialistOperateRecord;
import cn.belrilia.tt.vo.SpecialistOperateRecordVo;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface ISpecialistOperateRecordService extends IService<SpecialistOperateRecord> {

    PageInfo<SpecialistOperateRecordVo> getPageList(Long specialistId, JqGridParam jqGridParam);


    void addOperateList(List<SpecialistOperateRecord> recordList, Long operatorId);
}
