/*
 * Tests the area picker that the main screen opens for a result. areas() taps tv_area on a loaded
 * main screen and starts the requested AreaInfoActivity, pick() taps a row by name, and returnTo()
 * hands the picker's result back to the main screen. The tests then check the main screen's title,
 * area label, list and saved config preference. They cover the letter headers and the alphabet
 * strip, a pick that filters the list by the area's typeid, a pick of 不限 that clears the filter,
 * and leaving by back key or button, which reports 返回 and does not reload.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

public class AreaInfoActivityTest extends AppTestCase {

	/** The area screen, opened from the main screen's tv_area as request 0. */
	private static AreaInfoActivity areas(MainActivity main) {
		main.findViewById(R.id.tv_area).performClick();
		return openForResult(main, 0, AreaInfoActivity.class);
	}

	/**
	 * Scans every row the adapter can build, not only those on screen, and clicks the first whose
	 * area text equals typename; a name with no row fails the test instead of picking nothing.
	 */
	private static void pick(AreaInfoActivity areas, String typename) {
		ListView lv = areas.findViewById(R.id.lv_areainfos);
		for (int i = 0; i < lv.getCount(); i++) {
			if (text(lv.getAdapter().getView(i, null, lv), R.id.tv_item_area).equals(typename)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no area " + typename);
	}

	@Test
	public void listsAreasByInitialWithLetters() throws Exception {
		AreaInfoActivity areas = areas(main());
		ListView lv = areas.findViewById(R.id.lv_areainfos);
		assertEquals(33, lv.getCount());
		// Each entry is a header letter and an area name. A null letter means the row shares the
		// row above's initial, so its header must be GONE, as for 不限 under B.
		String[][] rows = { { "A", "安徽" }, { "B", "北京" }, { null, "不限" }, { "C", "重庆" } };
		for (int i = 0; i < rows.length; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(rows[i][1], text(row, R.id.tv_item_area));
			boolean letter = rows[i][0] != null;
			assertEquals(letter ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_item_sort_key_layout).getVisibility());
			if (letter) {
				assertEquals(rows[i][0], text(row, R.id.tv_item_sort_key));
			}
		}
		// 'S' is section 19 of "#A..Z": a touch in its band of the strip selects the first S area
		View strip = areas.findViewById(R.id.bt_alphabet);
		// The strip is split into 27 equal bands for '#' and A to Z. 19.5/27 of its height lands
		// mid-band 19; on a 540-pixel strip that is y = 540 * 19.5 / 27 = 390.
		float y = strip.getHeight() * 19.5f / 27;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("S", text(areas, R.id.tv_section_toast));
		// The list's jump to the section is only checked after the main looper has run.
		run(50);
		assertEquals("山东", text(lv.getChildAt(0), R.id.tv_item_area));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(View.GONE, areas.findViewById(R.id.rl_section_toast).getVisibility());
	}

	@Test
	public void pickReloadsMainWithTheArea() throws Exception {
		MainActivity main = main();
		AreaInfoActivity areas = areas(main);
		pick(areas, "四川");
		assertEquals("27", shadowOf(areas).getResultIntent().getStringExtra("typeid"));
		returnTo(main, areas);
		assertEquals("四川公考资讯", text(main, R.id.tv_ht_edu));
		assertEquals("四川", text(main, R.id.tv_area));
		// The reload runs in the background, so the test waits for the four articles of area 27,
		// then checks that each carries that typeid.
		until(() -> titles(main).size() == 4);
		for (JSONObject row : articles(titles(main))) {
			assertEquals("27", row.getString("typeid"));
		}

		areas = areas(main);
		pick(areas, "不限");
		returnTo(main, areas);
		assertEquals("示例公考资讯", text(main, R.id.tv_ht_edu));
		until(() -> titles(main).size() == 10);
		// 不限 is saved as typeid 0 and brings back the unfiltered first page of ten.
		assertEquals("0", prefs("config").getString("typeid", ""));
	}

	@Test
	public void backReturnsWithoutReloading() throws Exception {
		MainActivity main = main();
		AreaInfoActivity areas = areas(main);
		back(areas);
		assertEquals("返回", shadowOf(areas).getResultIntent().getStringExtra("typename"));
		returnTo(main, areas);
		// The main screen treats 返回 as no choice: the progress bar stays hidden and the area label
		// keeps 地区.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar).getVisibility());
		assertEquals("地区", text(main, R.id.tv_area));

		areas = areas(main);
		areas.findViewById(R.id.bt_select_area).performClick();
		assertEquals("返回", shadowOf(areas).getResultIntent().getStringExtra("typename"));
	}
}
