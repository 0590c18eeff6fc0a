package com.melnono.melnono_edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.melnono.melnono_edu.db.dao.AreaDao;
import com.melnono.melnono_edu.db.dao.ArticleDetailDao;
import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.db.dao.ListDao;
import com.melnono.melnono_edu.doamin.Article;
import com.melnono.melnono_edu.doamin.ArticleDetail;
import com.melnono.melnono_edu.doamin.UpdataInfo;
import com.melnono.melnono_edu.engine.JSONPaser;
import com.melnono.melnono_edu.engine.UpdataInfoParser;
import com.melnono.melnono_edu.utils.TripleDES;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.crypto.BadPaddingException;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static final String LIST = "[{\"aid\":\"1\",\"title\":\"t1\",\"litpic\":\"http://x/p.png\",\"pubdate\":\"p1\",\"description\":\"d1\","
			+ "\"source\":\"s1\",\"writer\":\"w1\",\"flag\":\"h\",\"body\":\"b1\",\"typeid\":\"2\",\"kslb\":\"500\",\"zllb\":\"2000\"},"
			+ "{\"aid\":\"2\",\"title\":\"t2\"}]";

	@Test
	public void areaImportStopsAtMissingInitialKeepingEarlierRows() {
		assertThrows(JSONException.class, () -> JSONPaser.paseArea2db(context,
				"{\"a\":[{\"id\":\"1\",\"typename\":\"安徽\"}],\"b\":[{\"id\":\"2\",\"typename\":\"北京\"},{\"typename\":\"x\"}]}".getBytes()));
		List<?> rows = new AreaDao(context).findAll();
		assertEquals(3, rows.size());
		assertEquals("AreaInfo [qid=, initial=b, typename=x]", rows.get(2).toString());
	}

	@Test
	public void listParsesEveryFieldAndRejectsAnObject() throws Exception {
		List<Article> list = JSONPaser.parseList(context, LIST.getBytes());
		assertEquals(2, list.size());
		Article a = list.get(0);
		assertEquals("1 t1 http://x/p.png p1 d1", a.getAid() + " " + a.getTitle() + " " + a.getLitpic() + " " + a.getPubdate() + " " + a.getDescription());
		assertEquals("", list.get(1).getDescription());
		assertThrows(JSONException.class, () -> JSONPaser.parseList(context, "{}".getBytes()));
	}

	@Test
	public void articleDetailParsesEveryField() throws Exception {
		ArticleDetail d = JSONPaser.parseArticleDetail(LIST.substring(1, LIST.indexOf('}') + 1).getBytes());
		assertEquals("1 t1 p1 s1 w1 b1 h 2 500 2000", d.getAid() + " " + d.getTitle() + " " + d.getPubdate() + " " + d.getSource() + " " + d.getWriter()
				+ " " + d.getBody() + " " + d.getFlag() + " " + d.getTypeid() + " " + d.getKslb() + " " + d.getZllb());
	}

	@Test
	public void listsGoToTheirTablesLastEntryFirst() throws Exception {
		JSONPaser.paseList2db(context, LIST.getBytes());
		ListDao list = new ListDao(context);
		assertEquals("1", list.findFirst());
		assertEquals(1, list.getCountByZllbAndTypeid("2000", "2"));
		JSONPaser.parseAll2db(context, LIST.getBytes());
		ArticleDetailDao details = new ArticleDetailDao(context);
		assertEquals("1", details.findFirst());
		assertEquals("b1", details.findByAid("1").getBody());
	}

	@Test
	public void collectAnswers() throws Exception {
		assertEquals("1", JSONPaser.parseCollectAddAndDel(context, "{\"code\":\"1\"}".getBytes()));
		assertEquals("", JSONPaser.parseCollectAddAndDel(context, "{}".getBytes()));
		JSONPaser.parseCollectListToDB(context, "{\"code\":\"0\"}".getBytes());
		CollectDao dao = new CollectDao(context);
		assertEquals(0, dao.getTotalCount());
		JSONPaser.parseCollectListToDB(context, ("{\"data\":" + LIST + "}").getBytes());
		assertEquals(List.of("1", "2"), dao.findAid());
		assertEquals("t1", dao.findByAid("1").getTitle());
	}

	@Test
	public void updataInfoNeedsItsDataObject() throws Exception {
		UpdataInfo info = UpdataInfoParser.getUpdataInfo(new ByteArrayInputStream(
				"{\"data\":{\"version\":\"2.0\",\"download_url\":\"http://x/a.apk\"}}".getBytes()));
		assertEquals("2.0 http://x/a.apk", info.getVersion() + " " + info.getApkurl());
		assertThrows(NullPointerException.class, () -> UpdataInfoParser.getUpdataInfo(new ByteArrayInputStream("{}".getBytes())));
	}

	@Test
	public void tripleDesRoundTripsThroughHexAndNeedsTheKey() throws Exception {
		byte[] key = "PLACEHOLDER_3DES_KEY_24B".getBytes();
		byte[] plain = "username=张三&password=1".getBytes("UTF-8");
		String hex = TripleDES.byte2hex(TripleDES.encrypt(plain, key));
		assertEquals(0, hex.length() % 16);
		assertArrayEquals(plain, TripleDES.decrypt(TripleDES.hex2byte(hex.toLowerCase()), key));
		assertArrayEquals(new byte[] { 0x0f, (byte) 0xa0 }, TripleDES.hex2byte("0FA0"));
		assertEquals("0FA0", TripleDES.byte2hex(new byte[] { 0x0f, (byte) 0xa0 }));
		byte[] other = "ANOTHER_3DES_KEY_24BYTES".getBytes();
		assertThrows(BadPaddingException.class, () -> TripleDES.decrypt(TripleDES.hex2byte(hex), other));
	}
}
