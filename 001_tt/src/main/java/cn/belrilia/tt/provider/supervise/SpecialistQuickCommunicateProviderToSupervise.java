/*
 * Exposes the quick expert-communication operations to Dubbo callers. Each request object goes
 * straight to the injected communicate service, which does all the listing and reply work, and its
 * results and exceptions come back unchanged.
 */
package cn.belrilia.tt.provider.supervise;

import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.service.tt.ISpecialistQuickCommunicateService;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * <p>[描述]：专家即时沟通</p>
 *
 */
@Slf4j
@DubboService
@RequiredArgsConstructor
public class SpecialistQuickCommunicateProviderToSupervise implements ISpecialistQuickCommunicateProviderToSupervise {

    private final ISpecialistQuickCommunicateService quickCommunicateService;

    @Override
    public List<SpecialistQuickCommunicateVo> getSpecialistCommunicateList(SpecialistQuickCommunicateModel commParam) {
        return quickCommunicateService.getSpecialistCommunicateList(commParam);
    }

    /**
     * Returns nothing, so the caller learns that a reply failed only through an exception thrown
     * by the service.
     */
    @Override
    public void doReply(SpecialistQuickCommunicateModel commParam) {
        quickCommunicateService.doReply(commParam);
    }


}
