package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;

public class SubscribeActivityTest extends AppTestCase {

	private static SubscribeActivity subscribe(MainActivity main) {
		main.findViewById(R.id.btn_sub).performClick();
		return openForResult(main, 1, SubscribeActivity.class);
	}

	@Test
	public void untickedKindLeavesTheList() throws Exception {
		MainActivity main = main();
		SubscribeActivity sub = subscribe(main);
		ListView lv = sub.findViewById(R.id.lv_sub);
		assertEquals(11, lv.getCount());
		View row = lv.getChildAt(0);
		assertEquals("国家公务员", text(row, R.id.tv_item_sub));
		CheckBox cb = row.findViewById(R.id.cb_item_sub);
		assertEquals(true, cb.isChecked());
		cb.performClick();
		assertFalse(prefs("config").getBoolean("0", true));
		back(sub);
		returnTo(main, sub);
		until(() -> {
			try {
				return articles(titles(main)).stream().noneMatch(a -> "500".equals(a.optString("kslb")));
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(10, titles(main).size());
	}

	@Test
	public void noChangeReloadsNothing() throws Exception {
		MainActivity main = main();
		SubscribeActivity sub = subscribe(main);
		back(sub);
		returnTo(main, sub);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar).getVisibility());
	}
}
