/*
 * Lists eleven exam categories, each with a checkbox, and saves every toggle at once to the config
 * preferences, keyed by the row index. A key that has never been saved reads as subscribed. The
 * changed flag records whether any box was toggled. On back, the screen returns that flag as the
 * refresh extra with RESULT_OK, so the caller can decide whether to reload.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 订阅考试类别：第i类保存在"config"的布尔值i中（默认订阅），对应kslb为(i+1)*500
 */
public class SubscribeActivity extends Activity {

	private String[] names = { "国家公务员", "省公务员", "事业单位", "政法干警", "选调生",
			"大学生村官", "三支一扶", "军转干部", "公安招警", "教师招聘", "银行招聘" };
	private SharedPreferences sp;
	private boolean changed = false;// 订阅是否有改变

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		ListView lv_sub = (ListView) findViewById(R.id.lv_sub);
		lv_sub.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: View.inflate(SubscribeActivity.this, R.layout.item_sub, null);
				((TextView) view.findViewById(R.id.tv_item_sub)).setText(names[position]);
				CheckBox cb_item_sub = (CheckBox) view.findViewById(R.id.cb_item_sub);
				// 先去掉旧的监听器，复用的行设置勾选状态时不会写入别的类别
				cb_item_sub.setOnCheckedChangeListener(null);
				// The key is the position as text, e.g. row 2 reads key "2", and a missing key
				// reads as true.
				cb_item_sub.setChecked(sp.getBoolean(position + "", true));
				cb_item_sub.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// commit writes synchronously, so the value is stored before the screen
						// can return. changed is set on every toggle, so toggling a box twice
						// still asks the caller to refresh.
						sp.edit().putBoolean(position + "", isChecked).commit();
						changed = true;
					}
				});
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public int getCount() {
				return names.length;
			}
		});
	}

	/**
	 * 返回时告诉主界面是否需要刷新
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("refresh", changed);
			setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
