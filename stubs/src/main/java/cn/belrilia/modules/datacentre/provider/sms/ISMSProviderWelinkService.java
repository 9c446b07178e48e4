// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.sms.ISMSProviderWelinkService:
// the Welink SMS gateway provider.
package cn.belrilia.modules.datacentre.provider.sms;

import java.time.LocalTime;
import java.util.Map;

public interface ISMSProviderWelinkService {

    /**
     * 发送短信：当前时间在 [start, end] 内立即发送，否则延迟到下一个 start 时刻发送
     *
     * @param phoneContent 手机号 -> 短信内容
     * @param start        允许发送的开始时间
     * @param end          允许发送的结束时间
     * @param type         短信类型
     * @return 是否受理成功
     */
    Boolean sendOrDelaySms(Map<String, String> phoneContent, LocalTime start, LocalTime end, Byte type);
}
