/*
 * Main screen of the app: a news list with a slide-out menu, a three-image rotating banner, and
 * filters for area, subscription and category. fillData and copyHeadline fetch list pages and
 * banner items on worker threads and report back through handler, which builds or extends the
 * adapter, rebuilds the banner and starts the rotation timer. The menu is shown by moving
 * layout_main's left margin from 0 up to MAX_WIDTH, which a pre-draw listener measures once;
 * AsynMove animates between those two ends. Cached articles from ListDao and banner paths from the
 * "config" preferences fill the screen before the network answers.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.melnono.melnono_edu.adapter.ListContentAdapter;
import com.melnono.melnono_edu.db.dao.ListDao;
import com.melnono.melnono_edu.doamin.Article;
import com.melnono.melnono_edu.engine.JSONPaser;
import com.melnono.melnono_edu.engine.SendRequest;
import com.melnono.melnono_edu.ui.MyLinearLayout;
import com.melnono.melnono_edu.ui.MyLinearLayout.OnScrollListener;
import com.melnono.melnono_edu.ui.MyListView;
import com.melnono.melnono_edu.ui.MyListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for touch, gestures, list item clicks, view clicks, menu radio
 * changes and pull-to-refresh, so all those callbacks share the fields below and each reads
 * layout_main's left margin to tell whether the menu is open.
 */
public class MainActivity extends Activity implements OnTouchListener,
		OnGestureListener, OnItemClickListener, OnClickListener,
		OnCheckedChangeListener ,OnRefreshListener{
	private MyListView lv_content;
	private MyLinearLayout mylaout;
	private LinearLayout layout_infos;
	private RelativeLayout layout_main;
	private RelativeLayout ll_top;
	private TextView tv_infos;
	private TextView tv_area;
	private TextView tv_ht_edu;
	private RadioGroup rg_infos;
	private ViewPager viewPager;
	private View myViewPager;
	private Button btn_sub;
	private Button btn_more;
	private RelativeLayout progressBar;
	private LinearLayout ll_empty;
	private int window_width;// 窗体宽度
	private int MAX_WIDTH = 0;// 滑动的最大宽度（控件的宽度）
	private boolean hasMeasured = false;// 标志是否已经获取到该控件的宽度
	private boolean isScrolling = false;// 标志是否正在滚动

	private float mScrollX;// x的偏移
	private float mdistanceX;// 按下与放开的差值

	private GestureDetector mGestureDetector;// 手势监听器

	private static final int SPEED = 30;// 速度
	private static final int VIEWPAGER = 10;// ViewPager滑动
	private static final int DATACHANGE_MORE = 11;// 数据有改变时，填充数据（翻页）
	private static final int NO_MORE = 14;// 没有更多记录！
	private static final int GET_FAIL = 15;// 从网络获取数据失败
	private static final int GET_LIST_OK = 16;
	private static final int GET_HEAD_OK = 17;
	private static final int GET_HEAD_FAIL = 18;

	private List<ImageView> imageViews;// 滑动的图片集合
	private List<View> dots; // 图片标题正文的那些点

	private int currentItem = 0; // 当前图片的索引号

	private ListContentAdapter listContentAdapter;
	private List<Article> articles;

	private long exitTime = 0;// 退出时间

	private String aid;
	private String description;

	/**
	 * True until the first successful page-0 load; only that load is written to the database.
	 */
	private boolean adddb = true;

	/**
	 * Zero-based page index; fillData turns it into the request offset, and every filter change or
	 * refresh resets it to 0 before reloading.
	 */
	private int count = 0;
	private View refresh;

	private ListDao dao;

	/**
	 * Area filter sent with list requests; blanked whenever the chosen area is "不限".
	 */
	private String typeid   = "";
	/**
	 * Subscription query fragment built by getSubscrie; zllb is the category value set by the menu
	 * radio buttons, empty for the first one.
	 */
	private String kslb = "";
	private String zllb = "";

	private SharedPreferences sp;

	// 本地三张焦点图
	private String[] imagePaths;

	private Button bt_footer;
	private StringBuilder sb;
	private String typename;
	/**
	 * Page size; start is the request offset, so with count 2 the request asks for 10 items
	 * starting at 20.
	 */
	private int limit = 10;
	private int start;

	// 定时器，多少秒后自动滚动
	private Timer timer;
	/**
	 * Keeps the banner timer loop running; onDestroy clears it to end that loop.
	 */
	private boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// InitView must run before fillData, because fillData shows progressBar and reads the
		// filters InitView loads from preferences.
		InitView();
		count = 0;
		fillData();

		// Banner download runs in parallel with the list load; each reports to handler on its own.
		copyHeadline();
	}

	void InitView() {
		// Header row added to the list; bt_footer below is the "load more" row.
		refresh = View.inflate(this, R.layout.progressbar, null);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);

		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);

		typename = sp.getString("typename", "地区");
		typeid = sp.getString("typeid", "");
		// Built from the saved per-item subscription flags; see getSubscrie.
		kslb = getSubscrie();

		ll_top = (RelativeLayout) findViewById(R.id.ll_top);
		
		// 取到ViewPager所在的布局
		myViewPager = View.inflate(this, R.layout.my_viewpager, null);
		// 取到ViewPager
		viewPager = (ViewPager) myViewPager.findViewById(R.id.vp);
		dots = new ArrayList<View>();
		dots.add(myViewPager.findViewById(R.id.v_dot0));
		dots.add(myViewPager.findViewById(R.id.v_dot1));
		dots.add(myViewPager.findViewById(R.id.v_dot2));

		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

		lv_content = (MyListView) findViewById(R.id.lv_content);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);

		layout_infos = (LinearLayout) findViewById(R.id.layout_infos);
		tv_ht_edu = (TextView) findViewById(R.id.tv_ht_edu);
		// A saved "不限" area shows the generic title and drops the id, so the request is not
		// filtered by area.
		if(!typename.equals("")){
			if(typename.equals("不限")){
				tv_ht_edu.setText("示例公考资讯");
				typeid = "";
			}else{
				tv_ht_edu.setText(typename+"公考资讯");
			}
			
		}
		tv_infos = (TextView) findViewById(R.id.tv_infos);
		tv_area = (TextView) findViewById(R.id.tv_area);
		
		tv_area.setText(typename);

		rg_infos = (RadioGroup) findViewById(R.id.rg_infos);

		mylaout = (MyLinearLayout) findViewById(R.id.mylaout);

		btn_sub = (Button) findViewById(R.id.btn_sub);
		btn_more = (Button) findViewById(R.id.btn_more);

		articles = new ArrayList<Article>();
		imageViews = new ArrayList<ImageView>();
		
		lv_content.addHeaderView(refresh);
		
		bt_footer = new Button(this);
		// Id 100 is the one onClick matches to load the next page.
		bt_footer.setId(100);
		bt_footer.setText("查看更多");
		bt_footer.setBackgroundColor(0xFFF7F7F7);
		// Footer height is one eleventh of the display height, for example 160 px on a 1760 px
		// tall screen.
		bt_footer.setHeight(getWindowManager().getDefaultDisplay().getHeight()
				/ 11);
		bt_footer.setTextSize(15);
		bt_footer.setOnClickListener(this);
		lv_content.addFooterView(bt_footer);

		dao = new ListDao(this);

		// 读取数据库信息
		if (dao.getTotalCount() > 0) {

			// Shows the first ten stored articles at once; the network result later replaces this
			// adapter.
			articles = dao.find10(0,10);

			 listContentAdapter = new
			 ListContentAdapter(this,myViewPager,articles);
			 lv_content.setAdapter(listContentAdapter);
		}

		// 初始化本地的焦点图（三张）
		imagePaths = new String[6];
		// Slots 0 to 2 hold local image file paths and slots 3 to 5 the matching article aids,
		// stored by copyHeadline.
		for (int i = 0; i < 3; i++) {
			imagePaths[i] = sp.getString("imagePaths" + i, "");
			imagePaths[i+3] = sp.getString("imagePaths" + (i+3), "");
		}
		// The banner is built from cache only when a first path was saved earlier; otherwise it
		// waits for the download.
		if (!(imagePaths[0].equals(""))) {
			initViewPager();
		}
		mylaout.setOnScrollListener(new OnScrollListener() {

			@Override
			public void doScroll(float distanceX, float distanceY) {
				doScrolling(distanceX);
			}

			@Override
			public void doLoosen() {

			}
		});
		
		lv_content.setOnRefreshListener(this);
		
		ll_top.setOnClickListener(this);
		
		btn_more.setOnClickListener(this);

		btn_sub.setOnClickListener(this);

		tv_infos.setOnClickListener(this);

		tv_area.setOnClickListener(this);

		mylaout.setOnTouchListener(this);

		lv_content.setOnItemClickListener(this);

		ll_empty.setOnClickListener(this);

		rg_infos.setOnCheckedChangeListener(this);

		// Long press is off so a held finger still produces scroll events instead of a long-press
		// callback.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		
		progressBar.setOnClickListener(this);

		// 获取滑动菜单的最大宽度，即布局的宽度
		getMAX_WIDTH();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The banner timer ends with the screen.
		isContinue = false;
		if (timer != null) {
			timer.cancel();
		}
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 滑动效果，通过调整主布局的左右边距来实现滑动效果。
	 * 
	 * @param distanceX
	 */
	void doScrolling(float distanceX) {
		// mScrollX accumulates the drag; mdistanceX keeps its sign for onTouch to pick the
		// direction on release.
		isScrolling = true;
		mScrollX -= distanceX;
		mdistanceX = mScrollX;
		// 当ListView被拉到最左边，而手指又在向右的方向滑动时，则按照ListView原有的触屏效果滚动，使不涉及菜单的滚动效果。
		LayoutParams layoutParams = (LayoutParams) layout_main
				.getLayoutParams();
		// Already closed and still dragging toward closed: margins are pinned at 0 and isScrolling
		// is cleared, so the release does not animate.
		if (layoutParams.leftMargin <= 0 && distanceX >= 0) {

			lv_content.scrollTo(0, 0);
			isScrolling = false;
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			mScrollX = 0;

		} else if (layoutParams.leftMargin >= MAX_WIDTH && distanceX <= 0) {
			// 当按住右移到菜单全部显示时，再继续向右移动会抖动，此处将其定死在最大的右边距，控制良好的滚动体验
			isScrolling = false;
			// Fully open and dragging further open: the margin is pinned at MAX_WIDTH and the
			// release does not animate.
			layoutParams.leftMargin = MAX_WIDTH;
			mScrollX = 0;

		}
	}

	/**
	 * 获取滑动布局的宽度
	 */
	void getMAX_WIDTH() {
		// Widths are only known after layout, so MAX_WIDTH stays 0 until the first pre-draw pass.
		ViewTreeObserver viewTreeObserver = layout_main.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						// hasMeasured makes the body run once even though the listener stays
						// registered and fires on every draw.
						if (!hasMeasured) {
							// 获取窗口宽度
							window_width = getWindowManager()
									.getDefaultDisplay().getWidth();
							// 获取布局宽度
							MAX_WIDTH = layout_infos.getWidth();
							LayoutParams layoutParams = (LayoutParams) layout_main
									.getLayoutParams();
							LayoutParams infoParams = (LayoutParams) layout_infos
									.getLayoutParams();
							// Fixing layout_main to the window width lets a larger left margin
							// push it sideways instead of shrinking it.
							layoutParams.width = window_width;
							layout_main.setLayoutParams(layoutParams);
							infoParams.leftMargin = 0;
							layout_infos.setLayoutParams(infoParams);
							hasMeasured = true;
						}
						// Returning true lets the current frame draw.
						return true;
					}
				});
	}

	/**
	 * 按下回退键，如果位于布局的右侧，则回到原位。否则按照原有的功能（连续按两次退出）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// While the progress overlay shows, back only hides it and does nothing else.
		if (progressBar.isShown()) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {

			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				LayoutParams layoutParams = (LayoutParams) layout_main
						.getLayoutParams();
				// Back with the menu open closes it and is not treated as the first of the two
				// exit presses.
				if (layoutParams.leftMargin > 0) {
					new AsynMove().execute(SPEED);
					return flag;
				}
			}
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two back presses within 2000 ms exit; the first only shows a toast and records
				// the time.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
				return true;
			}
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * 手势监听
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean onTouch(View v, MotionEvent event) {

		// 手势释放时
		if (MotionEvent.ACTION_UP == event.getAction()) {
			// 如果向左滚动的距离已经超过了总宽度的一半，则全部显示；否则，全部隐藏。
			if (isScrolling) {
				// On release the menu moves fully to one side: a negative accumulated drag closes
				// it, anything else opens it.
				if (mdistanceX < 0)
					new AsynMove().execute(SPEED);
				else
					new AsynMove().execute(-SPEED);
			}
		}
		// 如果手势监听器有监听到手势，则返回真
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 异步移动，步长为30 滑动的具体操作
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		// 要自己实现的具体计算
		@Override
		protected Void doInBackground(Integer... params) {
			int times = 0;
			if (MAX_WIDTH % Math.abs(params[0]) == 0)// 被整除
				times = MAX_WIDTH / Math.abs(params[0]);// 得到需要计算多少次
			else
				times = MAX_WIDTH / Math.abs(params[0]) + 1;// 多一次，才能到最大距离

			// Only the sign of the parameter reaches the UI thread; the whole move is one
			// animation in onProgressUpdate.
			publishProgress(params[0]);
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Resets the list scroll before the menu moves.
			lv_content.scrollTo(0, 0);
			super.onPreExecute();
		}

		// 更新view
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Clears the drag total so the next drag starts from zero.
			mScrollX = 0;
			// 改变view的LayoutParams对象，设置右边距，这样才能显示全
			LayoutParams layoutParams = (LayoutParams) layout_main
					.getLayoutParams();
			int startMargin = layoutParams.leftMargin;
			if (values[0] > 0) {
				TranslateAnimation am1 = new TranslateAnimation(startMargin, 0,
						0, 0);
				// Duration is three fifths of a millisecond per pixel; closing from a 300 px
				// margin takes 180 ms.
				am1.setDuration(startMargin * 3 / 5);
				layout_main.startAnimation(am1);
				layoutParams.leftMargin = 0;

			} else if (values[0] < 0) {
				// Opening animates by the remaining distance; with MAX_WIDTH 400 and a 0 margin it
				// moves 400 px in 240 ms.
				TranslateAnimation am1 = new TranslateAnimation(0, MAX_WIDTH
						- startMargin, 0, 0);

				am1.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						LayoutParams layoutParams = (LayoutParams) layout_main
								.getLayoutParams();
						int currentMargin = layoutParams.leftMargin;

						// After the animation the view is laid out at its moved position before
						// the animation is cleared, so it does not jump back for a frame.
						int l = layout_main.getLeft() + MAX_WIDTH
								- currentMargin;
						int t = layout_main.getTop();
						int w = layout_main.getWidth();
						int h = layout_main.getHeight();
						layout_main.clearAnimation();
						layout_main.layout(l, t, l + w, t + h);

						layoutParams.leftMargin = MAX_WIDTH;
						// The negative right margin keeps the full-width layout from being
						// squeezed while it sits shifted by MAX_WIDTH.
						layoutParams.rightMargin = -MAX_WIDTH;

					}

				});

				am1.setDuration((MAX_WIDTH - startMargin) * 3 / 5);
				layout_main.startAnimation(am1);

			}

			// For closing, the new 0 margin takes effect here; for opening, the margin changes in
			// onAnimationEnd.
			layout_main.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 手势按下
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		// Returning true on down lets the detector see the rest of the gesture.
		return true;
	}

	/**
	 * 短暂按下
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * 单击抬起
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * 滑动事件
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * 长按
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 向前滑
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	/**
	 * 点击ListView的Item事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LayoutParams layoutParams = (LayoutParams) layout_main
				.getLayoutParams();
		// A tap while the menu is more than half open only closes it.
		if (layoutParams.leftMargin > MAX_WIDTH / 2) {
			new AsynMove().execute(SPEED);
		} else {
			// Assumes two rows come before the first article, so list position 2 maps to
			// articles.get(0).
			aid = articles.get(position - 2).getAid();
			description = articles.get(position - 2).getDescription();
			Intent intent = new Intent(this, ArticleDetailsActivity.class);
			intent.putExtra("aid", aid);
			intent.putExtra("description", description);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
		}

	}

	@Override
	public void onClick(View v) {
		LayoutParams layoutParams = (LayoutParams) layout_main
				.getLayoutParams();
		Intent intent;
		// Ids 100 and 1000 to 1002 are set in code: 100 on the footer, 1000 + i on each banner
		// image.
		switch (v.getId()) {
		case R.id.ll_empty:
			// 隐藏菜单
			if (layoutParams.leftMargin > 0) {
				new AsynMove().execute(SPEED);
			}
			break;
		case R.id.btn_sub:
			intent = new Intent(this, SubscribeActivity.class);
			// Request code 1 is handled in onActivityResult as a subscription change.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
		case R.id.btn_more:
			intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
		case R.id.tv_infos:
			// 显示菜单
			if (layoutParams.leftMargin <= 0) {
				new AsynMove().execute(-SPEED);
			} else {
				new AsynMove().execute(SPEED);
			}
			break;
		case R.id.tv_area:
			intent = new Intent(this, AreaInfoActivity.class);
			// Request code 0 is handled in onActivityResult as an area change.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			break;
		case 100:
			// Next page: count 1 requests offset 10.
			count++;
			fillData();
			break;
		case 1000:
			// 隐藏菜单
			if (layoutParams.leftMargin > MAX_WIDTH / 2) {
				new AsynMove().execute(SPEED);
			} else {
				// Banner image i opens the article whose aid is stored at imagePaths[i + 3].
				aid = imagePaths[3];
				intent = new Intent(this, ArticleDetailsActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.tran_next_in,
						R.anim.tran_next_out);
			}
			break;
		case 1001:
			// 隐藏菜单
			if (layoutParams.leftMargin > MAX_WIDTH / 2) {
				new AsynMove().execute(SPEED);
			} else {
				aid = imagePaths[4];
				intent = new Intent(this, ArticleDetailsActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.tran_next_in,
						R.anim.tran_next_out);
			}
			break;
		case 1002:
			// 隐藏菜单
			if (layoutParams.leftMargin > MAX_WIDTH / 2) {
				new AsynMove().execute(SPEED);
			} else {
				aid = imagePaths[5];
				intent = new Intent(this, ArticleDetailsActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.tran_next_in,
						R.anim.tran_next_out);
			}
			break;
		case R.id.progressBar:
			// The overlay takes the click so taps do not reach the views behind it while loading.
			Toast.makeText(this, "正在更新数据，请稍后", Toast.LENGTH_SHORT).show();
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LayoutParams layoutParams = (LayoutParams) layout_main
				.getLayoutParams();
		// 如果菜单处在打开状态（相当于完全显示出来）
		if (layoutParams.leftMargin == MAX_WIDTH) {
			new AsynMove().execute(SPEED);
			if (checkedId == R.id.rb_tt) {
				tv_infos.setText("头条");
				zllb = "";
			} else if (checkedId == R.id.rb_zx) {
				tv_infos.setText("资讯");
				zllb = "2000";
			} else if (checkedId == R.id.rb_xc) {
				tv_infos.setText("行测");
				zllb = "1000";
			} else if (checkedId == R.id.rb_sl) {
				tv_infos.setText("申论");
				zllb = "500";
			} else if (checkedId == R.id.rb_ms) {
				tv_infos.setText("面试");
				zllb = "1500";
			}
			// A new category restarts paging from the first page.
			count = 0;
			fillData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (data != null) {
				String returnname = data.getStringExtra("typename");
				String returnid = data.getStringExtra("typeid");
				
				// The "返回" name means the user left without choosing, so nothing is reloaded.
				if(returnname.equals("返回")){
					return;
				}
				
                progressBar.setVisibility(View.VISIBLE);
				
				typename = returnname;
				typeid = returnid;
				if(!typename.equals("")){
					if(typename.equals("不限")){
						tv_ht_edu.setText("示例公考资讯");
					}else{
						tv_ht_edu.setText(typename+"公考资讯");
					}
					
				}
				
				// 保存地区信息
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("typename", typename);
				editor.putString("typeid", typeid);
				editor.commit();
				if ("不限".equals(typename)) {
					typeid = "";
				}

				tv_area.setText(typename);
			}
			break;
		case 1:
			if (data != null) {
				boolean refresh = data.getBooleanExtra("refresh", false);
				if (!refresh) {
					return;
				} else {
					// Subscriptions are re-read from preferences only when the subscribe screen
					// asks for a refresh.
					kslb = getSubscrie();
				}
			} else {
				return;
			}
			break;

		default:
			return;
		}
		// Both request codes that get this far reload the list from page 0 with the new filters.
		count = 0;
		fillData();
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 初始化焦点图里的图片
	private void initViewPager() {
		// A second call (the cached banner, then the downloaded one) replaces the three images.
		imageViews.clear();
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(MainActivity.this);

			// Each image is decoded from the local file path stored in slots 0 to 2.
			Bitmap bm  = BitmapFactory.decodeFile(imagePaths[i]);
			imageView.setId(1000+i);
			imageView.setOnClickListener(this);
			imageView.setImageBitmap(bm);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// 给ViewPager设置适配器
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {

				// A huge count lets the pager keep moving forward; positions wrap onto the three
				// images by modulo.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				// Position 7 shows image 7 % 3 = 1.
				int index = position % imageViews.size();

				container.addView(imageViews.get(index), 0);

				return imageViews.get(index);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				int index = position % imageViews.size();

				container.removeView(imageViews.get(index));
			}

		});

		// Keeps the dots and currentItem in step with the shown page.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	// 获得本地SharedPreference存储的订阅的状态
	private String getSubscrie() {
		sb = new StringBuilder();
		// Reads flags keyed "0" to "10", each defaulting to true; each set flag i adds "&kslb[i]="
		// with (i + 1) * 500, so i = 0 gives 500 and i = 10 gives 5500. With all flags false the
		// result is empty.
		for (int i = 0; i <= 10; i++) {
			boolean ifsub = sp.getBoolean(i + "", true);
			if (ifsub) {
				sb.append("&kslb[" + i + "]=" + (i + 1) * 500);
			}
		}
		return sb.toString().trim();
	}

	// 加载列表数据
	private void fillData() {
		progressBar.setVisibility(View.VISIBLE);
		// The offset is computed before the thread starts, so the request uses the page chosen at
		// call time.
		start = count * limit;
		new Thread() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					byte[] data = SendRequest.getListByte(typeid, kslb, zllb,
							"", "", start + "", limit + "");
					List<Article> newArticle = JSONPaser.parseList(
							MainActivity.this, data);
					// An empty result reports NO_MORE whether it is the first page or a later one.
					if (newArticle.size() == 0) {
						msg.what = NO_MORE;
					} else {
						// Later pages travel in msg.obj for handler to append; page 0 replaces
						// articles before handler builds a new adapter from it.
						if (start != 0) {
							msg.obj = newArticle;
							msg.what = DATACHANGE_MORE;
						} else {
							articles = newArticle;
							msg.what = GET_LIST_OK;
						}
					}
				} catch (Exception e) {
					msg.what = GET_FAIL;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 3张焦点图
	private void copyHeadline() {
		new Thread() {
			// The message is obtained when the thread object is built and sent exactly once from
			// finally, whether the download worked or not.
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					// The "h" argument selects the banner items instead of a list page.
					byte[] headData = SendRequest.getListByte("", "", "", "h",
							"", "", "");
					List<Article> headList = JSONPaser.parseList(
							MainActivity.this, headData);

					imagePaths = new String[6];
					for (int i = 0; i < 3; i++) {
						// Needs at least three items; fewer throws and reports GET_HEAD_FAIL.
						String imageUrl = headList.get(i).getLitpic();
						imagePaths[i] = SendRequest.getBitmapPath(
								MainActivity.this, imageUrl);
						imagePaths[i+3] = headList.get(i).getAid();
						// 保存焦点图本地路径
						SharedPreferences.Editor editor = sp.edit();
						// Same preference keys InitView reads, so the next launch shows this
						// banner from cache.
						editor.putString("imagePaths" + i, imagePaths[i]);
						editor.putString("imagePaths" + (i+3), imagePaths[i+3]);
						editor.commit();
					}

					msg.what = GET_HEAD_OK;

				} catch (Exception e) {
					msg.what = GET_HEAD_FAIL;
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_OK:
				// A page-0 load always gets a new adapter over the articles list that fillData
				// just replaced.
				listContentAdapter = new ListContentAdapter(MainActivity.this,myViewPager,articles);
				lv_content.setAdapter(listContentAdapter);

				progressBar.setVisibility(View.INVISIBLE);

				// 保存数据
				if (adddb) {
					new Thread() {
						public void run() {
							for (Article article : articles) {
								dao.add10(article);
							}
						};
					}.start();

					adddb = false;
				}
				break;
			case DATACHANGE_MORE:
				// 取消旋转刷新图标

				progressBar.setVisibility(View.INVISIBLE);
				// The next page is appended here, on the main thread, to the same articles list this
				// adapter was built with, so a notify is enough.
				for (Article article : (List<Article>) msg.obj) {
					articles.add(article);
				}
				// The adapter holds this same articles list, so it only needs to be told the data
				// changed.
				listContentAdapter.notifyDataSetChanged();
				
				break;
			case NO_MORE:
				// 暂时没有相关内容
				Toast.makeText(MainActivity.this, "暂时没有相关内容",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			case GET_FAIL:
				// 取消旋转刷新图标
				Toast.makeText(MainActivity.this, "网络状况不好！",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			case GET_HEAD_OK:
				// The banner is rebuilt from the new paths before the timer is dealt with.
				initViewPager();
				// The timer is created only on the first successful banner load; an existing timer
				// is cancelled and purged.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				} else {
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// Runs on the timer thread after an 8000 ms delay, then every 8000 ms
							// moves to the next page until isContinue turns false.
							while (isContinue) {
								currentItem++;
								Message msg = handler.obtainMessage();
								msg.what = VIEWPAGER;
								handler.sendMessage(msg);
								sleep(8000);
							}
						}
					}, 8000);
				}

				progressBar.setVisibility(View.INVISIBLE);
				break;
			case GET_HEAD_FAIL:
				Toast.makeText(MainActivity.this, "图片获取失败",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			case VIEWPAGER:
				// With the endless adapter, currentItem can keep growing and the pager still wraps
				// onto the three images.
				viewPager.setCurrentItem(currentItem);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		// The statistics service is told about each resume and pause of this screen.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * 头条图片的监听器
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// 设置当前的currentItem为position
			currentItem = position;
			// Dots are chosen modulo 3 to match the three images; position 7 lights dot 1.
			dots.get(oldPosition % 3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position % 3).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Advances one image and wraps: with three images, item 2 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				Message msg = handler.obtainMessage();
				msg.what = VIEWPAGER;
				handler.sendMessage(msg);
			}
		}

	}

	static class ViewHolder {
		TextView tv_item_content_title;
		TextView tv_item_content_abstract;
		TextView tv_item_content_date;

	}

	@Override
	public void dorefresh() {
		// Pull-to-refresh reloads from page 0, which replaces the list and its adapter.
		count = 0;
		fillData();
	}

	private void sleep(long time) {
		// Pauses the calling thread; the banner timer loop uses it between page changes, and an
		// interruption is only logged.
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
