/*
 * A settings hub. It shows the app version, login state and a cache-size label, and routes taps to
 * other screens. Login state lives in the "config" preferences under iflogin and username.
 * InitView resets iflogin to false when no network is connected, then reads it to label the login
 * row. When logged in, tapping that row asks for confirmation and logs out, clearing the
 * preferences and all collect rows. Otherwise it starts LoginActivity for a result, and
 * onActivityResult stores the returned state. The clear row deletes list and article-detail rows
 * through their DAOs.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melnono.melnono_edu.db.dao.ArticleDetailDao;
import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.db.dao.ListDao;

import java.io.File;

public class MoreActivity extends Activity implements OnClickListener {

	private RelativeLayout rl_collect, rl_login, rl_2_code, rl_idea,
			rl_about, rl_clear;
	private Button btn_main, btn_sub, bt_sure, bt_cancle;
	private File article_dbFile, list_dbFile;
	private SharedPreferences sp;
	private Editor editor;
	private boolean download, iflogin;
	private String limit, db_size, username;
	private String kslb = "";
	private ConnectivityManager cm;
	private Intent intent;
	private NetworkInfo[] networkInfos;
	private StringBuilder sb;
	private CollectDao clDao;
	private TextView tv_version, tv_db_size, tv_login, tv_username,
			tv_dialog_content;
	/**
	 * DAOs used only by the clear-cache row.
	 */
	ListDao dao = new ListDao(this);
	ArticleDetailDao addao = new ArticleDetailDao(this);
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		InitView();
	}

	void InitView() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();
		cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfos = cm.getAllNetworkInfo();
		kslb = getSubscrie();
		list_dbFile = new File("/data/data/com.melnono.melnono_edu/databases"
				+ "/list.db");
		article_dbFile = new File("/data/data/com.melnono.melnono_edu/databases"
				+ "/articledetail.db");
		// The size label starts from this fixed text and is replaced with "0.00K" after clearing.
		db_size = "0.1K";
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(getVersion());
		btn_main = (Button) findViewById(R.id.btn_main);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		rl_2_code = (RelativeLayout) findViewById(R.id.rl_2_code);
		rl_idea = (RelativeLayout) findViewById(R.id.rl_idea);
		tv_db_size = (TextView) findViewById(R.id.tv_db_size);
		tv_db_size.setText(db_size);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);

		// With no active or connected network, the stored login is reset to false. The screen then
		// shows the logged-out state, and the collection row asks for login again.
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isConnected()) {
			// 当网络不可用时
			editor.putBoolean("iflogin", false);
			editor.commit();
		}

		iflogin = sp.getBoolean("iflogin", false);
		username = sp.getString("username", "");
		if (iflogin == true) {
			tv_username.setText(username);
			tv_login.setText("注销");
			tv_username.setText(username);
		} else {
			tv_login.setText("登录账号");
			tv_username.setText("");
		}

		download = sp.getBoolean("download", true);
		btn_main.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		rl_login.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_2_code.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_idea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main:
			// The bottom-tab buttons start their target and finish this screen, so it does not
			// stay on the back stack.
			intent = new Intent(MoreActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_pre_in,
					R.anim.tran_pre_out);
			break;
		case R.id.btn_sub:
			intent = new Intent(MoreActivity.this, SubscribeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_pre_in,
					R.anim.tran_pre_out);
			finish();
			break;
		case R.id.rl_login:
			// Rereads the preference because LoginActivity's confirm button may have written it
			// since InitView ran.
			iflogin = sp.getBoolean("iflogin", false);
			if (iflogin == true) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// 只有在显示对话框之前调用
				View view = View.inflate(this, R.layout.dialog_twobutton, null);
				dialog = builder.create();
				dialog.setView(view, 0, 0, 0, 0);
				dialog.show();
				tv_dialog_content = (TextView) view
						.findViewById(R.id.tv_dialog_content);
				tv_dialog_content.setText("确定退出吗？");
				bt_sure = (Button) view.findViewById(R.id.bt_sure);
				bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

				bt_sure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_login.setText("登录账号");
						tv_username.setText("");
						Editor editor = sp.edit();
						editor.putBoolean("iflogin", false);
						editor.putString("username", "");
						editor.commit();
						iflogin = false;
						dialog.dismiss();
						clDao = new CollectDao(MoreActivity.this);
						// Logging out also deletes every stored collection row. LoginActivity
						// refills them from the server on the next login.
						clDao.deleteAll();
					}
				});

				bt_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			} else {
				intent = new Intent(MoreActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.tran_next_in,
						R.anim.tran_next_out);
			}
			break;
		case R.id.rl_collect:
			// Uses the field, which is set in InitView, on logout, or in onActivityResult.
			if (iflogin == true) {
				intent = new Intent(MoreActivity.this, CollectActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.tran_next_in,
						R.anim.tran_next_out);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(MoreActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.tran_next_in,
						R.anim.tran_next_out);
			}
			break;
		case R.id.rl_clear:
			dao.deleteAll();
			addao.deleteAll();
			tv_db_size.setText("0.00K");
			break;
		case R.id.rl_2_code:
			intent = new Intent(MoreActivity.this, TwoCodeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
		case R.id.rl_about:
			intent = new Intent(MoreActivity.this, AboutHtActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
		case R.id.rl_idea:
			intent = new Intent(MoreActivity.this, FeedBackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the child closes without setResult, e.g. via back. Request and result
		// codes are not checked, so any returned data updates iflogin, which defaults to false
		// when the extra is absent.
		if (data != null) {
			iflogin = data.getBooleanExtra("iflogin", false);
			String username = data.getStringExtra("username");
			// Only a successful login is persisted. A false extra changes the field but leaves the
			// stored preferences as they were.
			if (iflogin) {
				tv_login.setText("注销");
				tv_username.setText(username);
				Editor editor = sp.edit();
				editor.putBoolean("iflogin", true);
				editor.putString("username", username);
				editor.commit();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Returns "版本  " followed by versionName, or an empty string if the package lookup throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
			version = "版本  " + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	// 获得订阅情况
	private String getSubscrie() {
		// Checks the keys "0" to "10" in "config", each defaulting to true. Every subscribed index
		// i appends "&kslb[i]=" plus (i+1)*500; for example, i=2 gives "&kslb[2]=1500". With all
		// defaults there are eleven entries, ending with kslb[10]=5500.
		sb = new StringBuilder();
		for (int i = 0; i <= 10; i++) {
			boolean ifsub = sp.getBoolean(i + "", true);
			if (ifsub) {
				sb.append("&kslb[" + i + "]=" + (i + 1) * 500);
			}
		}
		return sb.toString().trim();
	}

}
