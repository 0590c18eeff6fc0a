/*
 * Shows a screen with no title bar whose only behaviour is leaving it. The return button and the
 * back key both go through back(), which finishes the screen with the backward slide animation.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * 关于我们
 */
public class AboutHtActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout id comes from the overridable layout(), so a subclass can change the screen
		// and keep the same exit behaviour.
		setContentView(layout());
		findViewById(R.id.bt_return_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * 本界面的布局
	 */
	protected int layout() {
		return R.layout.activity_about;
	}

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
