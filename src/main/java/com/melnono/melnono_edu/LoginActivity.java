/*
 * Handles user login. The login button builds a username/password query, and a background thread
 * encrypts it with TripleDES, hex-encodes it, posts it through SendRequest, then hex-decodes,
 * decrypts and URL-decodes the reply into JSON. The thread sends one outcome code to a handler on
 * the UI thread, which shows a toast or a success dialog. On success the handler sets the activity
 * result for the caller and starts a second thread that loads the user's collected articles into
 * the database and flags each one in the "collect" preferences. The dialog's confirm button stores
 * the login in "config" and closes the screen.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.engine.JSONPaser;
import com.melnono.melnono_edu.engine.SendRequest;
import com.melnono.melnono_edu.utils.TripleDES;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {

	private Button return_more, bt_login, bt_register, bt_sure;
	private String address = "http://login.example/API/ccmobile/login.php";
	/**
	 * Values the worker thread puts in msg.what; the handler switches on them to pick the toast or
	 * the success dialog.
	 */
	private static final int LOGIN_OK = 20, LOGIN_ERROR = 21, LOGIN_FAIL = 22;
	/**
	 * username outlives the login thread: the bt_sure case and the collect-sync thread both read
	 * it afterwards.
	 */
	private String username, password, params, newParams;
	private EditText et_username, et_password;
	private RelativeLayout progressBar;
	private AlertDialog dialog;
	private TextView tv_dialog_content;
	private SharedPreferences sp, sp_collect;
	private Editor editor_collect;
	private CollectDao collectDao;
	/**
	 * The same key bytes encrypt the outgoing request and decrypt the reply.
	 */
	private String key = "PLACEHOLDER_3DES_KEY_24B";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		InitView();
	}

	private void InitView() {

		sp = getSharedPreferences("config", MODE_PRIVATE);
		sp_collect = getSharedPreferences("collect", MODE_PRIVATE);
		editor_collect = sp_collect.edit();
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		return_more = (Button) findViewById(R.id.return_more);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_login = (Button) findViewById(R.id.bt_login);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		// The progress overlay stays hidden until a login request starts. onClick has no case for
		// its id.
		progressBar.setVisibility(View.INVISIBLE);
		return_more.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		progressBar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.return_more:
			finish();
			overridePendingTransition(R.anim.tran_pre_in,
					R.anim.tran_pre_out);
			break;
		case R.id.bt_register:

			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
		case R.id.bt_login:
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// Both trimmed fields must be non-empty, or the user only gets a toast and no request
			// is sent.
			if (!username.isEmpty() && !password.isEmpty()) {
				// For example, user amy with password x1 gives "username=amy&password=x1", which
				// is encrypted whole.
				params = "username=" + username + "&password=" + password;
				progressBar.setVisibility(View.VISIBLE);
				new Thread() {
					// The Message is obtained once, when the thread is created. run fills in
					// what/obj, and the finally block sends it, so each login attempt posts
					// exactly one message.
					Message msg = handler.obtainMessage();

					public void run() {
						try {
							byte[] encrypted = TripleDES.encrypt(params.getBytes(),
									key.getBytes());
							newParams = TripleDES.byte2hex(encrypted);
							byte[] result = SendRequest.getLoginByte(address,
									newParams);
							// The reply is read as hex text and undone in reverse order: hex to
							// bytes, decrypt, URL-decode, parse JSON.
							byte[] encryptedAnswer = TripleDES.hex2byte(new String(result));
							byte[] answer = TripleDES.decrypt(encryptedAnswer, key.getBytes());
							String str_json = URLDecoder.decode(new String(answer));
							JSONObject obj = new JSONObject(str_json);
							String user = obj.optString("user");
							String error = obj.optString("error");

							// optString returns "" for a missing key, so an absent "error" means
							// success. The "user" value is itself a JSON string and is parsed
							// again to get the username.
							if (error.isEmpty()) {
								JSONObject object = new JSONObject(user);
								String return_username = object
										.optString("username");
								msg.obj = return_username;
								msg.what = LOGIN_OK;
							} else {
								// LOGIN_ERROR is set only when "error" is present and "user" is
								// empty. If the error value is not valid JSON, the constructor
								// throws and the catch reports LOGIN_FAIL.
								if (user.isEmpty()) {
									JSONObject object = new JSONObject(error);
									msg.what = LOGIN_ERROR;

								}
							}
						} catch (Exception e) {
							// Any exception on the path (network, decryption, hex or JSON parsing)
							// ends as LOGIN_FAIL, shown as a network toast.
							msg.what = LOGIN_FAIL;
							e.printStackTrace();
						} finally {
							handler.sendMessage(msg);
						}
					}
				}.start();

			} else {// 当输入框其中有一个为空
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_sure:
			// Saves the login to the "config" preferences, where MoreActivity reads iflogin and
			// username.
			Editor editor = sp.edit();
			editor.putBoolean("iflogin", true);
			editor.putString("username", username);
			editor.commit();
			dialog.dismiss();
			finish();
			overridePendingTransition(R.anim.tran_pre_in,
					R.anim.tran_pre_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.tran_pre_in,
					R.anim.tran_pre_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The Handler is created during field initialisation on the UI thread, so handleMessage can
	 * touch views that the worker thread must not.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_OK:
				String return_username = (String) msg.obj;
				Intent data = new Intent();
				data.putExtra("iflogin", true);
				data.putExtra("username", return_username);
				// MoreActivity.onActivityResult reads the iflogin and username extras and ignores
				// the result code.
				setResult(0, data);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this);
				// 只有在显示对话框之前调用

				View view = View.inflate(LoginActivity.this,
						R.layout.dialog_onebutton, null);
				// The dialog is kept in a field so the bt_sure case in onClick can dismiss it.
				dialog = builder.create();
				dialog.setView(view, 0, 0, 0, 0);

				dialog.show();
				tv_dialog_content = (TextView) view
						.findViewById(R.id.tv_dialog_content);
				tv_dialog_content.setText("登陆成功");
				bt_sure = (Button) view.findViewById(R.id.bt_sure);
				bt_sure.setOnClickListener(LoginActivity.this);
				progressBar.setVisibility(View.INVISIBLE);
				
				new Thread() {// 登录成功就加入到采集
					public void run() {
						try {
							collectDao = new CollectDao(LoginActivity.this);
							JSONPaser.parseCollectListToDB(LoginActivity.this,
									SendRequest.getCollect(username));
							List<String> aids = collectDao.findAid();  //找到文章的id
							for(String aid : aids)
							{
								// The key is the username followed by the article id, e.g. "amy"
								// and "12" give "amy12".
								editor_collect.putBoolean(username+aid, true);
								editor_collect.commit();
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;
			case LOGIN_ERROR:
				Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			case LOGIN_FAIL:
				Toast.makeText(LoginActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// The analytics calls bracket each visible session with onResume and onPause.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

}
