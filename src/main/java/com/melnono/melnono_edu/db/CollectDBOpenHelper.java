/*
 * Opens version 1 of collect.db. On first use it creates a collect table for saved articles: an
 * autoincrement id plus text columns for article id, title, date, summary, writer and body.
 * onUpgrade does nothing.
 */
package com.melnono.melnono_edu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏文章库：名称为collect的数据库
 */
public class CollectDBOpenHelper extends SQLiteOpenHelper {

	public CollectDBOpenHelper(Context context) {
		super(context, "collect.db", null, 1);
	}

	/**
	 * 创建collect对应的表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table collect (id integer primary key autoincrement, " +
				"aid varchar(10), " +
				"title varchar(50), " +
				"pubdate varchar(10), " +
				"description varchar(200), " +
				"writer varchar(10), " +
				"body varchar(2000))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
