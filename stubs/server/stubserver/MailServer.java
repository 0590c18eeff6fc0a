/*
 * The feedback mail's server: GreenMail (a served package) as the SMTP server on 127.0.0.1:25,
 * with the sender's account that FeedBackActivity logs in with. stubs/hosts points smtp.163.com
 * at it.
 */
package stubserver;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailServer {

	private static GreenMail greenMail;

	public static synchronized GreenMail start() {
		if (greenMail == null) {
			greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			greenMail.setUser("feedback_sender@mail.example", "feedback_sender@mail.example", "YOUR_MAIL_PASSWORD");
			greenMail.start();
		}
		return greenMail;
	}
}
