// Stand-in for the outside SMS gateways (Dubbo providers ISMSProviderWelinkService and
// ISMSProvideMasService): records every message it is asked to send and answers success.
package stubs.datacentre;

import cn.belrilia.modules.datacentre.provider.sms.ISMSProvideMasService;
import cn.belrilia.modules.datacentre.provider.sms.ISMSProviderWelinkService;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.extern.slf4j.Slf4j;

/**
 * 短信网关：记录要发送的短信
 */
@Slf4j
public class SmsProviderStub implements ISMSProviderWelinkService, ISMSProvideMasService {

    /**
     * 一条短信：手机号、内容、类型、计划发送时间
     */
    public record SmsRecord(String phone, String content, Byte type, LocalDateTime sendTime) {
    }

    private static final List<SmsRecord> SENT = new CopyOnWriteArrayList<>();

    /**
     * 已受理的短信（按受理顺序）
     */
    public static List<SmsRecord> sentMessages() {
        return Collections.unmodifiableList(SENT);
    }

    @Override
    public Boolean sendOrDelaySms(Map<String, String> phoneContent, LocalTime start, LocalTime end, Byte type) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime sendTime = now;
        // 不在允许时段内时延迟到下一个开始时刻
        if (start != null && end != null && (now.toLocalTime().isBefore(start) || now.toLocalTime().isAfter(end))) {
            sendTime = now.toLocalTime().isBefore(start) ? now.toLocalDate().atTime(start) : now.toLocalDate().plusDays(1).atTime(start);
        }
        if (phoneContent != null) {
            for (Map.Entry<String, String> e : phoneContent.entrySet()) {
                SENT.add(new SmsRecord(e.getKey(), e.getValue(), type, sendTime));
                log.info("[stub sms] to={} at={} type={} content={}", e.getKey(), sendTime, type, e.getValue());
            }
        }
        return Boolean.TRUE;
    }
}
