/*
 * Declares reply-template operations on MyBatis-Plus IService: listing one specialist's templates,
 * and adding or removing templates from a ReplyTemplateModel, as ReplyTemplateServiceImpl
 * implements them.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.tt.entity.ReplyTemplate;
import cn.belrilia.tt.model.ReplyTemplateModel;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

public interface IReplyTemplateService extends IService<ReplyTemplate> {


    List<ReplyTemplate> getPageList(Long specialistId);

    void addTemplateList(ReplyTemplateModel model);

    void deleteTemplateList(ReplyTemplateModel model);
}
