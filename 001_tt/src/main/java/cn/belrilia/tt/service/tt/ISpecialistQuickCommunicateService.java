/*
 * Declares services over quick specialist communications: listing by model, replying, and fetching
 * by a String of ids. ReplyTemplateServiceImpl passes its replyIds to getByIds, the same string it
 * splits on commas when deleting.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.tt.entity.SpecialistQuickCommunicate;
import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

public interface ISpecialistQuickCommunicateService extends IService<SpecialistQuickCommunicate> {

    List<SpecialistQuickCommunicateVo> getSpecialistCommunicateList(SpecialistQuickCommunicateModel model);

    void doReply(SpecialistQuickCommunicateModel model);

    List<SpecialistQuickCommunicate> getByIds(String replyIds);
}
