/*
 * Picks a data source for each DAO call by package. Methods under the bigdata, company or
 * supervise trees of cn.belrilia.tt.dao.dynamic push that name onto the dynamic-datasource
 * thread-local stack before they run, and the library routes their statements to the source with
 * that key. After any method under dynamic returns or throws, the thread's selection is cleared,
 * so later queries on that pooled thread fall back to the default source. Order(0) runs this
 * advice ahead of aspects with higher order values, and Lazy(false) creates the bean at startup.
 */
package cn.belrilia.tt.framework.aspect;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Order(0)
@Lazy(value = false)
@Slf4j
public class DynamicDataSourceAop {
    private static final String BIGDATA = "bigdata";
    private static final String COMPANY = "company";
    private static final String SUPERVISE = "supervise";
    /**
     * 操作bigdata库
     */
    @Pointcut("execution(* cn.belrilia.tt.dao.dynamic.bigdata..*.*(..))")
    public void db_bigdata() {
    }

    /**
     * 操作company库
     */
    @Pointcut("execution(* cn.belrilia.tt.dao.dynamic.company..*.*(..))")
    public void db_company() {
    }

    /**
     * 操作supervise库
     */
    @Pointcut("execution(* cn.belrilia.tt.dao.dynamic.supervise..*.*(..))")
    public void db_supervise() {
    }
    /**
     * 使用此包下的方法的时候，都会切换为“bigdata”数据源
     */
    @Before("db_bigdata()")
    public void bigdata(JoinPoint joinPoint) {
        // Runs before the DAO method, so its queries already see this key.
        DynamicDataSourceContextHolder.push(BIGDATA);
    }

    @Before("db_company()")
    public void company(JoinPoint joinPoint) {
        DynamicDataSourceContextHolder.push(COMPANY);
    }

    @Before("db_supervise()")
    public void supervise(JoinPoint joinPoint) {
        DynamicDataSourceContextHolder.push(SUPERVISE);
    }

    /**
     * 避免对数据其他代码造成影响
     */
    @After("execution(* cn.belrilia.tt.dao.dynamic..*.*(..))")
    public void afterAdvice() {
        // 方法执行结束后清除数据源
        DynamicDataSourceContextHolder.clear();
    }
}
