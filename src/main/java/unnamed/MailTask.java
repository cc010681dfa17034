/*
 * Builds a plain-text message from one sender to one recipient, connects with the host and
 * credentials, and sends it. Any failure in building, connecting or sending is reported as
 * messageNotDelivered with a null event, or dropped silently when there is no listener.
 */
package unnamed;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

class MailTask implements Runnable {
	
	private final Properties props;
	private final String user;
	private final String to;
	private final String subject;
	private final String content;
	private final String smtpHost;
	private final String password;
	private final TransportListener listener;

	MailTask(Properties props, String user, String to, String subject, String content, String smtpHost, String password, TransportListener listener) {
		this.props = props;
		this.user = user;
		this.to = to;
		this.subject = subject;
		this.content = content;
		this.smtpHost = smtpHost;
		this.password = password;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			// mail会话
			Session session = Session.getInstance(props);

			// 消息
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(user));
			msg.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			msg.setSubject(subject);
			msg.setText(content);
			msg.saveChanges();
			// transport
			Transport transport = session.getTransport("smtp");
			transport.connect(smtpHost, user, password);
			// The listener is added only after connect succeeds, so a failed connect reaches it
			// only through the catch below.
			if (listener != null) {
				transport.addTransportListener(listener);
			}
			// Closed in finally, so a rejected or failed send does not leave the connection open.
			try {
				transport.sendMessage(msg, msg.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (Exception e) {
			// The catch also covers address parsing, so a malformed user or to address fails
			// before any connection is attempted.
			if (listener != null) {
				listener.messageNotDelivered(null);
			}
		}
	}
}
