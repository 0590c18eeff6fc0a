/*
 * Lists the user's collected articles. They are loaded once from CollectDao into collects, which
 * the list adapter reads directly. Tapping a row opens ArticleDetailsActivity for a result,
 * passing aid and description. When that screen returns data, the entry with the returned aid is
 * removed from the in-memory list and a new adapter redraws it. onResume shows a notice whenever
 * the list is empty, and both the return button and the back key close the screen with the back
 * animation.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.doamin.Collect;

import java.util.List;

public class CollectActivity extends Activity {

	private Button bt_return;
	private ListView lv_collect;
	private CollectDao dao;
	private List<Collect> collects;
	private String aid;
	private String description;
	/**
	 * Set by onActivityResult to the entry to drop, and it keeps that value between results.
	 */
	private Collect collect_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

		// Must run before onResume, because it fills collects, which onResume reads.
		InitView();

	};

	/***
	 * 根据集合内容，生成提示
	 */
	@Override
	protected void onResume() {
		
		// This runs after onCreate has filled collects, and again on every return to this screen
		// after onActivityResult has dropped an entry, so the empty notice can repeat.
		if(collects.size()==0){
			Toast.makeText(this, "暂时没有收藏文章", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	/**
	 * 初始化页面
	 */
	private void InitView(){
		bt_return = (Button) findViewById(R.id.bt_return_more);
		lv_collect = (ListView) findViewById(R.id.lv_collect);
		bt_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				CollectActivity.this.finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		dao = new CollectDao(CollectActivity.this);
		// This is the only database read. Later removals change the list in memory only.
		collects = dao.findAll();
		lv_collect.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				ViewHolder vh;
				// A recycled row is reused only when it is a LinearLayout, whose tag then holds
				// the ViewHolder set when it was inflated. Otherwise a new row is inflated and its
				// three TextViews are cached, so findViewById runs once per row view.
				if(convertView != null && convertView instanceof LinearLayout){
					view = convertView;
					vh = (ViewHolder) view.getTag();
				}else{
					view = View.inflate(CollectActivity.this,R.layout.item_content, null);
					//将控件引用缓存到ViewHolder中
					vh = new ViewHolder();
					vh.tv_item_content_title = (TextView) view.findViewById(R.id.tv_item_content_title);
					vh.tv_item_content_abstract = (TextView) view.findViewById(R.id.tv_item_content_abstract);
					vh.tv_item_content_date = (TextView) view.findViewById(R.id.tv_item_content_date);
					view.setTag(vh);
				}
				vh.tv_item_content_title.setText(collects.get(position).getTitle());
				vh.tv_item_content_abstract.setText(collects.get(position).getDescription());
				vh.tv_item_content_date.setText(collects.get(position).getPubdate());
				return view;
			}

			// getItemId and getItem return placeholders. The click handler reads collects by
			// position instead.
			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return collects.size();
			}
		});

		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes collects directly, just as getView does.
				aid = collects.get(position).getAid();
				description = collects.get(position).getDescription(); 
				//将阅读文章的aid和description传递给文章详细信息页面，方便进行文章分享和收藏
				Intent i = new Intent(CollectActivity.this, ArticleDetailsActivity.class);
				i.putExtra("aid", aid);
				i.putExtra("description", description);
				// Uses request code 0. onActivityResult checks neither this code nor the result
				// code, only whether data came back.
				CollectActivity.this.startActivityForResult(i, 0);
				overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
			}
		});
	}

	/**
	 * 当手机按下返回键的时候的相应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the same back animation as the return button.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			CollectActivity.this.finish();
			overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 从详情页反馈回来时，知道点进哪个列表项，就可以去掉该列表项
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the details screen finishes without a result Intent, and in that case
		// the list is left unchanged.
		if(data!=null){
			// Scans every entry and keeps the last one whose aid equals the returned aid extra.
			// With no match, collect_del keeps its previous value, which is null the first time.
			for(Collect item : collects){
				if(item.getAid().equals(data.getStringExtra("aid"))){
					collect_del = item;
				}
			}
			collects.remove(collect_del);
			/**
			 * 更新页面
			 */
			lv_collect.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view;
					ViewHolder vh;
					if(convertView != null && convertView instanceof LinearLayout){
						view = convertView;
						vh = (ViewHolder) view.getTag();
					}else{
						view = View.inflate(CollectActivity.this,R.layout.item_content, null);
						//将控件引用缓存到ViewHolder中
						vh = new ViewHolder();
						vh.tv_item_content_title = (TextView) view.findViewById(R.id.tv_item_content_title);
						vh.tv_item_content_abstract = (TextView) view.findViewById(R.id.tv_item_content_abstract);
						vh.tv_item_content_date = (TextView) view.findViewById(R.id.tv_item_content_date);
						view.setTag(vh);
					}
					vh.tv_item_content_title.setText(collects.get(position).getTitle());
					vh.tv_item_content_abstract.setText(collects.get(position).getDescription());
					vh.tv_item_content_date.setText(collects.get(position).getPubdate());
					return view;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return collects.size();
				}
			});
		}
		
	}

	/**
	 * Stored in each row's tag so getView can skip repeated view lookups when a row is recycled.
	 */
	static class ViewHolder {
		TextView tv_item_content_title;
		TextView tv_item_content_abstract;
		TextView tv_item_content_date;
	}

}
