/*
 * Inserts, lists and clears rows of the area table through AreaDBOpenHelper. Every method opens
 * its own database handle and closes it before returning, so no connection stays open between
 * calls.
 */
package com.melnono.melnono_edu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnono.melnono_edu.db.AreaDBOpenHelper;
import com.melnono.melnono_edu.doamin.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {

    private AreaDBOpenHelper helper;

    public AreaDao(Context context) {
        helper = new AreaDBOpenHelper(context);
    }

    /**
     * 添加方法
     *
     * @param qid 地区代号
     * @param initial 地区首字母
     * @param typename 地区名称
     */
    public void add(String qid, String initial, String typename) {
        // No duplicate check is made: adding the same qid twice stores two rows, and both come
        // back from findAll.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into area " +
                "(qid,initial,typename) values (?,?,?)",
                new Object[]{qid, initial, typename});
        db.close();
    }

    /**
     * 检索所有地区名称
     *
     * @return 返回一个地区列表
     */
    public List<AreaInfo> findAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // With no ORDER BY, rows come back in SQLite's scan order. An empty table gives an empty
        // list, never null.
        Cursor cursor = db.rawQuery("select qid,initial,typename from area",
                null);
        List<AreaInfo> areainfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            String qid = cursor.getString(0);
            String initial = cursor.getString(1);
            String typename = cursor.getString(2);
            AreaInfo areainfo = new AreaInfo();
            areainfo.setQid(qid);
            areainfo.setInitial(initial);
            areainfo.setTypename(typename);
            areainfos.add(areainfo);
        }
        // The cursor is closed before its database, since the cursor reads through that handle.
        cursor.close();
        db.close();
        return areainfos;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Empties the table but keeps it. With AUTOINCREMENT, ids of later inserts keep counting
        // up and do not start again at 1.
        db.execSQL("delete from area");
        db.close();
    }

}
