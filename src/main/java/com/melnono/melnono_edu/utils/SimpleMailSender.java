/*
 * Sends one plain-text UTF-8 mail through JavaMail using the settings in a MailSenderInfo, and
 * reports the outcome as a boolean instead of throwing.
 */
package com.melnono.melnono_edu.utils;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 简单邮件发送器（JavaMail，SMTP）
 */
public class SimpleMailSender {

	/**
	 * 以文本格式发送邮件
	 * @param mailInfo 待发送的邮件信息
	 * @return 是否发送成功
	 */
	public boolean sendTextMail(final MailSenderInfo mailInfo) {
		Authenticator authenticator = null;
		// 需要身份验证时，用账号和密码登录邮件服务器
		if (mailInfo.isValidate()) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			};
		}
		// A fresh session is built on every call from the info's properties. With a null
		// authenticator, the session has no credentials to offer.
		Session sendMailSession = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			MimeMessage mailMessage = new MimeMessage(sendMailSession);
			mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			mailMessage.setSubject(mailInfo.getSubject(), "UTF-8");
			mailMessage.setSentDate(new Date());
			mailMessage.setText(mailInfo.getContent(), "UTF-8");
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
