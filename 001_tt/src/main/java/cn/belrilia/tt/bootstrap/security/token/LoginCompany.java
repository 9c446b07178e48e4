/*
 * Serializable pair of a company id and name; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package cn.belrilia.tt.bootstrap.security.token;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录用户可选的企业：只带 id 与名称
 */
@Data
public class LoginCompany implements Serializable {

    private static final long serialVersionUID = 4409148391806531774L;

    /**
     * 企业id
     */
    private Long id;

    /**
     * 企业名称
     */
    private String name;
}
