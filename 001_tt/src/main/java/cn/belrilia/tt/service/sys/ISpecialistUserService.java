package cn.belrilia.tt.service.sys;

import cn.belrilia.modules.datacentre.model.CompanyBaseInfoModel;
import cn.belrilia.tt.entity.sys.SpecialistUser;

import com.baomidou.mybatisplus.extension.service.IService;

/**
 * <p>[描述]：专家提问用户信息</p>
 */
public interface ISpecialistUserService extends IService<SpecialistUser> {

    /**
     * 按用户id查找用户
     *
     * @param userId 用户id
     */
    SpecialistUser getUserByZlbUserId(String userId);

    /**
     * 按电话号码查找用户
     *
     * @param phone 电话号码
     */
    SpecialistUser getUserByPhone(String phone);

    /**
     * 按用户id查找用户最后的企业
     *
     * @param userId 用户id
     * @return 企业信息
     */
    CompanyBaseInfoModel getLastCompanyByUserId(Long userId);
}
