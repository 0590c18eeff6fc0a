/*
 * Covers the main screen reached through the splash screen. The tests check the list's first page,
 * the footer that appends the next page, and pull-to-refresh. They also check the category menu,
 * which slides the layout and filters by zllb, and the back key, which closes the menu and exits
 * on a repeat press. Helpers read the list adapter directly: row 1 is the banner and the last row
 * is the footer. Some tests start MainActivity a second time to check the list cached in ListDao,
 * and the banner's timer, which must stop with the screen.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melnono.melnono_edu.db.dao.ListDao;
import com.melnono.melnono_edu.ui.MyLinearLayout;

import java.security.Permission;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

public class MainActivityTest extends AppTestCase {

	private static void clickFooter(MainActivity main) {
		ListView lv = main.findViewById(R.id.lv_content);
		// Builds the footer row afresh from the adapter and clicks it; its click listener is on
		// the row view itself.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	private static ViewPager banner(MainActivity main) {
		ListView lv = main.findViewById(R.id.lv_content);
		// Row 1 of the adapter is the banner that holds the ViewPager vp.
		return lv.getAdapter().getView(1, null, lv).findViewById(R.id.vp);
	}

	private static int menuMargin(MainActivity main) {
		// The menu is shown by pushing layout_main right: its left margin is 0 when closed and the
		// menu's width when open.
		return ((RelativeLayout.LayoutParams) main.findViewById(R.id.layout_main).getLayoutParams()).leftMargin;
	}

	/** Each row is older than the one above it. */
	private static void assertNewestFirst(List<JSONObject> rows) {
		for (int i = 1; i < rows.size(); i++) {
			// Dates are compared as strings and strictly, so two neighbouring rows with equal
			// dates fail.
			assertTrue(rows.get(i - 1).optString("pubdate").compareTo(rows.get(i).optString("pubdate")) > 0);
		}
	}

	@Test
	public void firstPageFollowsSavedAreaAndKindsThenEnds() throws Exception {
		// Saved before main() so the first load uses area 北京 with typeid 2, and the flag keyed "0"
		// set to false, which the test expects to drop kslb 500 rows.
		prefs("config").edit().putString("typename", "北京").putString("typeid", "2").putBoolean("0", false).commit();
		MainActivity main = main();
		assertEquals("北京公考资讯", text(main, R.id.tv_ht_edu));
		List<JSONObject> rows = articles(titles(main));
		assertEquals(3, rows.size());
		for (JSONObject row : rows) {
			assertEquals("2", row.getString("typeid"));
			assertFalse("500".equals(row.getString("kslb")));
		}
		assertNewestFirst(rows);
		clickFooter(main);
		// Only three such rows exist, so the next page is empty; the app shows a toast and the
		// list keeps three.
		until(() -> ShadowToast.showedToast("暂时没有相关内容"));
		assertEquals(3, titles(main).size());
	}

	@Test
	public void footerAppendsNextPageAndPullReloadsFirst() throws Exception {
		MainActivity main = main();
		List<String> first = titles(main);
		assertEquals(10, first.size());
		clickFooter(main);
		// the next page waits for the main thread (DATACHANGE_MORE, 11), and the list holds the first until then
		for (int i = 0; i < 500 && !main.handler.hasMessages(11); i++) {
			Thread.sleep(20);
		}
		assertEquals(first, titles(main));
		until(() -> titles(main).size() == 20);
		assertEquals(first, titles(main).subList(0, 10));
		assertNewestFirst(articles(titles(main)));

		ListView lv = main.findViewById(R.id.lv_content);
		// A downward drag of 180 pixels over two moves and then a release triggers a refresh that
		// replaces the twenty rows with the first ten.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 280, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 380, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 380, 0));
		until(() -> titles(main).size() == 10);
		assertEquals(first, titles(main));
	}

	@Test
	public void categoryButtonReloadsWithItsZllb() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.tv_infos).performClick();
		// The menu slides in steps, so the test waits until the margin equals the menu's full
		// width.
		until(() -> menuMargin(main) == main.findViewById(R.id.layout_infos).getWidth());
		((RadioGroup) main.findViewById(R.id.rg_infos)).check(R.id.rb_xc);
		assertEquals("行测", text(main, R.id.tv_infos));
		// Checking rb_xc renames the button to 行测, reloads with zllb 1000 and closes the menu, as
		// the final margin of 0 shows.
		until(() -> titles(main).size() == 4);
		for (JSONObject row : articles(titles(main))) {
			assertEquals("1000", row.getString("zllb"));
		}
		assertEquals(0, menuMargin(main));
	}

	@Test
	public void backClosesMenuThenTwoPressesExit() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.tv_infos).performClick();
		until(() -> menuMargin(main) > 0);
		back(main);
		until(() -> menuMargin(main) == 0);
		assertFalse(ShadowToast.showedToast("再按一次退出程序"));
		back(main);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// The exit press calls System.exit. A security manager that records the status and throws
		// keeps the test JVM alive, and finally restores the previous manager.
		SecurityManager system = System.getSecurityManager();
		int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			// A press right after the toast finishes the activity and asks for exit status 0; the
			// thrown exception ends back() early.
			back(main);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(system);
		}
		assertTrue(main.isFinishing());
		assertEquals(0, exitStatus[0]);
	}

	@Test
	public void bannerShowsSavedHeadlinesAndOpensTheTappedOne() throws Exception {
		MainActivity main = main();
		ViewPager vp = banner(main);
		// Headline images load in the background, and the first page view, id 1000, appears once
		// they are in.
		until(() -> vp.findViewById(1000) != null);
		vp.setCurrentItem(1);
		run(50);
		// The dots are compared by the drawable resource each background was made from.
		assertEquals(R.drawable.dot_focused, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(main.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
		// the three newest headlines: 1021 (h4.png), 1019 (h3.png), 1011 (h2.png)
		int[] colors = { Color.rgb(0xF9, 0xA8, 0x25), Color.rgb(0x15, 0x65, 0xC0), Color.rgb(0x2E, 0x7D, 0x32) };
		for (int i = 0; i < 3; i++) {
			Bitmap bm = ((BitmapDrawable) ((ImageView) vp.findViewById(1000 + i)).getDrawable()).getBitmap();
			// Each page's bitmap is decoded from the path saved under imagePaths0 to imagePaths2,
			// and its pixel color must match that headline's image.
			assertEquals(prefs("config").getString("imagePaths" + i, ""), shadowOf(bm).getCreatedFromPath());
			assertEquals(colors[i], bm.getPixel(5, 5));
		}
		vp.findViewById(1000).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1021", article.getStringExtra("aid"));
	}

	@Test
	public void secondStartBannerTakesTheNewHeadlinesInPlaceAndItsTimerEndsWithTheScreen() throws Exception {
		ViewPager first = banner(main());
		until(() -> first.findViewById(1000) != null && new ListDao(RuntimeEnvironment.getApplication()).getTotalCount() == 10);
		// Threads already alive are excluded, so only a timer created by the second start is
		// found.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity again = start(MainActivity.class, new Intent());
		// the downloaded headlines start the banner's timer
		Thread[] timer = { null };
		until(() -> (timer[0] = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findAny().orElse(null)) != null);
		ViewPager vp = banner(again);
		Set<View> pages = new HashSet<>();
		// Paging through six positions collects the page views. Only three distinct views means
		// the pages are reused in place, not added for each new headline.
		for (int i = 0; i < 6; i++) {
			vp.setCurrentItem(i, false);
			for (int c = 0; c < vp.getChildCount(); c++) {
				pages.add(vp.getChildAt(c));
			}
		}
		assertEquals(3, pages.size());
		again.finish();
		// close() runs pause, stop and destroy, after which the timer thread must end within two
		// seconds.
		close(again);
		timer[0].join(2000);
		assertFalse(timer[0].isAlive());
	}

	@Test
	public void layoutMadeInCodeTakesTouches() {
		// Built from code with no attributes, to check that this constructor also handles touches.
		MyLinearLayout layout = new MyLinearLayout(RuntimeEnvironment.getApplication());
		boolean[] loosened = { false };
		layout.setOnScrollListener(new MyLinearLayout.OnScrollListener() {
			@Override
			public void doScroll(float distanceX, float distanceY) {
			}

			@Override
			public void doLoosen() {
				loosened[0] = true;
			}
		});
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
		// A down and an up at the same point with no move still ends in doLoosen.
		assertTrue(loosened[0]);
	}

	@Test
	public void secondStartShowsCachedListThenNetworkFailure() throws Exception {
		List<String> first = titles(main());
		ListDao dao = new ListDao(RuntimeEnvironment.getApplication());
		// The first page's ten rows must be saved before the server stops, so the second start has
		// them to show.
		until(() -> dao.getTotalCount() == 10);
		ContentServer.stop();
		try {
			MainActivity again = start(MainActivity.class, new Intent());
			// The cached list shows at once, before any network result.
			assertEquals(first, titles(again));
			until(() -> ShadowToast.showedToast("网络状况不好！"));
		} finally {
			ContentServer.start();
		}
	}
}
