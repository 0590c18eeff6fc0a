/*
 * Shows a region picker. onCreate reads every row of the area table, sorted by initial, into
 * areainfos and builds an AlphabetIndexer on the same cursor, so list positions and indexer
 * positions line up. A scroll listener keeps a pinned first-letter header in step with the list,
 * and a touch listener on the letter strip jumps the list to the touched letter. Choosing a
 * region, selectArea and the back key each put typename and typeid extras in the result and then
 * finish. Those three paths also close the cursor and database, and onDestroy closes the helper.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melnono.melnono_edu.adapter.AreaInfoAdapter;
import com.melnono.melnono_edu.db.AreaDBOpenHelper;
import com.melnono.melnono_edu.doamin.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaInfoActivity extends Activity {
	private AreaDBOpenHelper helper;					//区域数据库帮助类
	private SQLiteDatabase db;
	private Cursor cursor;
	private AreaInfoAdapter adapter;					//列表适配器
	private AlphabetIndexer indexer;					//字母索引导航器
	private List<AreaInfo> areainfos =new ArrayList<AreaInfo>();//区域信息对象集合
	/**
	 * Index 0 is '#' and A to Z sit at 1 to 26, so a section number maps straight to its letter
	 * through charAt, and the 27 slots match the 27 cells of the touch strip.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";//索引字符
	/**
	 * Starts at -1 so that the first onScroll call always differs from it and sets the header
	 * text.
	 */
	private int lastFirstVisibleItem = -1;

	private LinearLayout ll_title;								//首字母标签
	private RelativeLayout rl_section_toast;					//字母提示框
	private TextView tv_title,tv_section_toast;							//首字母标签TextView
	private Button bt_alphabet;							//自定义字母索引
	private ListView lv_areainfos;						//地区列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areainfos);

		adapter=new AreaInfoAdapter(this,R.layout.item_areainfos,areainfos);

		ll_title=(LinearLayout) findViewById(R.id.ll_title);//首字母标签
		rl_section_toast=(RelativeLayout)findViewById(R.id.rl_section_toast);//字母提示框
		
		tv_title=(TextView) findViewById(R.id.tv_title);//首字母标签TextView
		tv_section_toast=(TextView) findViewById(R.id.tv_section_toast);//字母提示框TextView
		
		bt_alphabet=(Button) findViewById(R.id.bt_alphabet);//自定义的字母索引盘
		lv_areainfos=(ListView) findViewById(R.id.lv_areainfos);//区域列表
		lv_areainfos.setSelector(R.drawable.listview_no_color);

		//获取数据库帮助类的对象
		helper=new AreaDBOpenHelper(this);
		db=helper.getReadableDatabase();
		//获取数据库表的游标对象
		cursor=db.query("area", new String[]  {"qid","initial","typename"}, null, null, null, null,"initial");
		//将游标对象中的数据封装到集合类中

		if(cursor.moveToFirst()){//当游标的第一个位置有数据时
			do{
				String qid=cursor.getString(0);
				String initial=cursor.getString(1).toUpperCase();
				String typename=cursor.getString(2);
				AreaInfo areaInfo=new AreaInfo();
				areaInfo.setQid(qid);
				areaInfo.setInitial(initial);
				areaInfo.setTypename(typename);
				areainfos.add(areaInfo);
			}while(cursor.moveToNext());//当光标能移动下一个位置取数据时，为true	
		}

		//让activity管理cursor
		startManagingCursor(cursor);
		//初始化AlphabetIndexer
		indexer=new AlphabetIndexer(cursor,1,alphabet);
		adapter.setIndexer(indexer);

		// With no rows, the list gets no adapter and the letter strip gets no touch listener, so
		// an empty table shows an empty, inert screen.
		if (areainfos.size()>0){
			setupAreaInfosListView();
			setAlpabetListener();
		}

	}

	/**
	 * 处理返回响应
	 * @param v
	 */
	public void selectArea(View v) {
		Intent intent = new Intent();
		intent.putExtra("typename", "返回");
		intent.putExtra("typeid", "-1");
		AreaInfoActivity.this.setResult(RESULT_CANCELED, intent);
		AreaInfoActivity.this.finish();
		cursor.close();
		db.close();
		overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
	}

	/**
	 * 处理列表项滚动操作
	 */
	private void setupAreaInfosListView(){
		lv_areainfos.setAdapter(adapter);
		lv_areainfos.setOnScrollListener(new AbsListView.OnScrollListener(){

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//根据位置获得节数(索引)
				final int section = indexer.getSectionForPosition(firstVisibleItem);
				//根据节数(索引)获得位置
				final int nextSecPosition = indexer.getPositionForSection(section+1);

				//根据位置更新首字母标签
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams mlp =  (ViewGroup.MarginLayoutParams) ll_title.getLayoutParams();
					mlp.topMargin = 0;
					ll_title.setLayoutParams(mlp);
					tv_title.setText(String.valueOf(alphabet.charAt(section)));
				}

				// True when the second visible row starts the next section, meaning the top row is
				// the last one for its letter. For example, first visible row 9 and next section
				// at 10.
				if ( nextSecPosition == firstVisibleItem + 1) {
					// Child 0 is the top visible row, and its bottom edge tells how much of it is
					// still on screen.
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = ll_title.getHeight();
						int bottom = childView.getBottom();										   
						ViewGroup.MarginLayoutParams mlp =  (ViewGroup.MarginLayoutParams) ll_title.getLayoutParams();
						if (bottom < titleHeight) {
							//下一节到达时，用负的上边距把标签向上推出
							// For example, titleHeight 40 and bottom 25 give topMargin -15.
							mlp.topMargin = bottom - titleHeight;
							ll_title.setLayoutParams(mlp);
						} else {
							// Once the row is tall enough again, this clears a leftover negative
							// margin. The check skips a setLayoutParams call, and the relayout it
							// triggers, on frames where the margin is already 0.
							if (mlp.topMargin != 0){
								mlp.topMargin = 0;
								ll_title.setLayoutParams(mlp);
							}
						}

					}
				}

				lastFirstVisibleItem = firstVisibleItem;

			}
		});
		
		//处理item点击事件
		lv_areainfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// position indexes areainfos directly. This holds because the adapter was built on
				// that same list and no header rows are added.
				AreaInfo mAreaInfo = areainfos.get(position);
				String typename=mAreaInfo.getTypename();//地区名称
				String typeid=mAreaInfo.getQid();			//地区代码
				Intent intent = new Intent();
				intent.putExtra("typename", typename);
				intent.putExtra("typeid", typeid);
				// A real selection also returns under RESULT_CANCELED, so the caller must tell it
				// apart from a back press by the typeid extra, where back uses "-1".
				AreaInfoActivity.this.setResult(RESULT_CANCELED, intent);
				cursor.close();
				db.close();
				AreaInfoActivity.this.finish();
				overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			}

		});
	}

	/**
	 * 处理索引盘滑动事件
	 */
	private void setAlpabetListener(){
		//滑动索引盘的策略；主要实现滑动到某字母，ListView就跳转到相应的区域
		bt_alphabet.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				float hight = bt_alphabet.getHeight();//索引盘高度
				float y = event.getY();//纵坐标
				// 0.037037037 is 1/27, so this works out to y*27/height and gives each of the 27
				// symbols an equal band. For example, height 540 and y 100 give 5, the letter E.
				// Touches outside the strip fall out of range and are clamped next.
				int section = (int) ((y)/hight/0.037037037f);//#和26个字母，共27格
				if(section<0){
					section = 0;
				}else if(section>26){
					section =26;
				}
				final String sectionLetter = String.valueOf(alphabet.charAt(section));
				// The row where the touched section begins, as the indexer reports it.
				int position=indexer.getPositionForSection(section);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rl_section_toast.setVisibility(View.VISIBLE);
					
					tv_section_toast.setText(sectionLetter);
					lv_areainfos.setSelection(position);
					
					break;

				case MotionEvent.ACTION_MOVE:
					tv_section_toast.setText(sectionLetter);
					lv_areainfos.setSelection(position);
					break;
				// Any other action, such as lifting the finger or a cancelled gesture, hides the
				// letter bubble and resets the strip background.
				default:
					bt_alphabet.setBackgroundResource(R.drawable.a_z);//a-z
					rl_section_toast.setVisibility(View.GONE);

					break;
				}
				// Returning true claims the gesture, so the strip keeps receiving the MOVE and UP
				// events that follow DOWN.
				return true;
			}
		});
	}

	/**
	 * 当手机按下返回键的时候的相应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the same path as selectArea: a back result with typeid "-1", then finish and
		// close the cursor and database.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("typename", "返回");
			intent.putExtra("typeid", "-1");
			AreaInfoActivity.this.setResult(RESULT_CANCELED, intent);
			AreaInfoActivity.this.finish();
			cursor.close();
			db.close();
			overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Closing the helper releases the database it opened.
		helper.close();
		super.onDestroy();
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
