/*
 * Collects a feedback text and a contact detail and checks that both are filled in. It then mails
 * them on a background thread and at once shows a one-button thank-you dialog, without waiting for
 * the send to finish. Every click, including the dialog's confirm button, goes through onClick by
 * view id, and confirming closes both the dialog and the screen.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melnono.melnono_edu.utils.MailSenderInfo;
import com.melnono.melnono_edu.utils.SimpleMailSender;

public class FeedBackActivity extends Activity implements View.OnClickListener{
	private Button bt_return_more,bt_commit,bt_sure;
	private EditText et_idea,et_number;
	private String idea,number;
	private AlertDialog dialog;
	private TextView tv_dialog_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		bt_return_more=(Button) findViewById(R.id.bt_return_more);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		et_idea = (EditText) findViewById(R.id.et_idea);
		et_number = (EditText) findViewById(R.id.et_number);
		bt_return_more.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_return_more:
			this.finish();
			overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			break;
		case R.id.bt_commit:
			idea = et_idea.getText().toString();
			number = et_number.getText().toString();
			// The idea is checked before the contact, so when both are empty only the idea prompt
			// appears.
			if(idea.isEmpty()){
				Toast.makeText(FeedBackActivity.this, "请填写您的意见", Toast.LENGTH_SHORT).show();
			}else if(number.isEmpty()){
				Toast.makeText(FeedBackActivity.this, "请填写您的联系方式", Toast.LENGTH_SHORT).show();
			}else{
				// The mail is sent off the main thread because Android forbids network access
				// there. The thread reads idea and number, which were assigned just above.
				Thread thread = new Thread(){
					public void run(){
						sendMSG(idea,number);
					}
				};
				thread.start();
				// The dialog appears at once, and its text is the same whether or not sending
				// succeeds.
				AlertDialog.Builder builder= new AlertDialog.Builder(this);
				View viewDialogView = View.inflate(this, R.layout.dialog_onebutton, null);
				dialog = builder.create();
				dialog.setView(viewDialogView, 0, 0, 0, 0);
				dialog.show();
				tv_dialog_content = (TextView) viewDialogView.findViewById(R.id.tv_dialog_content);
				tv_dialog_content.setText("感谢您的宝贵意见");
				bt_sure = (Button)viewDialogView.findViewById(R.id.bt_sure);
				// The confirm button shares this listener and is handled by the bt_sure case,
				// which relies on dialog being set here first.
				bt_sure.setOnClickListener(this);
			}
			
			break;
		case R.id.bt_sure:
			dialog.dismiss();
			this.finish();
			overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the message for SimpleMailSender: an SMTP host on port 25, a fixed sender and
	 * recipient, and a body with the OS, Android release, device model, feedback and contact on
	 * separate lines.
	 */
	public  void sendMSG(String idea, String number){
			//发送用户反馈信息
			 MailSenderInfo mailInfo = new MailSenderInfo();
		      mailInfo.setMailServerHost("smtp.163.com");
		      mailInfo.setMailServerPort("25");
		      mailInfo.setValidate(true);
		      mailInfo.setUserName("feedback_sender@mail.example");
		      mailInfo.setPassword("YOUR_MAIL_PASSWORD");//您的邮箱密码
		      mailInfo.setFromAddress("feedback_sender@mail.example");
		      mailInfo.setToAddress("feedback_inbox@mail.example");
		      mailInfo.setSubject("资讯项目意见反馈");
		      mailInfo.setContent("操作系统:android"+"\n"+"系统版本:"+Build.VERSION.RELEASE+"\n"+"手机型号:"+Build.MODEL+"\n"+"反馈意见:"+idea+"\n"+"联系方式:"+number);
		          //这个类主要来发送邮件
		      SimpleMailSender sms = new SimpleMailSender();
		      sms.sendTextMail(mailInfo);//发送文本格式
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the back animation, the same as the return button.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Paired with StatService.onPause, so the statistics service sees each time this screen is
	 * shown and left.
	 */
	@Override
	protected void onResume() {
		// 百度统计
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 百度统计
		StatService.onPause(this);
		super.onPause();
	}  
}
