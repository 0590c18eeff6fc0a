/*
 * Keeps collected articles in the collect table from CollectDBOpenHelper, with aid as the lookup
 * key. add inserts only when findByAid finds no row for that aid, delete removes by aid, and
 * findAid returns every stored aid. Every method opens and closes its own database handle before
 * returning.
 */
package com.melnono.melnono_edu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnono.melnono_edu.db.CollectDBOpenHelper;
import com.melnono.melnono_edu.doamin.Collect;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {

	private CollectDBOpenHelper helper;

	public CollectDao(Context context) {
		helper = new CollectDBOpenHelper(context);
	}

	/**
	 * 添加方法
	 *
	 * @param aid 文章aid
	 * @param title 文章名称
	 * @param pubdate 发布时间
	 * @param description 摘要
	 * @param writer 作者
	 * @param body 正文
	 */
	public void add(String aid, String title, String pubdate, String description,
					String writer, String body){
		// An aid that is already collected is skipped, so collecting twice keeps the first stored
		// values.
		if (findByAid(aid) == null){
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"insert into collect " +
							"(aid,title,pubdate,description,writer,body) "
							+ "values (?,?,?,?,?,?)",
					new Object[] { aid, title, pubdate, description, writer, body });
			db.close();
		}
	}

	/**
	 * 根据id检索文章详情
	 * 
	 * @return 返回一个文章信息
	 */
	public Collect findByAid(String aid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// aid is not selected, so the returned Collect has no aid set. It is null when nothing
		// matches, which is what add relies on.
		Cursor cursor = db.rawQuery(
				"select title,pubdate,description,writer," +
						"body from collect where aid=?",
				new String[] { aid });
		Collect cl = null;
		if (cursor.moveToNext()) {
			cl = new Collect();
			String title = cursor.getString(0);
			String pubdate = cursor.getString(1);
			String description = cursor.getString(2);
			String writer = cursor.getString(3);
			String body = cursor.getString(4);
			cl.setTitle(title);
			cl.setPubdate(pubdate);
			cl.setDescription(description);
			cl.setWriter(writer);
			cl.setBody(body);
		}
		cursor.close();
		db.close();
		return cl;
	}

	/**
	 * 检索所有文章信息
	 */
	public List<Collect> findAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only aid, title, pubdate and description are copied into each Collect; body is not
		// loaded, and writer is not set. Order is SQLite's scan order, and an empty table gives an
		// empty list.
		Cursor cursor = db.rawQuery("select aid,title,pubdate,description," +
						"writer from collect",
				null);
		List<Collect> cl = new ArrayList<>();
		while (cursor.moveToNext()) {
			String aid = cursor.getString(0);
			String title = cursor.getString(1);
			String pubdate = cursor.getString(2);
			String description = cursor.getString(3);
			Collect c = new Collect();
			c.setAid(aid);
			c.setTitle(title);
			c.setPubdate(pubdate);
			c.setDescription(description);
			cl.add(c);
		}
		cursor.close();
		db.close();
		return cl;
	}

	/**
	 * 检索所有收藏文章的aid
	 */
	public List<String> findAid() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns aids in the table's scan order; an empty table gives an empty list.
		Cursor cursor = db.rawQuery("select aid from collect",
				null);
		List<String> cl = new ArrayList<>();
		while (cursor.moveToNext()) {
			String aid = cursor.getString(0);
			cl.add(aid);
		}
		cursor.close();
		db.close();
		return cl;
	}


	/**
	 * 删除一条记录
	 */
	public void delete(String aid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row with this aid; an aid that is not stored changes nothing.
		db.execSQL("delete from collect where aid = ?",new String[]{aid});
		db.close();
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from collect");
		db.close();
	}

	/**
	 * 获取总条数
	 *
	 * @return 返回总条数
	 */
	public int getTotalCount() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts by fetching all rows and reading the cursor size.
		Cursor cursor = db.rawQuery("select * from collect ", null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

}
