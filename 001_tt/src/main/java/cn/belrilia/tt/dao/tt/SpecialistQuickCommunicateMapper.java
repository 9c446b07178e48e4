/*
 * Declares queries for quick-question communication records. One returns a filtered list built
 * from a SpecialistQuickCommunicateModel reached under the name commParam, and one looks up file
 * models in a batch from a list of file ids.
 */
package cn.belrilia.tt.dao.tt;

import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.tt.entity.SpecialistQuickCommunicate;
import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 快捷问答沟通记录表 Mapper 接口
 * </p>
 */
public interface SpecialistQuickCommunicateMapper extends BaseMapper<SpecialistQuickCommunicate> {

    List<SpecialistQuickCommunicateVo> getSpecialistCommunicateList(@Param("commParam") SpecialistQuickCommunicateModel commParam);

    List<SysFileModel> selectFileInfoBatch(@Param("fileIdList") List<Long> fileIdList);
}
