/*
 * Checks that the feedback form sends nothing until both the idea and contact fields are filled.
 * It then shows a thank-you dialog whose button finishes the screen. Exactly one mail must reach
 * the local mail server started here, with the expected sender, recipient and subject, and a body
 * holding the OS version, device model, idea and contact.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MailServer;

public class FeedBackActivityTest extends AppTestCase {

	@Test
	public void bothFieldsRequiredThenTheMailGoesOut() throws Exception {
		GreenMail mail = MailServer.start();
		FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
		feedback.findViewById(R.id.bt_commit).performClick();
		assertEquals("请填写您的意见", toast());
		((EditText) feedback.findViewById(R.id.et_idea)).setText("希望增加面试真题");
		feedback.findViewById(R.id.bt_commit).performClick();
		assertEquals("请填写您的联系方式", toast());
		// Gives any background send time to happen, so an empty inbox proves both refused submits
		// sent nothing.
		run(300);
		assertEquals(0, mail.getReceivedMessages().length);

		((EditText) feedback.findViewById(R.id.et_number)).setText("13800000000");
		feedback.findViewById(R.id.bt_commit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("感谢您的宝贵意见", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
		dialog.findViewById(R.id.bt_sure).performClick();
		assertTrue(feedback.isFinishing());

		// The mail arrives off the main thread, so the inbox is polled.
		until(() -> mail.getReceivedMessages().length == 1);
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals("feedback_sender@mail.example", sent.getFrom()[0].toString());
		assertEquals("feedback_inbox@mail.example", sent.getAllRecipients()[0].toString());
		assertEquals("资讯项目意见反馈", sent.getSubject());
		String body = sent.getContent().toString();
		assertTrue(body, body.contains("系统版本:" + Build.VERSION.RELEASE) && body.contains("手机型号:" + Build.MODEL)
				&& body.contains("反馈意见:希望增加面试真题") && body.contains("联系方式:13800000000"));
	}
}
