/*
 * Opens version 1 of list.db. On first use it creates a list table of article summaries: an
 * autoincrement id plus text columns for article id, material category, exam category, area id,
 * title, summary and date. onUpgrade does nothing.
 */
package com.melnono.melnono_edu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文章列表的缓存库：名称为list的数据库
 */
public class ListDBOpenHelper extends SQLiteOpenHelper {

	public ListDBOpenHelper(Context context) {
		super(context, "list.db", null, 1);
	}

	/**
	 * 创建list对应的表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table list (id integer primary key autoincrement, " +
				"aid varchar(10), " +
				"zllb varchar(10), " +
				"kslb varchar(10), " +
				"typeid varchar(10), " +
				"title varchar(50), " +
				"description varchar(200), " +
				"pubdate varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
