/*
 * Collects a username, password, repeated password and email, checks them locally, then sends them
 * encrypted with 3DES and shows the server's answer. onClick validates the fields and builds the
 * form string. register() does the network round trip on a worker thread and posts exactly one
 * message to handler. On the main thread, handler shows a toast for a network failure, or a
 * one-button dialog with the server's text. Only a successful registration then closes the screen
 * through back().
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melnono.melnono_edu.engine.SendRequest;
import com.melnono.melnono_edu.utils.TripleDES;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 注册新账号：参数与登录一样用3DES加密后发送，成功后回到登录界面
 */
public class RegisterActivity extends Activity implements OnClickListener {

	private String address = "http://login.example/API/ccmobile/register.php";
	/**
	 * Its bytes are the DESede key both for encrypting the request and for decrypting the reply,
	 * so it has to match the server's key.
	 */
	private String key = "PLACEHOLDER_3DES_KEY_24B";
	/**
	 * OK and ERROR messages carry the text for the dialog in msg.obj. FAIL carries no text and
	 * means the request, decryption or parsing threw.
	 */
	private static final int REGISTER_OK = 30, REGISTER_ERROR = 31, REGISTER_FAIL = 32;
	private EditText et_username, et_password, et_repassword, et_useremail;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		et_useremail = (EditText) findViewById(R.id.et_useremail);
		findViewById(R.id.bt_resister_now).setOnClickListener(this);
		findViewById(R.id.bt_return_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return_login:
			back();
			break;
		case R.id.bt_resister_now:
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String repassword = et_repassword.getText().toString().trim();
			String email = et_useremail.getText().toString().trim();
			// Fields are trimmed first, so input made only of spaces counts as empty. The empty
			// check runs before the mismatch check, so it wins when both apply.
			if (username.isEmpty() || password.isEmpty() || repassword.isEmpty() || email.isEmpty()) {
				Toast.makeText(this, "请填写完整的注册信息", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(repassword)) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// Values are joined as typed into one form string, e.g.
				// username=a&password=b&email=c, and register() encrypts the whole string.
				register("username=" + username + "&password=" + password + "&email=" + email);
			}
			break;
		}
	}

	/**
	 * 把注册信息发给服务器，应答交给handler显示
	 */
	private void register(final String params) {
		new Thread() {
			public void run() {
				// The message starts as FAIL, so an exception anywhere below still leaves a
				// message that reports a network problem.
				Message msg = handler.obtainMessage(REGISTER_FAIL);
				try {
					// The request body is the hex text of the encrypted params. The reply is hex
					// text of ciphertext: it is turned back into bytes, decrypted with the same
					// key, URL-decoded and parsed as JSON.
					byte[] result = SendRequest.getLoginByte(address, TripleDES.byte2hex(
							TripleDES.encrypt(params.getBytes(), key.getBytes())));
					byte[] answer = TripleDES.decrypt(TripleDES.hex2byte(new String(result)), key.getBytes());
					JSONObject obj = new JSONObject(URLDecoder.decode(new String(answer)));
					JSONObject error = obj.optJSONObject("error");
					// A reply with no error object counts as success. Otherwise the error's msg
					// text becomes the dialog content.
					msg.what = error == null ? REGISTER_OK : REGISTER_ERROR;
					msg.obj = error == null ? "注册成功" : error.optString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == REGISTER_FAIL) {
				Toast.makeText(RegisterActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				return;
			}
			View view = View.inflate(RegisterActivity.this, R.layout.dialog_onebutton, null);
			dialog = new AlertDialog.Builder(RegisterActivity.this).create();
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
			((TextView) view.findViewById(R.id.tv_dialog_content)).setText((String) msg.obj);
			// Only success closes the screen when the button is pressed. On an error the dialog
			// just dismisses, so the user can correct the fields and try again.
			final boolean ok = msg.what == REGISTER_OK;
			((Button) view.findViewById(R.id.bt_sure)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 注册成功后回到登录界面
					if (ok) {
						back();
					}
				}
			});
		}
	};

	private void back() {
		finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
}
