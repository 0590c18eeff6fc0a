package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Runs the app under Robolectric against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	/** Lets the app's threads and the main looper run for a while. */
	static void run(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the app until done holds, for at most ten seconds. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			run(20);
		}
		assertTrue("the app did not get there in time", done.getAsBoolean());
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Takes a finishing activity through pause, stop and destroy, as the system would. */
	static void close(Activity activity) {
		assertTrue(activity.isFinishing());
		controllers.remove(activity).pause().stop().destroy();
	}

	/** Starts the activity that from asked for as request requestCode. */
	static <T extends Activity> T openForResult(Activity from, int requestCode, Class<T> type) {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		return start(type, next.intent);
	}

	/** Hands the result of the finishing activity from back to the activity that started it. */
	static void returnTo(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The article screen for aid, once its article shows and it takes taps. */
	static ArticleDetailsActivity article(String aid) throws InterruptedException {
		ArticleDetailsActivity article = start(ArticleDetailsActivity.class, new Intent().putExtra("aid", aid).putExtra("description", "d" + aid));
		until(() -> !text(article, R.id.tv_article_title).isEmpty() && article.findViewById(R.id.iv_share).hasOnClickListeners());
		return article;
	}

	/** Starts the activity that from asked for, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** The app from its launcher activity, with the main screen's first page loaded. */
	static MainActivity main() throws InterruptedException {
		Activity splash = start(SplashActivity.class, new Intent());
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = open(splash, MainActivity.class);
		until(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE && !titles(main).isEmpty());
		return main;
	}

	/** The titles that the main screen's list shows, after its pull header and banner. */
	static List<String> titles(MainActivity main) {
		ListView lv = main.findViewById(R.id.lv_content);
		ListAdapter rows = lv.getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 2; rows != null && i < rows.getCount() - 1; i++) {
			titles.add(text(rows.getView(i, null, lv), R.id.tv_item_content_title));
		}
		return titles;
	}

	private static JSONArray all;// the server's article data, read once

	/** The server's articles whose titles these are, in the same order. */
	static List<JSONObject> articles(List<String> titles) throws Exception {
		if (all == null) {
			all = new JSONArray(new String(Files.readAllBytes(new File("stubs/server/data/articles.json").toPath()), StandardCharsets.UTF_8));
		}
		List<JSONObject> found = new ArrayList<>();
		for (String title : titles) {
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("title").equals(title)) {
					found.add(all.getJSONObject(i));
				}
			}
		}
		assertEquals(titles.size(), found.size());
		return found;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean back(Activity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
