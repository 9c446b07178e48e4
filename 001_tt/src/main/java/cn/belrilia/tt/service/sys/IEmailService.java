package cn.belrilia.tt.service.sys;

public interface IEmailService {

    /**
     * 发送邮件
     *
     * @param toUser  接收人邮箱
     * @param content 邮箱内容
     */
    void sendVcodeEmail(String toUser, String content);

}
