/*
 * Stores and pages the operate-log rows for specialists. addOperateList stamps each incoming
 * record with a snowflake id, the operator and one shared timestamp, then batch-inserts them.
 * getPageList returns one specialist's log rows a page at a time.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.snowflake.IdWorker;
import cn.belrilia.tt.dao.tt.SpecialistOperateRecordMapper;
import cn.belrilia.tt.entity.SpecialistOperateRecord;
import cn.belrilia.tt.service.tt.ISpecialistOperateRecordService;
import cn.belrilia.tt.vo.SpecialistOperateRecordVo;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * TT专家操作记录表(SpecialistOperateRecord)
 */

@Service
@Transactional
public class SpecialistOperateRecordServiceImpl extends ServiceImpl<SpecialistOperateRecordMapper, SpecialistOperateRecord> implements ISpecialistOperateRecordService {

    @Autowired
    protected  IdWorker idworker;

    @Override
    public PageInfo<SpecialistOperateRecordVo> getPageList(Long specialistId, JqGridParam jqGridParam) {
        PageHelper.startPage(jqGridParam.getPage(), jqGridParam.getRows());
        List<SpecialistOperateRecordVo> list = baseMapper.getPageList(specialistId);
        // An empty result returns a blank PageInfo instead of one built from the empty page list.
        if (CollectionUtils.isEmpty(list)) {
            return new PageInfo<>();
        }
        return new PageInfo<>(list);
    }

    @Override
    public void addOperateList(List<SpecialistOperateRecord> recordList,Long operatorId) {
        // A null or empty list writes nothing.
        if (CollectionUtils.isNotEmpty(recordList)){
            // One Date is created per call, so every record in the batch carries the same creation
            // time.
            Date date = new Date();
            recordList.forEach(e ->{
                e.setId(idworker.nextId());
                e.setCreateBy(operatorId);
                e.setCreateDate(date);
            });
            // Inserts are flushed in groups of 1000.
            this.saveBatch(recordList,1000);
        }
    }




}
