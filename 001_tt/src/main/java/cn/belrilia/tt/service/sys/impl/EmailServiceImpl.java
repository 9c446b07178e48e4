/*
 * Sends plain-text mail through Spring's mail sender, with the sender address and subject taken
 * from configuration properties.
 */
package cn.belrilia.tt.service.sys.impl;

import cn.belrilia.tt.service.sys.IEmailService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EmailServiceImpl implements IEmailService {

    @Autowired
    private JavaMailSenderImpl mailSender;

    @Value("${mail.username}")
    private String fromUser;

    @Value("${mail.mailsign}")
    private String subject;

    /**
     * If async execution is enabled, the caller returns before the send happens and does not see a
     * send failure.
     */
    @Override
    @Async
    public void sendVcodeEmail(String toUser, String content) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(fromUser);
        message.setSubject(subject);
        message.setTo(toUser);
        message.setText(content);
        mailSender.send(message);
    }

}
