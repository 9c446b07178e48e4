// Stand-in wiring for the outside servers: exports the data-centre / health-platform Dubbo provider
// stand-ins in this JVM (injvm only, no registry) and starts the 浙里办 gateway stand-in.
// Each provider is a plain object handed to a Dubbo ServiceBean as its ref, so the only Spring beans
// of the provider interface types are the project's own @DubboReference beans.
package stubs;

import cn.belrilia.modules.datacentre.provider.ICompanyProvideBySuperviseService;
import cn.belrilia.modules.datacentre.provider.sms.ISMSProvideMasService;
import cn.belrilia.modules.datacentre.provider.sms.ISMSProviderWelinkService;
import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;
import cn.belrilia.modules.datacentre.provider.system.ISysParamProvideService;
import cn.belrilia.modules.datacentre.provider.system.IndustryProvideService;
import cn.belrilia.modules.datacentre.provider.zlb.IZlbUserInfoProviderService;
import cn.belrilia.modules.health.supervise.service.sys.ISysLogService;

import javax.sql.DataSource;

import org.apache.dubbo.config.spring.ServiceBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

import stubs.datacentre.CompanyProvideStub;
import stubs.datacentre.IndustryProvideStub;
import stubs.datacentre.SmsProviderStub;
import stubs.datacentre.SysAreaProvideStub;
import stubs.datacentre.SysFileProvideStub;
import stubs.datacentre.SysLogServiceStub;
import stubs.datacentre.SysParamProvideStub;
import stubs.datacentre.ZlbUserInfoProviderStub;
import stubs.zlb.ZlbGatewayStub;

/**
 * 外部服务替身的自动配置
 */
@AutoConfiguration(afterName = "org.apache.dubbo.spring.boot.autoconfigure.DubboAutoConfiguration")
public class StubServersAutoConfiguration {

    /**
     * 数据中心的地区、行业、参数、企业服务版本
     */
    private static final String DATACENTRE_VERSION = "1.0.0";

    /**
     * The same SmsProviderStub object is the ref of both the Welink and the MAS exports below, so
     * both SMS interfaces reach one instance.
     */
    private final SmsProviderStub sms = new SmsProviderStub();

    @Bean
    public ServiceBean<ISysAreaProvideService> stubSysAreaProvideService(ApplicationContext ctx) {
        return export(ctx, ISysAreaProvideService.class, new SysAreaProvideStub(), DATACENTRE_VERSION);
    }

    @Bean
    public ServiceBean<IndustryProvideService> stubIndustryProvideService(ApplicationContext ctx) {
        return export(ctx, IndustryProvideService.class, new IndustryProvideStub(), DATACENTRE_VERSION);
    }

    @Bean
    public ServiceBean<ISysParamProvideService> stubSysParamProvideService(ApplicationContext ctx) {
        return export(ctx, ISysParamProvideService.class, new SysParamProvideStub(), DATACENTRE_VERSION);
    }

    @Bean
    public ServiceBean<ICompanyProvideBySuperviseService> stubCompanyProvideService(ApplicationContext ctx,
                                                                                   ObjectProvider<DataSource> dataSource) {
        return export(ctx, ICompanyProvideBySuperviseService.class, new CompanyProvideStub(dataSource), DATACENTRE_VERSION);
    }

    @Bean
    public ServiceBean<ISysFileProvideService> stubSysFileProvideService(ApplicationContext ctx,
                                                                         ObjectProvider<DataSource> dataSource) {
        return export(ctx, ISysFileProvideService.class, new SysFileProvideStub(dataSource), null);
    }

    @Bean
    public ServiceBean<ISMSProviderWelinkService> stubSmsWelinkService(ApplicationContext ctx) {
        return export(ctx, ISMSProviderWelinkService.class, sms, null);
    }

    @Bean
    public ServiceBean<ISMSProvideMasService> stubSmsMasService(ApplicationContext ctx) {
        return export(ctx, ISMSProvideMasService.class, sms, null);
    }

    @Bean
    public ServiceBean<IZlbUserInfoProviderService> stubZlbUserInfoProviderService(ApplicationContext ctx) {
        return export(ctx, IZlbUserInfoProviderService.class, new ZlbUserInfoProviderStub(), null);
    }

    @Bean
    public ServiceBean<ISysLogService> stubHealthSysLogService(ApplicationContext ctx) {
        return export(ctx, ISysLogService.class, new SysLogServiceStub(), null);
    }

    /**
     * 浙里办单点登录网关（zlb.host 应为 http://127.0.0.1:${stub.zlb.port}）
     */
    @Bean(initMethod = "start", destroyMethod = "stop")
    public ZlbGatewayStub stubZlbGateway(@Value("${stub.zlb.port:18091}") int port) {
        return new ZlbGatewayStub(port);
    }

    /**
     * 以 ServiceBean 暴露一个普通对象；scope=local 只做 JVM 内（injvm）暴露
     */
    private static <T> ServiceBean<T> export(ApplicationContext ctx, Class<T> type, T ref, String version) {
        ServiceBean<T> bean = new ServiceBean<>(ctx);
        bean.setInterface(type);
        bean.setRef(ref);
        bean.setVersion(version);
        // Scope local makes Dubbo export the ref only inside this JVM (injvm), with no network
        // port and no registry entry, so only consumers in the same process reach it, unlike the
        // outside servers these beans stand in for.
        bean.setScope("local");
        return bean;
    }
}
