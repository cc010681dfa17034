/*
 * Sends one mail over SMTP with SSL and login. sendMail builds the connection settings and hands
 * them, with the message fields, to a MailTask on a new thread, so the caller returns at once and
 * learns the outcome only through the listener.
 */
package unnamed;

import java.util.Properties;

import javax.mail.event.TransportListener;

public class MailSender {

	public static void sendMail(String smtpHost, String port, String user, String password, String to, String subject, String content, TransportListener listener) {
		// The settings portal.smtp.host and portal.smtp.port, when set, point the mail elsewhere.
		smtpHost = System.getProperty("portal.smtp.host", smtpHost);
		port = System.getProperty("portal.smtp.port", port);
		// A copy per mail, so a later mail's settings do not overwrite this one's before it connects.
		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.ssl.enable", true);
		
		// mail配置
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", true);
		new Thread(new MailTask(props, user, to, subject, content, smtpHost, password, listener)).start();
	}
}
