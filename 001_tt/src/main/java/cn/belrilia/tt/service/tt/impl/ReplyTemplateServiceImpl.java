/*
 * Keeps per-specialist reply templates copied from quick-communication replies. Adding fetches
 * communications by the model's replyIds and copies each type-2 entry into a new ReplyTemplate,
 * then batch-saves them. Deleting marks templates invalid by those same communication ids, and
 * listing returns only rows still marked valid. The class-level @Transactional wraps each public
 * method in a transaction.
 */
package cn.belrilia.tt.service.tt.impl;

import cn.belrilia.snowflake.IdWorker;
import cn.belrilia.tt.dao.tt.ReplyTemplateMapper;
import cn.belrilia.tt.entity.ReplyTemplate;
import cn.belrilia.tt.entity.SpecialistQuickCommunicate;
import cn.belrilia.tt.model.ReplyTemplateModel;
import cn.belrilia.tt.service.tt.IReplyTemplateService;
import cn.belrilia.tt.service.tt.ISpecialistQuickCommunicateService;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ReplyTemplateServiceImpl extends ServiceImpl<ReplyTemplateMapper, ReplyTemplate>implements IReplyTemplateService {


    /**
     * Supplies each new template's id through nextId(), so ids are set in code before the insert.
     */
    @Autowired
    protected IdWorker idworker;

    @Autowired
    private ISpecialistQuickCommunicateService communicateService;

    @Override
    public List<ReplyTemplate> getPageList(Long specialistId) {
        // Returns every valid template of the specialist, not a page, newest update first. Only
        // the six listed columns are loaded, so other ReplyTemplate fields are not filled.
        LambdaQueryWrapper<ReplyTemplate> queryWrapper = Wrappers.lambdaQuery(ReplyTemplate.class)
                .select(ReplyTemplate::getId,
                        ReplyTemplate::getSpecialistId,
                        ReplyTemplate::getQuestionId,
                        ReplyTemplate::getCommunicateId,
                        ReplyTemplate::getContent,
                        ReplyTemplate::getUpdateDate)
                .eq(ReplyTemplate::getSpecialistId, specialistId)
                .eq(ReplyTemplate::getIsValid, true).orderByDesc(ReplyTemplate::getUpdateDate);
        return baseMapper.selectList(queryWrapper);
    }

    @Override
    public void addTemplateList(ReplyTemplateModel model) {
        List<SpecialistQuickCommunicate> communicateList = communicateService.getByIds(model.getReplyIds());
        // A null or empty result skips the save entirely.
        if(CollectionUtils.isNotEmpty(communicateList)){
            List<ReplyTemplate> replyTemplateList = new ArrayList<>();
            communicateList.forEach(e->{
                Date date = new Date();
                // Only communications of type 2 become templates. Nothing checks for an existing
                // template of the same communication, so adding one twice creates two rows.
                if(e.getType()==2){
                    ReplyTemplate template = new ReplyTemplate();
                    template.setId(idworker.nextId());
                    template.setSpecialistId(model.getSpecialistId());
                    template.setQuestionId(e.getQuestionId());
                    template.setCommunicateId(e.getId());
                    template.setContent(e.getContent());
                    template.setUpdateDate(date);
                    replyTemplateList.add(template);
                }

            });
            this.saveBatch(replyTemplateList);
        }
    }

    @Override
    public void deleteTemplateList(ReplyTemplateModel model) {
        // replyIds must be non-null, since split is called on it directly; "11,12" gives ["11",
        // "12"], which are matched against communicateId.
        List<String> idList = Arrays.stream(model.getReplyIds().split(",")).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(idList)){
            // Soft delete limited to this specialist, so another specialist's templates from the
            // same communications stay valid. Matching by communication id also covers duplicate
            // templates of one communication.
            LambdaUpdateWrapper<ReplyTemplate> updateWrapper = Wrappers.lambdaUpdate(ReplyTemplate.class)
                    .set(ReplyTemplate::getIsValid, false)
                    .eq(ReplyTemplate::getSpecialistId, model.getSpecialistId())
                    .in(ReplyTemplate::getCommunicateId,idList);
            this.update(updateWrapper);
        }
    }
}
