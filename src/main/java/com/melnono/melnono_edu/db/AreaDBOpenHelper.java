/*
 * Creates area.db at schema version 1 with a single area table: an autoincrement id plus qid,
 * initial and typename text columns. onUpgrade does nothing, so raising the version number leaves
 * the existing table unchanged.
 */
package com.melnono.melnono_edu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库的帮助类：继承即可
 * 此处创建的是名称为area的数据库
 */
public class AreaDBOpenHelper extends SQLiteOpenHelper{

    public AreaDBOpenHelper(Context context) {
        super(context,"area.db",null,1);
    }

    /**
     * 创建area对应的表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table area (id integer primary key autoincrement, " +
                "qid vachar(2)," +
                "initial varchar(2), " +
                "typename varchar(20)) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
