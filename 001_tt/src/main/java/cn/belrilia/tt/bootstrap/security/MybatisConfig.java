package cn.belrilia.tt.bootstrap.security;

import lombok.extern.slf4j.Slf4j;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringBootConfiguration;

/**
 * MyBatis配置信息
 */
@Slf4j
@SpringBootConfiguration
@MapperScan("cn.belrilia.tt.dao")
public class MybatisConfig {
}
