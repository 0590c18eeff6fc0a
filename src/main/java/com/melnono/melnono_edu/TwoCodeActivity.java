/*
 * Reuses the exit handling of AboutHtActivity and overrides only layout() to show a different
 * screen.
 */
package com.melnono.melnono_edu;

/**
 * 二维码：与关于我们界面相同的返回方式，只是布局不同
 */
public class TwoCodeActivity extends AboutHtActivity {

	@Override
	protected int layout() {
		return R.layout.activity_2_code;
	}
}
