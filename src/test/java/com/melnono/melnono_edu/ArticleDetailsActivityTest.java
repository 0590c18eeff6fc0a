/*
 * Opens article screens by aid against the content server and checks what they show and where
 * their taps lead. article() in the base class waits until the title is filled and the share icon
 * has a listener. The first test also waits for the last related title, which can arrive later.
 * Other tests cover the font-size popup, which swaps between WebViews and saves the choice, the
 * share chooser and comment toast, and the server being down.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

public class ArticleDetailsActivityTest extends AppTestCase {

	/**
	 * Related-title views in on-screen order; their texts are compared as one list, so order
	 * matters.
	 */
	private static final int[] RELATED = { R.id.tv_related_1, R.id.tv_related_2, R.id.tv_related_3, R.id.tv_related_4, R.id.tv_related_5 };

	@Test
	public void showsArticleAndFiveRelatedThatOpen() throws Exception {
		ArticleDetailsActivity article = article("1001");
		until(() -> !text(article, R.id.tv_related_5).isEmpty());
		assertEquals("国考北京地区报名人数统计", text(article, R.id.tv_article_title));
		assertEquals("2026-11-01     来源: 北京人事考试网", text(article, R.id.tv_article_dataANDsource));
		WebView body = article.findViewById(R.id.wv_article_content1);
		// The body is loaded as HTML data with a base URL, so the shadow's record of that call
		// holds the markup.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("<p>国考北京地区报名人数统计</p>"));
		assertEquals(View.VISIBLE, body.getVisibility());
		// the five newest others of Beijing, kind 500, category 2000
		List<String> related = new ArrayList<>();
		for (int id : RELATED) {
			related.add(text(article, id));
		}
		assertEquals(List.of("国考北京调剂公告发布", "国考北京体检安排通知", "国考北京面试分数线公布", "国考北京笔试成绩查询入口", "国考北京资格复审时间确定"), related);
		// Tapping the second related title starts another ArticleDetailsActivity carrying that
		// title's aid.
		article.findViewById(R.id.tv_related_2).performClick();
		Intent next = shadowOf(article).getNextStartedActivity();
		assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1025", next.getStringExtra("aid"));
	}

	@Test
	public void fontSizePopupShowsChosenSizeAndSavesIt() throws Exception {
		ArticleDetailsActivity article = article("1029");
		article.findViewById(R.id.iv_more).performClick();
		// The popup is not among the activity's views, so it is fetched from the application
		// shadow's record of popups.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.typeface_large).performClick();
		// The body has one WebView per size; choosing large hides content1 and shows content3.
		assertEquals(View.GONE, article.findViewById(R.id.wv_article_content1).getVisibility());
		assertEquals(View.VISIBLE, article.findViewById(R.id.wv_article_content3).getVisibility());
		assertEquals("large", prefs("config").getString("typeface", ""));
		// Tapping the popup's ll_empty area dismisses it.
		popup.getContentView().findViewById(R.id.ll_empty).performClick();
		assertTrue(!popup.isShowing());
	}

	@Test
	public void shareAndCommentGoThroughTheirSdks() throws Exception {
		ArticleDetailsActivity article = article("1029");
		article.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title, a download line and the download link, each on its own
		// line.
		assertEquals("国考北京调剂公告发布\nAndroid客户端下载：\nhttp://app.example/app/client.apk", send.getStringExtra(Intent.EXTRA_TEXT));
		article.findViewById(R.id.iv_comment).performClick();
		assertEquals("评论：1029", toast());
	}

	@Test
	public void serverDownSaysNetworkUnavailable() throws Exception {
		// The server is stopped before the activity is created and restarted in finally, because
		// it is started once per class and later tests need it.
		ContentServer.stop();
		try {
			// Only create() runs, not setup(), so the activity is never resumed; the share
			// listener must already be set at this point.
			ArticleDetailsActivity article = Robolectric.buildActivity(ArticleDetailsActivity.class, new Intent().putExtra("aid", "1001")).create().get();
			// taps are taken from the start
			assertTrue(article.findViewById(R.id.iv_share).hasOnClickListeners());
			until(() -> ShadowToast.showedToast("网络不可用"));
			// with no article there is nothing to share
			article.findViewById(R.id.iv_share).performClick();
			assertNull(shadowOf(article).getNextStartedActivity());
		} finally {
			ContentServer.start();
		}
	}
}
