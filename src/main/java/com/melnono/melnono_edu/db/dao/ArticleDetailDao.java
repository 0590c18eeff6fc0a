/*
 * Saves and reads full article records in the articledetail table, keyed by aid. Both add
 * overloads call findByAid first and insert only when that aid is absent, so each aid is stored at
 * most once through this class. findFirst and findLast give the aid of the newest and oldest rows
 * by rowid. Every method opens and closes its own handle; findByAid has closed its read handle
 * before add opens a writable one.
 */
package com.melnono.melnono_edu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnono.melnono_edu.db.ArticleDetailDBOpenHelper;
import com.melnono.melnono_edu.doamin.ArticleDetail;

public class ArticleDetailDao {

	private ArticleDetailDBOpenHelper helper;

	public ArticleDetailDao(Context context) {
		helper = new ArticleDetailDBOpenHelper(context);
	}

	/**
	 * 添加方法
	 *
	 * @param ad 文章详情
	 */
	public void add(ArticleDetail ad) {
		// If the aid is already stored, nothing happens: the existing row is kept and not updated
		// with the values in ad.
		ArticleDetail articleDetail = findByAid(ad.getAid());
		if (articleDetail == null){
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("insert into articledetail " +
							"(aid,title,pubdate,source,writer,body,flag,typeid,kslb,zllb) "
							+ "values (?,?,?,?,?,?,?,?,?,?)",
					new Object[] { ad.getAid(), ad.getTitle(), ad.getPubdate(),
							ad.getSource(), ad.getWriter(), ad.getBody(),
							ad.getFlag(), ad.getTypeid(), ad.getKslb(), ad.getZllb() });
			db.close();
		}
	}
	
	/**
	 * 添加方法
	 * 
	 * @param aid 文章aid
	 * @param title 文章标题
	 * @param pubdate 发布时间
	 */
	public void add(String aid, String title,String pubdate, String source, String writer, String body, String flag, String typeid, String kslb, String zllb){
		// Same insert-once rule as the other overload. Arguments are bound in the order of the
		// column list, so aid goes to aid, title to title, and so on through zllb.
		if (findByAid(aid) == null){
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"insert into articledetail " +
							"(aid,title,pubdate,source,writer,body,flag,typeid,kslb,zllb) "
							+ "values (?,?,?,?,?,?,?,?,?,?)",
					new Object[] { aid, title, pubdate, source, writer, body, flag, typeid, kslb, zllb });
			db.close();
		}
	}

	/**
	 * 根据aid检索文章详情
	 * 
	 * @return 返回一个文章信息
	 */
	public ArticleDetail findByAid(String aid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// aid is not selected, so the returned object never has setAid called. It is null when no
		// row matches; if several match, only the first is read.
		Cursor cursor = db.rawQuery(
				"select title,pubdate,source,writer,body,"
				+ "flag,typeid,kslb,zllb from articledetail where aid=?",
				new String[] { aid });
		ArticleDetail articleDetail = null;
		if (cursor.moveToNext()) {
			articleDetail = new ArticleDetail();
			String title = cursor.getString(0);
			String pubdate = cursor.getString(1);
			String source = cursor.getString(2);
			String writer = cursor.getString(3);
			String body = cursor.getString(4);
			String flag = cursor.getString(5);
			String typeid = cursor.getString(6);
			String kslb = cursor.getString(7);
			String zllb = cursor.getString(8);
			articleDetail.setTitle(title);
			articleDetail.setPubdate(pubdate);
			articleDetail.setSource(source);
			articleDetail.setWriter(writer);
			articleDetail.setBody(body);
			articleDetail.setFlag(flag);
			articleDetail.setTypeid(typeid);
			articleDetail.setKslb(kslb);
			articleDetail.setZllb(zllb);
		}
		cursor.close();
		db.close();
		return articleDetail;
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from articledetail");
		db.close();
	}

	/**
	 * 获取总条数
	 *
	 * @return 返回总条数
	 */
	public int getTotalCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The count is the size of a cursor over every row, so all rows are fetched just to be
		// counted.
		Cursor cursor = db.rawQuery("select * from articledetail ",
				null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 数据更新，查找最底下标记
	 *
	 * @return 最底下的标记aid
	 */
	public String findLast() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The smallest rowid is the oldest row still stored. On an empty table the subquery yields
		// NULL, no row matches, and the method returns null.
		Cursor cursor = db.rawQuery(
				"select aid from articledetail where rowid=(select min(rowid) from articledetail)"
				, null);
		String aid = null;
		if (cursor.moveToNext()) {
			aid = cursor.getString(0);
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return aid;
	}

	/**
	 * 数据更新，查找最顶上标记
	 *
	 * @return 最顶上的标记aid
	 */
	public String findFirst() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select aid from articledetail where rowid=(select max(rowid) from articledetail)"
				, null);
		String aid;
		if (cursor.moveToNext()) {
			aid = cursor.getString(0);
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
			aid = "0";
		}
		return aid;
	}
}
