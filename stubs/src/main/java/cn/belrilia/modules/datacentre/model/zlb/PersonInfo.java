// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.zlb.PersonInfo:
// the personal part of a 浙里办 user.
package cn.belrilia.modules.datacentre.model.zlb;

import java.io.Serializable;

import lombok.Data;

/**
 * 个人用户信息
 */
@Data
public class PersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 浙里办用户id
     */
    private String userId;

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 手机号
     */
    private String phone;
}
