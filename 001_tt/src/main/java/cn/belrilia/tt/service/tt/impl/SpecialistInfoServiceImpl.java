/*
 * Manages specialist records: paged and single lookups go straight to the mapper queries, while
 * saves write the specialist rows and then build change-log entries. Both save paths, single and
 * batch, hand each created or updated entity to addOperations, which turns it into operate records
 * and passes them to the operate-record service in the same transaction. The log text comes from
 * the private label helpers, which turn stored codes and flags into display strings. Reads run
 * read-only by default, and the saving methods override this with their own write transactions.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.belrilia.common.util.StringUtils;
import cn.belrilia.encrypt.spring.utils.SpringEncryptUtils;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.snowflake.IdWorker;
import cn.belrilia.tt.converter.SpecialistInfoConverter;
import cn.belrilia.tt.dao.tt.SpecialistInfoMapper;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.SpecialistOperateRecord;
import cn.belrilia.tt.enums.SpecialistExpertiseAreaEnum;
import cn.belrilia.tt.enums.SpecialistJobTitleEnum;
import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.model.SpecialistActiveParam;
import cn.belrilia.tt.model.SpecialistInfoModel;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.service.tt.ISpecialistOperateRecordService;
import cn.belrilia.tt.vo.SpecialistActiveVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class SpecialistInfoServiceImpl extends ServiceImpl<SpecialistInfoMapper, SpecialistInfo> implements ISpecialistInfoService {

    /**
     * Source of snowflake ids for rows inserted through the batch path.
     */
    @Autowired
    protected  IdWorker idworker;

    private final SpecialistInfoConverter specialistInfoConverter;


    /**
     * Receives every change-log list that addOperations builds; its own class-level transaction
     * joins the caller's, so log rows commit or roll back with the specialist write.
     */
    @Autowired
    private ISpecialistOperateRecordService operateRecordService;

    /**
     * 获取专家列表
     * @param model
     * @return
     */
    @Override
    public PageInfo<SpecialistInfoVo> getSpecialistInfoList(SpecialistInfoModel model) {
        // PageHelper paginates only the next query run on this thread, so startPage must sit right
        // before the mapper call.
        PageHelper.startPage(model.getPage(), model.getRows());
        // The mapper returns a page-aware list, and PageInfo reads the total and page counts from
        // it.
        return new PageInfo<>(baseMapper.getSpecialistInfoList(model));
    }

    /**
     * 获取专家列表toUser
     * @param model
     * @return
     */
    @Override
    public PageInfo<SpecialistInfoVo> getSpecialistInfoListToUser(SpecialistInfoModel model) {
        // Same pagination pattern as getSpecialistInfoList, against the user-facing query.
        PageHelper.startPage(model.getPage(), model.getRows());
        return new PageInfo<>(baseMapper.getSpecialistInfoListToUser(model));
    }

    /**
     * id获取专家信息
     * @param id
     * @param isMaintenance
     * @return
     */
    @Override
    public SpecialistInfoVo getSpecialistInfoById(Long id,Boolean isMaintenance) {
        return baseMapper.getSpecialistInfoById(id,isMaintenance);
    }

    /**
     * 增加或修改专家基础信息
     * @param dto
     * @param operatorType
     * @param userId
     */
    @Override
    @Transactional
    public void saveSpecialistInfo(SpecialistInfoDto dto,Integer operatorType, Long userId) {
        // A null id in the converted entity means a new specialist; any other id is treated as an
        // update of that row.
        SpecialistInfo info = specialistInfoConverter.dto2entity(dto);
        LocalDateTime now = LocalDateTime.now();
        if (info.getId() == null){
            info.setCreateDate(now);
            info.setCreateBy(userId);
            info.setUpdateBy(userId);
            info.setUpdateDate(now);
            // addOperations reads info's id, so the log is written after the insert, which writes
            // the generated key back onto the entity.
            baseMapper.insert(info);
            //添加记录
            addOperations(info,null,operatorType,1,userId);
        }else {
            // The old row is loaded before updateById so the change log compares against the
            // values as they were before this save.
            SpecialistInfo oldData = baseMapper.selectById(info.getId());
            info.setUpdateBy(userId);
            info.setUpdateDate(now);
            baseMapper.updateById(info);
            addOperations(info,oldData,operatorType,2,userId);
        }
    }

    /**
     *  日志记录
     * @param newData
     * @param oldData
     * @param operatorType
     * @param type
     * @param userId
     */
    @Override
    public  void addOperations(SpecialistInfo newData,SpecialistInfo oldData,Integer operatorType,Integer type,Long userId){
        // type selects the log shape: 1 is a single creation entry, 2 is one entry per changed
        // field, 3 is an entering-status toggle; any other value leaves the list empty, and
        // addOperateList then writes nothing.
        List<SpecialistOperateRecord> recordList = new ArrayList<>();
        SpecialistOperateRecord operateRecord = new SpecialistOperateRecord();
        operateRecord.setSpecialistId(newData.getId());
        operateRecord.setOperatorType(operatorType);
        operateRecord.setType(type);
        if (operateRecord.getType() == 1){
            recordList.add(operateRecord);
        }else if (operateRecord.getType() == 2){
            // A field counts as changed only when the new value is non-blank (or non-null) and
            // differs from the old one, so a blank new value never logs a change; the avatar
            // change records only a fixed placeholder and label, not the values.
            if (StringUtils.isNotBlank(newData.getFaceId()) && !newData.getFaceId().equals(oldData.getFaceId())){
                recordList.add(setChangeContent("-","头像编辑",operateRecord));
            }
            if (StringUtils.isNotBlank(newData.getCompanyName()) && !newData.getCompanyName().equals(oldData.getCompanyName())){
                recordList.add(setChangeContent(oldData.getCompanyName(),newData.getCompanyName(),operateRecord));
            }
            if (StringUtils.isNotBlank(newData.getUserMobile()) && !newData.getUserMobile().equals(oldData.getUserMobile())){
                recordList.add(setChangeContent(oldData.getUserMobile(),newData.getUserMobile(),operateRecord));
            }
            if (StringUtils.isNotBlank(newData.getJobTitle()) && !newData.getJobTitle().equals(oldData.getJobTitle())){
                recordList.add(setChangeContent(oldData.getJobTitle(),newData.getJobTitle(),operateRecord));
            }
            if (newData.getType() != null && !newData.getType().equals(oldData.getType())){
                // Response level is logged as labels, e.g. old 1 and new 2 give the first- and
                // second-level strings from getTypeStr.
                recordList.add(setChangeContent(getTypeStr(oldData.getType()),getTypeStr(newData.getType()),operateRecord));
            }
            if (StringUtils.isNotBlank(newData.getExpertiseArea()) && !newData.getExpertiseArea().equals(oldData.getExpertiseArea())){
                recordList.add(setChangeContent(getExpertiseArea(oldData.getExpertiseArea()),getExpertiseArea(newData.getExpertiseArea()),operateRecord));
            }
            if (StringUtils.isNotBlank(newData.getInfo()) && !newData.getInfo().equals(oldData.getInfo())){
                recordList.add(setChangeContent(oldData.getInfo(),newData.getInfo(),operateRecord));
            }
            if (newData.getIsFallback() != null && !newData.getIsFallback().equals(oldData.getIsFallback())){
                recordList.add(setChangeContent(getFallbackStr(oldData.getIsFallback()),getFallbackStr(newData.getIsFallback()),operateRecord));
            }
        }else if (operateRecord.getType() == 3){
            // Before is derived by negating the new flag: isEntering true logs "出库" then "在库".
            recordList.add(setChangeContent(getEnterStr(!newData.getIsEntering()),getEnterStr(newData.getIsEntering()),operateRecord));
        }
        operateRecordService.addOperateList(recordList,userId);
    }

    /**
     * 获取专业领域转换
     * @param expertiseArea
     * @return
     */
    private String getExpertiseArea(String expertiseArea) {
        // Maps each comma-separated area code to its enum name and rejoins the names with commas,
        // e.g. "a,b" becomes getName("a") + "," + getName("b"); blank or null input gives "".
        String str = "";
        if (StringUtils.isNotBlank(expertiseArea)) {
            for (String areaCode : expertiseArea.split(",")) {
                if ("".equals(str)) {
                    str = SpecialistExpertiseAreaEnum.getName(areaCode);
                } else {
                    str += "," + SpecialistExpertiseAreaEnum.getName(areaCode);
                }
            }
        }
        return str;
    }

    /**
     * 获取职称转换
     * @param jobTile
     * @return
     */
    private String getJobTileStr(String jobTile) {
        // Same split, map and join as getExpertiseArea, using the job-title enum.
        String str = "";
        if (StringUtils.isNotBlank(jobTile)){
            for (String job: jobTile.split(",")) {
            if ("".equals(str)){
                str = SpecialistJobTitleEnum.getName(job);
            }else {
                str +=  ","+SpecialistJobTitleEnum.getName(job);
            }
            }
        }
        return str;
    }

    /**
     * 获取响应等级
     * @param type
     * @return
     */
    private String getTypeStr(Byte type) {
        // Only 1 and 2 have labels; null or any other value returns "".
        String str = "";
        if (type != null){
            if (type==1){
                str = "第一响应等级";
            }else if (type == 2){
                str = "第二响应等级";
            }
        }
        return str;
    }

    /**
     * 是否是兜底专家
     * @param isFallback
     * @return
     */
    private String getFallbackStr(Boolean isFallback) {
        // null returns "" so an unset flag logs as empty rather than as either label.
        String str = "";

        if (isFallback != null){
            if (isFallback){
                str = "是兜底专家";
            }else {
                str = "非兜底专家";
            }
        }
        return str;
    }

    /**
     * 复制赋值
     * @param changeBefore
     * @param changeAfter
     * @param original
     * @return
     */
    public SpecialistOperateRecord setChangeContent(String changeBefore,String changeAfter,SpecialistOperateRecord original){
        // Each change entry gets its own copy of the base record; adding the same object several
        // times would leave every entry holding the last before/after pair.
        SpecialistOperateRecord operateRecord = new SpecialistOperateRecord();
        BeanUtils.copyProperties(original,operateRecord);
        operateRecord.setChangeBefore(changeBefore);
        operateRecord.setChangeAfter(changeAfter);
        return  operateRecord;
    }

    /**
     * 是否在库
     * @param isEntering
     * @return
     */
    public String getEnterStr(Boolean isEntering){
        // null is treated the same as false.
        if (isEntering == null || !isEntering){
            return  "出库";
         }else {
            return "在库";
        }
    }

    @Override
    public SpecialistInfo getSpecialistInfoByPhone(String phone) {
        QueryWrapper<SpecialistInfo> queryWrapper = new QueryWrapper<>();
        // LIMIT 1 keeps selectOne from failing when several valid rows share the mobile; only rows
        // marked active are matched.
        queryWrapper.lambda()
                .eq(SpecialistInfo::getUserMobile,phone)
                .eq(SpecialistInfo::getIsValid, Constant.ACTIVE_YES)
                .last("LIMIT 1");
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public List<CompanySuperviseModel> getCacheAllCompanyList() {

        return null;
    }

    @Override
    public SpecialistInfoVo getLatestSpecialistInfo(Long questionId) {
        return baseMapper.getLatestSpecialistInfo(questionId);
    }

    @Override
    @Transactional
    public void saveOrUpdateSpecialistInfos(ArrayList<SpecialistInfo> list,Integer operatorType,Long userId) {
        // An empty list returns before querying, so no IN clause with no values is built.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The incoming mobiles are encrypted before matching them against the stored column.
        List<String> userMobiles = list.stream()
                .map(SpecialistInfo::getUserMobile)
                .map(SpringEncryptUtils::encrypt)
                .collect(Collectors.toList());
        QueryWrapper<SpecialistInfo> wrapper = new QueryWrapper<>();
        wrapper.lambda()
                .in(SpecialistInfo::getUserMobile, userMobiles)
                .eq(SpecialistInfo::getIsValid,true);
        List<SpecialistInfo> existingSpecialists = baseMapper.selectList(wrapper);
        // Collectors.toMap throws IllegalStateException if two valid rows share a mobile, which
        // rolls back the whole batch.
        Map<String, SpecialistInfo> existingMap = existingSpecialists.stream()
                .collect(Collectors.toMap(SpecialistInfo::getUserMobile, Function.identity()));
        List<SpecialistInfo> toUpdate = new ArrayList<>();
        List<SpecialistInfo> toInsert = new ArrayList<>();
        // A specialist whose mobile matches an existing valid row takes that row's id and is
        // updated; the rest get a new snowflake id and creator fields and are inserted.
        for (SpecialistInfo specialistInfo : list) {
            if (existingMap.containsKey(specialistInfo.getUserMobile())) {
                SpecialistInfo existingSpecialist = existingMap.get(specialistInfo.getUserMobile());
                specialistInfo.setId(existingSpecialist.getId());
                toUpdate.add(specialistInfo);
            } else {
                specialistInfo.setId(idworker.nextId());
                specialistInfo.setCreateBy(userId);
                specialistInfo.setCreateDate(LocalDateTime.now());
                toInsert.add(specialistInfo);
            }
        }
        if (!toUpdate.isEmpty()) {
            // Rows are written before logging; each update is diffed against the pre-update row
            // kept in existingMap.
            this.updateBatchById(toUpdate);
            for (SpecialistInfo newInfo : toUpdate) {
                SpecialistInfo oldInfo = existingMap.get(newInfo.getUserMobile());
                addOperations(newInfo,oldInfo,operatorType,2,userId);
            }
        }
        if (!toInsert.isEmpty()) {
            this.saveBatch(toInsert);
            for (SpecialistInfo specialistInfo : toInsert) {
                addOperations(specialistInfo,null,operatorType,1,userId);
            }
        }
    }

    @Override
    public SpecialistAnswerCount getProvinceCount(Boolean specialistType) {
        return baseMapper.getProvinceCount(specialistType);
    }

    @Override
    public List<SpecialistAnswerCount> getCityCount(Boolean specialistType) {
        return baseMapper.getCityCount(specialistType);
    }

    @Override
    public PageInfo<SpecialistActiveVo> specialistActive(SpecialistActiveParam param) {
        PageHelper.startPage(param.getPage(),param.getRows());
        return new PageInfo<>(baseMapper.specialistActive(param));
    }

    @Override
    public SpecialistInfo getFallBackById(Long id) {
        return baseMapper.getFallBackById(id);
    }

}
