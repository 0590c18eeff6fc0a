/*
 * Exercises the four database helpers directly on the Robolectric application, without starting
 * any screen. Each test fills its table through the add methods and checks ordering, paging,
 * filtering, counts and how a repeated aid is treated. It then ends with deleteAll and a zero
 * count. ListDao lists rows in reverse of the order added and pages by offset and size. CollectDao
 * and ArticleDetailDao keep the first row added for an aid, while AreaDao keeps every row.
 */
package com.melnono.melnono_edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melnono.melnono_edu.db.dao.AreaDao;
import com.melnono.melnono_edu.db.dao.ArticleDetailDao;
import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.db.dao.ListDao;
import com.melnono.melnono_edu.doamin.Article;
import com.melnono.melnono_edu.doamin.ArticleDetail;
import com.melnono.melnono_edu.doamin.Collect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Robolectric gives each test a fresh application, so every helper here starts from an empty
	 * database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static List<String> aids(List<Article> articles) {
		List<String> aids = new ArrayList<>();
		for (Article a : articles) {
			aids.add(a.getAid());
		}
		return aids;
	}

	@Test
	public void listDaoPagesNewestFirstAndFilters() {
		ListDao dao = new ListDao(context);
		assertNull(dao.findFirst());
		assertNull(dao.findLast());
		// aids 1..6: zllb alternates 500/1000, typeid is 2 for the first three and 6 after
		for (int i = 1; i <= 6; i++) {
			// Worked case: i = 4 gives aid 4, zllb 1000 and typeid 6.
			dao.add("" + i, i % 2 == 1 ? "500" : "1000", "500", i <= 3 ? "2" : "6", "t" + i, "d" + i, "2026-11-0" + i);
		}
		Article cached = new Article();
		cached.setAid("7");
		cached.setTitle("t7");
		// add10 takes an Article; only aid and title are set, so row 7 has no zllb or typeid.
		dao.add10(cached);

		assertEquals(List.of("7", "6", "5", "4", "3", "2", "1"), aids(dao.findAll()));
		// findByPage takes an offset then a size. Offset 2 and size 3 skip 7 and 6 and return 5,
		// 4, 3, while find10 returns the same rows oldest first.
		assertEquals(List.of("5", "4", "3"), aids(dao.findByPage(2, 3)));
		assertEquals(List.of("3", "4", "5"), aids(dao.find10(2, 3)));
		// An offset beyond the seven rows gives an empty list, not null.
		assertEquals(List.of(), aids(dao.findByPage(7, 3)));
		// rows from add10 have no zllb or typeid and never match a filter
		assertEquals(List.of("5", "3"), aids(dao.findByPageByZllb(0, 2, "500")));
		// The offset applies after the filter: typeid 6 matches 6, 5 and 4, and offset 2 leaves
		// only 4.
		assertEquals(List.of("4"), aids(dao.findByPageByTypeid(2, 5, "6")));
		assertEquals(List.of("2"), aids(dao.findByPageByZllbAndTypeid(0, 5, "1000", "2")));
		assertEquals(7, dao.getTotalCount());
		assertEquals(3, dao.getCountByZllb("500"));
		assertEquals(3, dao.getCountByTypeid("6"));
		assertEquals(2, dao.getCountByZllbAndTypeid("500", "2"));
		// findFirst gives the newest aid and findLast the oldest; both are null on an empty table.
		assertEquals("7", dao.findFirst());
		assertEquals("1", dao.findLast());
		dao.deleteAll();
		assertEquals(0, dao.getTotalCount());
	}

	@Test
	public void collectDaoKeepsOneRowPerAid() {
		CollectDao dao = new CollectDao(context);
		dao.add("1", "t1", "p1", "d1", "w1", "b1");
		// The second add of aid 1 is dropped, as findByAid later still returns title t1.
		dao.add("1", "other", "p", "d", "w", "b");
		dao.add("2", "t2", "p2", "d2", "w2", "b2");
		assertEquals(2, dao.getTotalCount());
		Collect first = dao.findByAid("1");
		assertEquals("t1 p1 d1", first.getTitle() + " " + first.getPubdate() + " " + first.getDescription());
		assertNull(dao.findByAid("3"));
		// findAll lists rows in the order added, so index 1 is aid 2.
		Collect second = dao.findAll().get(1);
		assertEquals("2 t2 p2 d2", second.getAid() + " " + second.getTitle() + " " + second.getPubdate() + " " + second.getDescription());
		dao.delete("1");
		assertEquals(List.of("2"), dao.findAid());
		dao.deleteAll();
		assertEquals(0, dao.getTotalCount());
	}

	@Test
	public void articleDetailDaoKeepsFirstCopyAndMarksEnds() {
		ArticleDetailDao dao = new ArticleDetailDao(context);
		// Unlike ListDao, an empty detail table reports findFirst as "0", while findLast is null.
		assertEquals("0", dao.findFirst());
		assertNull(dao.findLast());
		ArticleDetail ad = new ArticleDetail();
		ad.setAid("1");
		ad.setTitle("t1");
		ad.setKslb("500");
		dao.add(ad);
		// This repeat of aid 1 is dropped; the stored row keeps t1 and kslb 500 from the object
		// form of add.
		dao.add("1", "again", "p", "s", "w", "b", "h", "2", "1000", "2000");
		dao.add("2", "t2", "p2", "s2", "w2", "b2", "h", "2", "1000", "2000");
		assertEquals(2, dao.getTotalCount());
		ArticleDetail first = dao.findByAid("1");
		assertEquals("t1 500", first.getTitle() + " " + first.getKslb());
		ArticleDetail second = dao.findByAid("2");
		assertEquals("t2 p2 s2 w2 b2 h 2 1000 2000", second.getTitle() + " " + second.getPubdate() + " " + second.getSource() + " " + second.getWriter()
				+ " " + second.getBody() + " " + second.getFlag() + " " + second.getTypeid() + " " + second.getKslb() + " " + second.getZllb());
		assertNull(dao.findByAid("3"));
		// Here findFirst gives the last aid added and findLast the first.
		assertEquals("2", dao.findFirst());
		assertEquals("1", dao.findLast());
		dao.deleteAll();
		assertEquals(0, dao.getTotalCount());
	}

	@Test
	public void areaDaoStoresEveryRow() {
		AreaDao dao = new AreaDao(context);
		dao.add("2", "b", "北京");
		// The same row added twice is stored twice; no duplicate check is made.
		dao.add("2", "b", "北京");
		assertEquals(2, dao.findAll().size());
		assertEquals("2 b 北京", dao.findAll().get(0).getQid() + " " + dao.findAll().get(0).getInitial() + " " + dao.findAll().get(0).getTypename());
		dao.deleteAll();
		assertEquals(0, dao.findAll().size());
	}
}
