/*
 * Shows one article identified by the "aid" extra. The article comes from the local cache through
 * ArticleDetailDao, or from the server on a worker thread when the cache has none. Its body is
 * rendered into three WebViews that differ only in text size, and the stored "typeface" preference
 * decides which one is visible. Each worker thread reports back with one message to the single
 * handler, so its results reach the views on the main thread. A loaded article starts a request
 * for related articles, whose first five titles fill the related links. onResume reads the collect
 * checkbox state, and onPause compares it again so that a change is sent to the server and then
 * saved locally.
 */
package com.melnono.melnono_edu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.melnono.melnono_edu.db.dao.ArticleDetailDao;
import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.doamin.Article;
import com.melnono.melnono_edu.doamin.ArticleDetail;
import com.melnono.melnono_edu.engine.JSONPaser;
import com.melnono.melnono_edu.engine.SendRequest;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情界面，实现添加评论，字体大小（设置），收藏，分享，同年分类文章列表
 */
public class ArticleDetailsActivity extends Activity implements OnClickListener {

	/**
	 * The five related TextViews map by position to articles_add indexes 0 to 4, both when their
	 * titles are filled in and when they are clicked.
	 */
	private TextView tv_article_title, tv_article_dataANDsource, tv_related_1,
			tv_related_2, tv_related_3, tv_related_4, tv_related_5;

	/**
	 * All three WebViews get the same body at NORMAL, LARGER and LARGEST text size, so changing
	 * the font size only swaps which view is visible and never reloads the content.
	 */
	private WebView wv_article_content1;		//正文
	private WebView wv_article_content2;		//正文
	private WebView wv_article_content3;		//正文

	private ImageView iv_comment, iv_share, iv_more;// 添加评论，分享，添加更多

	private CheckBox cb_collection;
	private Button bt_return;

	/**
	 * articles is the related list as parsed from the server; articles_add is that list without
	 * entries whose title equals the current article's title, and it is what the related links
	 * index into.
	 */
	private List<Article> articles, articles_add;

	private ArticleDetailDao dao;
	/**
	 * articleDetail is assigned only in the GETARTICLE_OK branch and stays null until then, which
	 * the share and collect code check; detail is the value found in the cache or parsed from the
	 * network before it is posted.
	 */
	private ArticleDetail articleDetail, detail;
	private String related_aid, related_description;

	private View popupWindowView;
	private PopupWindow popupWindow;
	private RadioGroup rg_typeface;
	private RadioButton typeface_small, typeface_middle, typeface_large;
	
	private LinearLayout ll_empty;

	private RelativeLayout progressBar;

	/**
	 * username and aid are concatenated to form the key in the "collect" preferences, so user "a"
	 * viewing article "42" reads and writes the flag "a42", and each user keeps a separate flag
	 * per article.
	 */
	private String aid, description, username;

	private SharedPreferences sp, sp_collect;

	private Editor editor, editor_collect;
	private boolean download;
	private boolean iflogin;
	private String typeface;

	/**
	 * Category values copied from the loaded article and kept in fields because the
	 * related-articles thread reads them after the handler has moved on.
	 */
	private String typeid, kslb, zllb, flag, count;
	/**
	 * checked_before is the collected flag as last read from preferences; checked_after is the
	 * checkbox state captured in onPause. A server call is made only when the two differ.
	 */
	private Boolean checked_before = false, checked_after = false;
	private CollectDao collectDao;

	/**
	 * what codes for the handler; each worker thread sends exactly one message, carrying either
	 * the OK or the FAIL code of its pair.
	 */
	private static final int GETARTICLE_OK = 10;// 获取文章
	private static final int GETARTICLE_FAIL = 11;

	private static final int GETRELATED_OK = 12;// 获取相关文章
	private static final int GETRELATED_FAIL = 13;
	
	private static final int COLLECT_FAIL = 14;
	private static final int COLLECT_OK = 15;

	/**
	 * Built with the no-argument constructor on the main thread, so handleMessage runs on that
	 * thread's Looper and can touch views that worker threads must not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETARTICLE_OK:
				articleDetail = (ArticleDetail) msg.obj;
				// The whole rendering step sits in one try so that any failure still hides the
				// progress overlay instead of leaving the screen blocked.
				try {
					/** 文章加载内容 */
					tv_article_title.setText(articleDetail.getTitle());
					tv_article_dataANDsource.setText(articleDetail
							.getPubdate() + "     来源: "
							+ articleDetail.getSource());
					
					wv_article_content1.setBackgroundColor(Color.TRANSPARENT);//设置webview背景透明
					// A null base URL and the utf-8 encoding tell the WebView to treat the body
					// string itself as the HTML document.
					wv_article_content1.loadDataWithBaseURL(null, articleDetail.getBody()
							.toString(), "text/html", "utf-8", null);
					wv_article_content1.getSettings().setJavaScriptEnabled(true);
					wv_article_content1.setWebChromeClient(new WebChromeClient());
					wv_article_content1.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 默认
					
					wv_article_content2.setBackgroundColor(Color.TRANSPARENT);//设置webview背景透明
					wv_article_content2.loadDataWithBaseURL(null, articleDetail.getBody()
							.toString(), "text/html", "utf-8", null);
					wv_article_content2.getSettings().setJavaScriptEnabled(true);
					wv_article_content2.setWebChromeClient(new WebChromeClient());
					wv_article_content2.getSettings().setTextSize(WebSettings.TextSize.LARGER);
					
					wv_article_content3.setBackgroundColor(Color.TRANSPARENT);//设置webview背景透明
					wv_article_content3.loadDataWithBaseURL(null, articleDetail.getBody()
							.toString(), "text/html", "utf-8", null);
					wv_article_content3.getSettings().setJavaScriptEnabled(true);
					wv_article_content3.setWebChromeClient(new WebChromeClient());
					wv_article_content3.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
					
					// Visibility follows the typeface read in init; a value other than the three
					// listed leaves all three views as the layout declares them.
					if(typeface.equals("small")){
						wv_article_content1.setVisibility(View.VISIBLE);
						wv_article_content2.setVisibility(View.GONE);
						wv_article_content3.setVisibility(View.GONE);
					}else if(typeface.equals("middle")){
						wv_article_content1.setVisibility(View.GONE);
						wv_article_content2.setVisibility(View.VISIBLE);
						wv_article_content3.setVisibility(View.GONE);
					}else if(typeface.equals("large")){
						wv_article_content1.setVisibility(View.GONE);
						wv_article_content2.setVisibility(View.GONE);
						wv_article_content3.setVisibility(View.VISIBLE);
					}

					// Stored in fields because the anonymous thread below reads them when it runs.
					typeid = articleDetail.getTypeid();
					kslb = articleDetail.getKslb();
					zllb = articleDetail.getZllb();
					flag = articleDetail.getFlag();
					count = "";
					/** 启动子线程加载相关文章 */
					new Thread() {
						// The Message is obtained when the thread object is constructed, which is
						// still on the main thread, and is filled in and sent once from run().
						Message msg = handler.obtainMessage();

						public void run() {
							try {
								// Blocks the worker; on any exception the message goes out with
								// GETRELATED_FAIL and no payload.
								byte[] data = SendRequest.getRelateByte(typeid,
										kslb, zllb, flag, count);
								msg.what = GETRELATED_OK;
								msg.obj = data;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = GETRELATED_FAIL;
							}
							handler.sendMessage(msg);
						}
					}.start();

					// Hidden as soon as the article is shown, without waiting for the related
					// articles.
					progressBar.setVisibility(View.INVISIBLE);
					// With download false the article is added to the cache on every successful
					// load, whichever path supplied it.
					if (!download) {
						dao.add(articleDetail);// 添加数据到缓存库
					}
				} catch (Exception e) {
					progressBar.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}

				break;

			case GETARTICLE_FAIL:
				Toast.makeText(ArticleDetailsActivity.this, "网络不可用",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);
				break;

			case GETRELATED_OK:
				// The payload is the raw response bytes from the related request; parsing happens
				// here on the main thread.
				byte[] data = (byte[]) msg.obj;
				try {
					articles = JSONPaser.parseList(
							ArticleDetailsActivity.this, data);
					articles_add = new ArrayList<Article>();
					// Only titles are compared: related titles A, B (current) and C become A and
					// C, so the second link shows C and clicking it opens articles_add index 1.
					for (Article article : articles) {// 此循环防止加入相同新闻
						if (!articleDetail.getTitle().equals(
								article.getTitle())) {
							articles_add.add(article);
						}
					}
					/** 加载相关文章（同年分类文章） */
					if (articles_add.size() >= 1) {
						tv_related_1.setText(articles_add.get(0).getTitle());
					}
					if (articles_add.size() >= 2) {
						tv_related_2.setText(articles_add.get(1).getTitle());
					}
					if (articles_add.size() >= 3) {
						tv_related_3.setText(articles_add.get(2).getTitle());
					}
					if (articles_add.size() >= 4) {
						tv_related_4.setText(articles_add.get(3).getTitle());
					}
					if (articles_add.size() >= 5) {
						tv_related_5.setText(articles_add.get(4).getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed related request is silent and leaves the links unchanged.
			case GETRELATED_FAIL:
				break;
				
			// Posted both directly from onPause and from the collect worker threads.
			case COLLECT_FAIL:
				Toast.makeText(ArticleDetailsActivity.this, "收藏操作失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;

			case COLLECT_OK:
				// A resume may have read the collect state before the worker stored the change.
				checked_before = sp_collect.getBoolean(username + aid, false);
				cb_collection.setChecked(checked_before);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_details);

		// init must run first because setListener attaches listeners to the views that init finds.
		init();//初始化项

		setListener();// 设置界面监听器
	}

	/**
	 * 初始化项
	 */
	private void init() {
		// getExtras() is used directly, so the starting Intent must carry extras; the related
		// links supply both "aid" and "description".
		aid = getIntent().getExtras().getString("aid");
		description = getIntent().getExtras().getString("description");

		// "config" holds typeface, download, iflogin and username; "collect" holds one boolean per
		// user and article key.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();

		typeface = sp.getString("typeface", "small");

		sp_collect = getSharedPreferences("collect", MODE_PRIVATE);
		editor_collect = sp_collect.edit();

		download = sp.getBoolean("download", true);
		iflogin = sp.getBoolean("iflogin", false);
		username = sp.getString("username", "");

		// Read before any view is set up so onPause has a baseline even if the checkbox never
		// changes.
		checked_before = sp_collect.getBoolean(username + aid, false);

		/** 以下直接定位 */
		bt_return = (Button) findViewById(R.id.bt_return);
		tv_article_title = (TextView) findViewById(R.id.tv_article_title);
		tv_article_dataANDsource = (TextView) findViewById(R.id.tv_article_dataANDsource);
		wv_article_content1 = (WebView) findViewById(R.id.wv_article_content1);
		wv_article_content2 = (WebView) findViewById(R.id.wv_article_content2);
		wv_article_content3 = (WebView) findViewById(R.id.wv_article_content3);

		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		cb_collection = (CheckBox) findViewById(R.id.cb_collection);
		cb_collection.setChecked(sp_collect
				.getBoolean(username + aid, false));

		tv_related_1 = (TextView) findViewById(R.id.tv_related_1);
		tv_related_2 = (TextView) findViewById(R.id.tv_related_2);
		tv_related_3 = (TextView) findViewById(R.id.tv_related_3);
		tv_related_4 = (TextView) findViewById(R.id.tv_related_4);
		tv_related_5 = (TextView) findViewById(R.id.tv_related_5);

		progressBar = (RelativeLayout) findViewById(R.id.progressBar);

		/** 文章加载 */
		dao = new ArticleDetailDao(ArticleDetailsActivity.this);
		// Cache first: findByAid returning null sends the request to the network, otherwise the
		// cached detail goes through the same handler branch so rendering code is shared.
		detail = dao.findByAid(aid);
		if (detail == null) {
			new Thread() {
				Message msg = handler.obtainMessage();

				@Override
				public void run() {
					try {
						byte[] data = SendRequest.getArticleDetailByte(aid);
						// Parsed on the worker, so the handler receives a ready ArticleDetail
						// rather than bytes.
						detail = JSONPaser.parseArticleDetail(data);
						msg.what = GETARTICLE_OK;
						msg.obj = detail;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = GETARTICLE_FAIL;// 发送网络不可用提醒
					}
					handler.sendMessage(msg);
				}
			}.start();

		} else {
			// Posting instead of calling directly means the cached article is rendered only after
			// onCreate has returned.
			Message msg = handler.obtainMessage();
			msg.what = GETARTICLE_OK;
			msg.obj = detail;
			handler.sendMessage(msg);//直接向主线程发送消息
		}

	}

	/**
	 * 设置界面监听器
	 */
	private void setListener() {

		iv_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// aid is passed as the service key, so the comment screen is opened for this
				// article.
				UMSocialService controller = UMServiceFactory
						.getUMSocialService(aid, RequestType.SOCIAL);
				controller.getConfig().setDefaultShareLocation(false);
				controller.openComment(ArticleDetailsActivity.this, false);
			}
		});

		iv_share.setOnClickListener(this);

		iv_more.setOnClickListener(new ButtonOnClickListener());

		// Returns false, so the touch still reaches the checkbox; for a user not logged in it only
		// shows a toast and opens LoginActivity.
		cb_collection.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!sp.getBoolean("iflogin", false)) {
					Toast.makeText(ArticleDetailsActivity.this, "未登录不能使用该功能",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ArticleDetailsActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
				return false;
			}
		});

		cb_collection.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});

		tv_related_1.setOnClickListener(this);
		tv_related_2.setOnClickListener(this);
		tv_related_3.setOnClickListener(this);
		tv_related_4.setOnClickListener(this);
		tv_related_5.setOnClickListener(this);

		// Leaving with the box unchecked sets result code 0 with the aid; leaving with it checked
		// sets no result.
		bt_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cb_collection.isChecked()) {
					Intent intent = new Intent();
					intent.putExtra("aid", aid);
					setResult(0, intent);
				}
				finish();
				overridePendingTransition(R.anim.tran_pre_in,
						R.anim.tran_pre_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit path as the return button, including the result carrying the aid.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!cb_collection.isChecked()) {
				Intent intent = new Intent();
				intent.putExtra("aid", aid);
				setResult(0, intent);
			}
			finish();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		/** 相关文章的点击（同年分类文章） */
		case R.id.tv_related_1:
			try {
				if (tv_related_1.getText() != null) {
					// Link n reads articles_add index n-1; if related articles have not loaded or
					// the list is shorter, the exception is swallowed by the empty catch and the
					// click does nothing.
					related_aid = articles_add.get(0).getAid();
					related_description = articles_add.get(0)
							.getDescription();
					// Opens a new instance of this same activity for the related article rather
					// than reloading this one.
					Intent intent = new Intent(ArticleDetailsActivity.this,
							ArticleDetailsActivity.class);
					intent.putExtra("aid", related_aid);
					intent.putExtra("description", related_description);
					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			} catch (Exception e) {
			}

			break;

		case R.id.tv_related_2:
			try {
				if (tv_related_2.getText() != null) {
					related_aid = articles_add.get(1).getAid();
					related_description = articles_add.get(1)
							.getDescription();
					Intent intent = new Intent(ArticleDetailsActivity.this,
							ArticleDetailsActivity.class);
					intent.putExtra("aid", related_aid);
					intent.putExtra("description", related_description);

					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			} catch (Exception e) {
			}

			break;

		case R.id.tv_related_3:

			try {
				if (tv_related_3.getText() != null) {
					related_aid = articles_add.get(2).getAid();
					related_description = articles_add.get(2)
							.getDescription();
					Intent intent = new Intent(ArticleDetailsActivity.this,
							ArticleDetailsActivity.class);
					intent.putExtra("aid", related_aid);
					intent.putExtra("description", related_description);

					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			} catch (Exception e) {
			}
			break;

		case R.id.tv_related_4:

			try {
				if (tv_related_4.getText() != null) {
					related_aid = articles_add.get(3).getAid();
					related_description = articles_add.get(3)
							.getDescription();
					Intent intent = new Intent(ArticleDetailsActivity.this,
							ArticleDetailsActivity.class);
					intent.putExtra("aid", related_aid);
					intent.putExtra("description", related_description);

					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			} catch (Exception e) {
			}
			break;

		case R.id.tv_related_5:

			try {
				if (tv_related_5.getText() != null) {
					related_aid = articles_add.get(4).getAid();
					related_description = articles_add.get(4)
							.getDescription();
					Intent intent = new Intent(ArticleDetailsActivity.this,
							ArticleDetailsActivity.class);
					intent.putExtra("aid", related_aid);
					intent.putExtra("description", related_description);

					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			} catch (Exception e) {
			}
			break;

		case R.id.iv_share:
			// Nothing to share until the article has loaded.
			if (articleDetail == null) {
				break;
			}

			// Every share text and link below is fixed except the article title.
			OnekeyShare oks = new OnekeyShare();

			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.icon_share, "星火公务员考试资讯");
			// address是接收人地址
			oks.setAddress("");
			// title标题
			oks.setTitle("星火公考资讯Android版,点击下载");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://app.example/app/client.apk");
			// text是分享文本
			oks.setText(articleDetail.getTitle() + "\n" + "Android客户端下载："
                            + "\n" + "http://app.example/app/client.apk");
			// imagePath是图片的本地路径
			oks.setImagePath(SplashActivity.TEST_IMAGE);
			oks.setUrl("http://app.example/app/client.apk");
			oks.setAppPath(SplashActivity.TEST_IMAGE);
			// appName是应用名称
			oks.setAppName("星火公务员考试资讯");
			// latitude是纬度数据
			oks.setLatitude(23.122620f);
			// longitude是经度数据
			oks.setLongitude(113.372340f);
			// 是否直接分享
			oks.setSilent(false);
			// 启动分享GUI
			oks.show(this);

			break;
		default:
			break;

		}
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		// Username and login are read again because the user may have logged in through
		// LoginActivity, opened from the checkbox touch, before coming back here.
		username = sp.getString(
				"username", "");
		checked_before = sp_collect.getBoolean(
				username + aid, false);
		cb_collection.setChecked(checked_before);
		iflogin = sp.getBoolean("iflogin", false);
		// The checkbox accepts clicks only while logged in; otherwise only the touch listener's
		// login prompt responds.
		if (iflogin) {
			cb_collection.setClickable(true);
		} else {
			cb_collection.setClickable(false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		
		username = sp.getString(
				"username", "");
		// Example: flag false and box now checked runs the add path; flag true and box now
		// unchecked runs the delete path; a box toggled back to its starting state sends nothing.
		checked_after = cb_collection.isChecked();
		if (checked_after != checked_before) {
			// Created here, on the main thread, and then used by whichever worker runs below.
			collectDao = new CollectDao(ArticleDetailsActivity.this);
			if (checked_after && articleDetail == null) {
				// An article that has not loaded has nothing to keep in the collect table.
				handler.sendEmptyMessage(COLLECT_FAIL);
			} else if (checked_after) {
				new Thread() {
					@Override
					public void run() {
						try {
							// The local flag and the collect table are written only after the
							// server call returns normally, and then the checkbox is set from the
							// flag again. If the call throws, they keep the old state, and the
							// next onResume resets the checkbox to that state.
							SendRequest.addCollect(username, aid);
							editor_collect.putBoolean(username
									+ aid, checked_after);
							editor_collect.commit();
							// The stored copy takes title, date, writer and body from the loaded
							// article and the description from the starting Intent.
							collectDao.add(aid,
									articleDetail.getTitle(),
									articleDetail.getPubdate(),
									description, articleDetail.getWriter(),
									articleDetail.getBody());
							handler.sendEmptyMessage(COLLECT_OK);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = COLLECT_FAIL;
							handler.sendMessage(msg);
						}
					}

				}.start();

			} else {
				// Delete path keeps the same order as the add path: the server first, then the
				// local flag, then the collect table.
				new Thread() {
					@Override
					public void run() {
						try {
							SendRequest.delCollect(username, aid);
							editor_collect.putBoolean(username
									+ aid, checked_after);
							editor_collect.commit();
							collectDao.delete(aid);
							handler.sendEmptyMessage(COLLECT_OK);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = COLLECT_FAIL;
							handler.sendMessage(msg);
						}
					}

				}.start();
			}

		}
		super.onPause();
	}
	private class ButtonOnClickListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_more:

				/**
				 * 实现弹出popupwindow
				 */
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// The popup and its views are inflated anew on every tap, so the fields always
				// point at the latest popup.
				popupWindowView = inflater
						.inflate(R.layout.popupwindow, null);
				
				popupWindow = new PopupWindow(popupWindowView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);

				// A background drawable is set so the popup can close when the user taps outside
				// its content.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击其他区域可以使popupwindow消失
				// 设置popupwindow的动画
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				
				ll_empty = (LinearLayout) popupWindowView.findViewById(R.id.ll_empty);
				// Tapping the empty area closes the popup without changing the font size.
				ll_empty.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				rg_typeface = (RadioGroup) popupWindowView
						.findViewById(R.id.rg_typeface);
				
				typeface_small = (RadioButton) popupWindowView
						.findViewById(R.id.typeface_small);
				typeface_middle = (RadioButton) popupWindowView
						.findViewById(R.id.typeface_middle);
				typeface_large = (RadioButton) popupWindowView
						.findViewById(R.id.typeface_large);
				
				// Read again and used to check the matching radio button before the listener is
				// attached, so this initial check does not write the preference.
				typeface = sp.getString(
						"typeface", "small");
				if(typeface.equals("small")){
					typeface_small.setChecked(true);
				}else if (typeface.equals("middle")){
					typeface_middle.setChecked(true);
				}else if (typeface.equals("large")){
					typeface_large.setChecked(true);
				}
				
				rg_typeface
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// A check on rb_tt changes neither the views nor the preference,
								// but still reaches the commit below.
								if (checkedId != R.id.rb_tt) {
									if (checkedId == R.id.typeface_small) {
										wv_article_content1.setVisibility(View.VISIBLE);
										wv_article_content2.setVisibility(View.GONE);
										wv_article_content3.setVisibility(View.GONE);
										editor.putString("typeface", "small");
									} else if (checkedId == R.id.typeface_middle) {
										wv_article_content1.setVisibility(View.GONE);
										wv_article_content2.setVisibility(View.VISIBLE);
										wv_article_content3.setVisibility(View.GONE);
										editor.putString("typeface", "middle");
									} else if (checkedId == R.id.typeface_large) {
										wv_article_content1.setVisibility(View.GONE);
										wv_article_content2.setVisibility(View.GONE);
										wv_article_content3.setVisibility(View.VISIBLE);
										editor.putString("typeface", "large");
									}
								}
								// Runs after every check change, so the chosen size is saved at
								// once and later openings start with it.
								editor.commit();
							}

						});

				// Shown centred with no offset over the whole window.
				popupWindow.showAtLocation(rg_typeface, Gravity.CENTER, 0, 0);
				break;
			}
		}
	}
}
