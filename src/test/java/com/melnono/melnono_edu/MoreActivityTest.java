/*
 * Checks the settings screen and two simple screens it opens. One test fills the list and detail
 * caches, taps the clear row, and expects both tables empty and the size shown as 0.00K. Another
 * taps each row and bottom button in turn and checks which screen each starts. After those taps
 * the latest toast is 请先登录 and the screen is finishing. The last test checks that the about and
 * two-code screens show their text and picture and close by their return button or back key.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.melnono_edu.db.dao.ArticleDetailDao;
import com.melnono.melnono_edu.db.dao.ListDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoreActivityTest extends AppTestCase {

	@Test
	public void showsVersionAndClearsCache() throws Exception {
		ListDao list = new ListDao(RuntimeEnvironment.getApplication());
		ArticleDetailDao details = new ArticleDetailDao(RuntimeEnvironment.getApplication());
		list.add("1001", "2000", "500", "2", "t", "d", "2026-11-01");
		details.add("1001", "t", "2026-11-01", "s", "w", "b", "", "2", "500", "2000");
		MoreActivity more = start(MoreActivity.class, new Intent());
		assertEquals("版本  1.0", text(more, R.id.tv_version));
		// Clearing empties both cache tables and refreshes the database size label.
		more.findViewById(R.id.rl_clear).performClick();
		assertEquals(0, list.getTotalCount());
		assertEquals(0, details.getTotalCount());
		assertEquals("0.00K", text(more, R.id.tv_db_size));
	}

	@Test
	public void rowsAndButtonsOpenTheirScreens() throws Exception {
		MoreActivity more = start(MoreActivity.class, new Intent());
		int[] rows = { R.id.rl_about, R.id.rl_2_code, R.id.rl_idea, R.id.rl_login, R.id.rl_collect, R.id.btn_sub, R.id.btn_main };
		// Paired with rows by index; rl_login and rl_collect both lead to LoginActivity.
		Class<?>[] screens = { AboutHtActivity.class, TwoCodeActivity.class, FeedBackActivity.class, LoginActivity.class,
				LoginActivity.class, SubscribeActivity.class, MainActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			Intent next = shadowOf(more).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		assertEquals("请先登录", toast());
		assertTrue(more.isFinishing());
	}

	@Test
	public void aboutAndTwoCodeShowTheirScreensAndGoBack() throws Exception {
		Activity about = start(AboutHtActivity.class, new Intent());
		String tv1 = RuntimeEnvironment.getApplication().getString(R.string.more_about_us_tv1);
		// The about text is the second child of the return button's parent and is compared with
		// the string resource.
		assertEquals(tv1, ((TextView) ((LinearLayout) about.findViewById(R.id.bt_return_more).getParent()).getChildAt(1)).getText().toString());
		about.findViewById(R.id.bt_return_more).performClick();
		assertTrue(about.isFinishing());
		Activity code = start(TwoCodeActivity.class, new Intent());
		// The picture sits in the same place on the two-code screen and is checked by the resource
		// it was made from.
		ImageView picture = (ImageView) ((LinearLayout) code.findViewById(R.id.bt_return_more).getParent()).getChildAt(1);
		assertEquals(R.drawable.two_code, shadowOf(picture.getDrawable()).getCreatedFromResId());
		back(code);
		assertTrue(code.isFinishing());
	}
}
