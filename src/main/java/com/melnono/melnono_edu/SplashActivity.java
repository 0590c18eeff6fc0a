/*
 * Runs start-up work on a worker thread, then either opens MainActivity or offers an update. The
 * thread first copies the share image into the files directory and, when the area table is empty,
 * fills it from the bundled area.json. It then fetches version info from the updataurl string
 * resource and compares it with the installed version name. It sends exactly one message to
 * handler: GO_MAIN by default, or SHOW_UPDATA when the versions differ. A failure in either stage
 * is printed and skipped, so start-up still reaches the main screen.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.melnono.melnono_edu.db.dao.AreaDao;
import com.melnono.melnono_edu.doamin.UpdataInfo;
import com.melnono.melnono_edu.engine.JSONPaser;
import com.melnono.melnono_edu.engine.UpdataInfoParser;
import com.melnono.melnono_edu.utils.InputSteam2byte;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 欢迎界面：准备分享图片，首次运行时导入地区列表，检查新版本，然后进入主界面
 */
public class SplashActivity extends Activity {

	/** 分享用的图片在本地的路径 */
	public static String TEST_IMAGE;

	private static final int GO_MAIN = 1;
	private static final int SHOW_UPDATA = 2;

	/**
	 * Set by the worker thread before its message is sent, and read on the main thread only after
	 * a SHOW_UPDATA message, which is sent only once it has been filled.
	 */
	private UpdataInfo updataInfo;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(GO_MAIN);
				try {
					initImagePath();
					// 地区表为空时，从应用自带的地区列表导入
					if (new AreaDao(SplashActivity.this).findAll().isEmpty()) {
						JSONPaser.paseArea2db(SplashActivity.this,
								InputSteam2byte.load(getAssets().open("area.json")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Kept in a separate try block so that a failure writing the image or filling the
				// areas does not skip the update check.
				try {
					updataInfo = UpdataInfoParser.getUpdataInfo(new URL(
							getString(R.string.updataurl)).openStream());
					String versionName = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName;
					// Any difference counts, not only a newer server version. For example,
					// installed 1.2 against server 1.1 still shows the dialog, and a null server
					// version also differs.
					if (!versionName.equals(updataInfo.getVersion())) {
						msg.what = SHOW_UPDATA;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 把分享图片保存到应用的文件目录（只保存一次）
	 */
	private void initImagePath() throws Exception {
		File file = new File(getFilesDir(), "icon_share.png");
		TEST_IMAGE = file.getAbsolutePath();
		// The image is written only when the file is absent, so later launches only set the path.
		if (!file.exists()) {
			OutputStream out = new FileOutputStream(file);
			out.write(InputSteam2byte.load(getResources().openRawResource(R.drawable.icon_share)));
			out.close();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_MAIN:
				goMain();
				break;
			case SHOW_UPDATA:
				showUpdataDialog();
				break;
			}
		}
	};

	/**
	 * 询问是否下载新版本
	 */
	private void showUpdataDialog() {
		View view = View.inflate(this, R.layout.dialog_twobutton, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(view, 0, 0, 0, 0);
		// The dialog cannot be cancelled, so the user must choose. Download opens the apk link in
		// a viewer and finishes without opening the main screen; cancel goes on to the main
		// screen.
		dialog.setCancelable(false);
		dialog.show();
		((TextView) view.findViewById(R.id.tv_dialog_content)).setText("发现新版本"
				+ updataInfo.getVersion() + "，是否下载？");
		view.findViewById(R.id.bt_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updataInfo.getApkurl())));
				finish();
			}
		});
		view.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goMain();
			}
		});
	}

	private void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}
}
