/*
 * Creates articledetail.db at version 1 with the articledetail table: an autoincrement id, the aid
 * used for lookups, and text columns for title, date, source, writer, body and category fields.
 * The table has no unique constraint on aid, and onUpgrade is empty, so a higher version leaves
 * the table unchanged.
 */
package com.melnono.melnono_edu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticleDetailDBOpenHelper extends SQLiteOpenHelper{

	public ArticleDetailDBOpenHelper(Context context) {
		super(context, "articledetail.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table articledetail (" +
                "id integer primary key autoincrement, " +
                "aid vachar(10), " +
                "title varchar(50), " +
                "pubdate varchar(10), " +
                "source varchar(10), " +
                "writer varchar(10), " +
				"body varchar(2000), " +
				"flag varchar(10), " +
				"typeid varchar(10), " +
				"kslb varchar(10), " +
				"zllb varchar(10))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
