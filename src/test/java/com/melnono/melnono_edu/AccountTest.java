/*
 * Drives the login, register, collect, collect-list and logout screens under Robolectric against a
 * server that already holds some accounts and collected articles. The tests assert on toasts,
 * dialogs, preferences, the local collect table and the server's own collect list. Small helpers
 * type into fields, log in, and read the server's list. The inherited helpers start screens, read
 * text and wait with until() for results that arrive from worker threads.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.engine.JSONPaser;
import com.melnono.melnono_edu.engine.SendRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	/**
	 * Creates a new dao on the application context each time, so every read reflects the current
	 * table.
	 */
	private static final CollectDao collects() {
		return new CollectDao(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The one-button dialog that the screen shows next, once it shows text. */
	private static Dialog dialogSaying(String text) throws InterruptedException {
		// Waits because the dialog appears from a handler after a worker thread's request.
		// Matching the text avoids taking an older dialog that is still showing.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content).equals(text));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns as soon as the button is clicked. Results arrive later, so callers wait with until
	 * or dialogSaying.
	 */
	private static LoginActivity login(String username, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_username, username);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	/** The aids that the server holds as collected by username. */
	private static String serverCollects(String username) throws Exception {
		// Asks the server directly, without going through the app, and joins the aids with spaces:
		// two entries give "1016 1008", and none gives an empty string.
		JSONArray data = new JSONObject(new String(SendRequest.getCollect(username))).getJSONArray("data");
		StringBuilder aids = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			aids.append(data.getJSONObject(i).getString("aid")).append(' ');
		}
		return aids.toString().trim();
	}

	private static void loggedIn(String username) {
		// Sets the two config values that mark a session as logged in, without using the login
		// screen.
		prefs("config").edit().putBoolean("iflogin", true).putString("username", username).commit();
	}

	@Test
	public void loginChecksFieldsAndPasswordThenPullsCollects() throws Exception {
		// An empty password is rejected locally with a toast. A wrong password reaches the server,
		// but the result is only a toast and no dialog.
		login("zhangsan", "");
		assertEquals("用户名或密码不能为空", toast());
		login("zhangsan", "wrong");
		until(() -> ShadowToast.showedToast("用户名或密码错误"));
		assertNull(ShadowDialog.getLatestDialog());

		LoginActivity login = login("zhangsan", "123456");
		dialogSaying("登陆成功").findViewById(R.id.bt_sure).performClick();
		assertTrue(login.isFinishing());
		assertTrue(prefs("config").getBoolean("iflogin", false));
		assertEquals("zhangsan", prefs("config").getString("username", ""));
		// Collect flags are stored under the username followed by the aid. Waiting on one flag
		// gives the background pull time to finish before the table is checked.
		until(() -> prefs("collect").getBoolean("zhangsan1008", false));
		assertEquals(List.of("1016", "1008"), collects().findAid());
		assertTrue(prefs("collect").getBoolean("zhangsan1016", false));
	}

	@Test
	public void registerChecksFieldsThenCreatesAccountThatLogsIn() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.et_username, "wangwu");
		type(register, R.id.et_password, "abc123");
		type(register, R.id.et_repassword, "abc124");
		type(register, R.id.et_useremail, "wangwu@mail.example");
		register.findViewById(R.id.bt_resister_now).performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(register, R.id.et_useremail, "");
		register.findViewById(R.id.bt_resister_now).performClick();
		// With the email cleared and the passwords still different, the empty-field check is
		// reported instead of the mismatch.
		assertEquals("请填写完整的注册信息", toast());
		run(100);
		// No dialog appears, which shows that neither rejected attempt produced a server answer.
		assertNull(ShadowDialog.getLatestDialog());

		type(register, R.id.et_repassword, "abc123");
		type(register, R.id.et_useremail, "wangwu@mail.example");
		register.findViewById(R.id.bt_resister_now).performClick();
		dialogSaying("注册成功").findViewById(R.id.bt_sure).performClick();
		assertTrue(register.isFinishing());
		// The new account can log in straight away.
		login("wangwu", "abc123");
		dialogSaying("登陆成功");

		register = start(RegisterActivity.class, new Intent());
		type(register, R.id.et_username, "zhangsan");
		type(register, R.id.et_password, "x");
		type(register, R.id.et_repassword, "x");
		type(register, R.id.et_useremail, "x@mail.example");
		register.findViewById(R.id.bt_resister_now).performClick();
		// A taken username returns the server's error text, and dismissing that dialog keeps the
		// register screen open, unlike success.
		dialogSaying("用户名已存在").findViewById(R.id.bt_sure).performClick();
		assertFalse(register.isFinishing());
		register.findViewById(R.id.bt_return_login).performClick();
		assertTrue(register.isFinishing());
	}

	@Test
	public void collectingStoresOnServerTableAndPreferences() throws Exception {
		loggedIn("lisi");
		// The first pass collects the article and the second uncollects it. The checkbox therefore
		// starts in the opposite state each time, and the preference, the table and the server
		// must all follow it.
		for (boolean collect : new boolean[] { true, false }) {
			ArticleDetailsActivity article = article("1003");
			CheckBox cb = article.findViewById(R.id.cb_collection);
			assertEquals(!collect, cb.isChecked());
			cb.performClick();
			back(article);
			close(article);
			// The stores are checked with until after the article screen is left and closed, since
			// they change in the background.
			until(() -> prefs("collect").getBoolean("lisi1003", false) == collect
					&& (collects().findByAid("1003") != null) == collect);
			assertEquals(collect ? "1003" : "", serverCollects("lisi"));
		}
	}

	@Test
	public void collectNeedsLogin() throws Exception {
		ArticleDetailsActivity article = article("1003");
		// A touch down alone, without a full click, is enough to trigger the login check and the
		// jump to the login screen.
		article.findViewById(R.id.cb_collection).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("未登录不能使用该功能", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void collectListOpensArticlesAndDropsUncollected() throws Exception {
		start(CollectActivity.class, new Intent());
		// Without a login, the list screen only shows a toast saying there are no collected
		// articles.
		assertEquals("暂时没有收藏文章", toast());

		loggedIn("wangfang");
		// Fills the table from the server's list and sets the per-user flags for two articles. The
		// list is then expected to show exactly two rows.
		JSONPaser.parseCollectListToDB(RuntimeEnvironment.getApplication(), SendRequest.getCollect("wangfang"));
		prefs("collect").edit().putBoolean("wangfang1004", true).putBoolean("wangfang1012", true).commit();
		MoreActivity more = start(MoreActivity.class, new Intent());
		more.findViewById(R.id.rl_collect).performClick();
		CollectActivity list = openForResult(more, 0, CollectActivity.class);
		ListView lv = list.findViewById(R.id.lv_collect);
		assertEquals(2, lv.getCount());
		assertEquals("上海市考职位表解读", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_content_title));

		lv.performItemClick(null, 0, 0);
		IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("1004", next.intent.getStringExtra("aid"));
		ArticleDetailsActivity article = article("1004");
		CheckBox cb = article.findViewById(R.id.cb_collection);
		assertTrue(cb.isChecked());
		cb.performClick();
		back(article);
		// After uncollecting, returning to the list leaves one row at once. The table row goes
		// later, which is why the last step waits with until.
		returnTo(list, article);
		assertEquals(1, lv.getCount());
		assertEquals("申论写作：如何写好对策段", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_content_title));
		close(article);
		until(() -> collects().findByAid("1004") == null);
	}

	@Test
	public void logoutClearsLoginAndCollects() throws Exception {
		loggedIn("zhangsan");
		// Adds one collected row, so that logout has something to clear.
		collects().add("1016", "t", "2026-11-16", "d", "w", "b");
		MoreActivity more = start(MoreActivity.class, new Intent());
		assertEquals("注销", text(more, R.id.tv_login));
		more.findViewById(R.id.rl_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出吗？", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
		dialog.findViewById(R.id.bt_sure).performClick();
		assertEquals("登录账号", text(more, R.id.tv_login));
		assertFalse(prefs("config").getBoolean("iflogin", true));
		assertEquals(0, collects().getTotalCount());
	}
}
