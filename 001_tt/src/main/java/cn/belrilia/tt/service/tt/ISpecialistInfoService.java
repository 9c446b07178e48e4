/*
 * Declares the specialist-profile service on MyBatis-Plus IService for SpecialistInfo. Queries
 * return PageHelper PageInfo pages, or single SpecialistInfoVo or SpecialistInfo rows looked up by
 * id, phone or question. Writes take an operator type and an operator id. Province and city counts
 * are chosen by a Boolean specialist type.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.model.SpecialistActiveParam;
import cn.belrilia.tt.model.SpecialistInfoModel;
import cn.belrilia.tt.vo.SpecialistActiveVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

public interface ISpecialistInfoService extends IService<SpecialistInfo> {

    PageInfo<SpecialistInfoVo> getSpecialistInfoList(SpecialistInfoModel model);

    PageInfo<SpecialistInfoVo> getSpecialistInfoListToUser(SpecialistInfoModel model);


    /**
     * SpecialistAnswerCountServiceImpl calls this with the system specialist id and isMaintenance
     * false, to read that specialist's receive count.
     */
    SpecialistInfoVo getSpecialistInfoById(Long specialistId, Boolean isMaintenance);

    void saveSpecialistInfo(SpecialistInfoDto dto, Integer operatorType, Long operatorId);

    /**
     * Takes the new and the old SpecialistInfo together, with a type code separate from
     * operatorType, and the operator's id.
     */
    void addOperations(SpecialistInfo newData, SpecialistInfo oldData, Integer operatorType, Integer type, Long operatorId);

    SpecialistInfo getSpecialistInfoByPhone(String phone);

    List<CompanySuperviseModel> getCacheAllCompanyList();

    SpecialistInfoVo getLatestSpecialistInfo(Long questionId);

    /**
     * Takes a concrete ArrayList rather than a List, so callers must pass that type; one operator
     * type and id cover the whole batch.
     */
    void saveOrUpdateSpecialistInfos(ArrayList<SpecialistInfo> specialistList, Integer operatorType, Long operatorId);

    SpecialistAnswerCount getProvinceCount(Boolean specialistType);

    List<SpecialistAnswerCount> getCityCount(Boolean specialistType);

    PageInfo<SpecialistActiveVo> specialistActive(SpecialistActiveParam param);

    SpecialistInfo getFallBackById(Long specialistId);
}
