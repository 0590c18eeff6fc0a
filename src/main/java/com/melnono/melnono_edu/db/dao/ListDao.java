/*
 * Stores article summaries in the list table from ListDBOpenHelper and returns them newest first.
 * Reads sort by id descending, so the last inserted row sits at offset 0. The paged finders take
 * an offset and a page size and can filter by zllb, typeid or both; the count methods use the same
 * filters and return the totals. findFirst and findLast return the aid of the newest and oldest
 * rows by rowid, and each method opens and closes its own handle.
 */
package com.melnono.melnono_edu.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnono.melnono_edu.db.ListDBOpenHelper;
import com.melnono.melnono_edu.doamin.Article;

import java.util.ArrayList;
import java.util.List;

public class ListDao {

    private ListDBOpenHelper helper;

    public ListDao(Context context) {
        helper = new ListDBOpenHelper(context);
    }

    /**
     * 添加方法
     *
     * @param aid 文章aid
     * @param kslb 考试类别
     * @param typeid 类型id
     * @param title 文章名称
     * @param description 摘要
     * @param pubdate 发布时间
     */
    public void add(String aid, String zllb, String kslb, String typeid, String title,
                    String description, String pubdate) {
        // No duplicate check is made: the same aid added twice appears twice in every list and
        // count.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into list " +
                        "(aid,zllb,kslb,typeid,title,description,pubdate) values (?,?,?,?,?,?,?)",
                new Object[] { aid, zllb, kslb, typeid, title, description, pubdate});
        db.close();
    }

    /**
     * Only aid, title, description and pubdate are written. Rows added here carry no zllb, kslb or
     * typeid from the article, so the zllb and typeid filters below only match them if the table's
     * defaults happen to equal the filter value.
     */
    public void add10(Article article) {
        String aid = article.getAid();
        String title = article.getTitle();
        String description = article.getDescription();
        String pubdate = article.getPubdate();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into list " +
                        "(aid,title,description,pubdate) values (?,?,?,?)",
                new Object[] { aid, title, description, pubdate});
        db.close();
    }


    /**
     * 检索所有文章
     *
     * @return 返回一个文章列表
     */
    public List<Article> findAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Reads all seven columns of every row, newest id first, with no paging.
        Cursor cursor = db.rawQuery("select aid,zllb,kslb,typeid,title,description,pubdate from list order by id desc",
                null);
        List<Article> articles = new ArrayList<>();
        while (cursor.moveToNext()) {
            String aid = cursor.getString(0);
            String zllb = cursor.getString(1);
            String kslb = cursor.getString(2);
            String typeid = cursor.getString(3);
            String title = cursor.getString(4);
            String description = cursor.getString(5);
            String pubdate = cursor.getString(6);
            Article article = new Article();
            article.setAid(aid);
            article.setZllb(zllb);
            article.setKslb(kslb);
            article.setTypeid(typeid);
            article.setTitle(title);
            article.setDescription(description);
            article.setPubdate(pubdate);
            articles.add(article);
        }
        cursor.close();
        db.close();
        return articles;
    }

    /**
     * 分页检索文章
     *
     * @return 返回一个文章列表
     */
    public List<Article> findByPage(int startIndex, int maxNumber) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // LIMIT takes maxNumber and OFFSET takes startIndex, bound in that order. For example,
        // startIndex 20 and maxNumber 10 return the 21st to 30th newest rows. An offset past the
        // end gives an empty list.
        Cursor cursor = db.rawQuery("select aid,title,description,pubdate from list order by id desc limit ? offset ?",
                new String[] { maxNumber + "",	startIndex + ""});
        List<Article> articles = new ArrayList<>();
        while (cursor.moveToNext()) {
            String aid = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String pubdate = cursor.getString(3);
            Article article = new Article();
            article.setAid(aid);
            article.setTitle(title);
            article.setDescription(description);
            article.setPubdate(pubdate);
            articles.add(article);
        }
        cursor.close();
        db.close();
        return articles;
    }

    /**
     * 分页检索文章，结果顺序倒置
     *
     * @return 返回一个信息列表
     */
    public List<Article> find10(int startIndex, int maxNumber) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The query is the same as findByPage. The order is reversed only when the results are
        // collected below.
        Cursor cursor = db.rawQuery("select aid,title,description,pubdate from list order by id desc limit ? offset ?",
                new String[] { maxNumber + "",	startIndex + ""});
        List<Article> articles = new ArrayList<>();
        while (cursor.moveToNext()) {
            String aid = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String pubdate = cursor.getString(3);
            Article article = new Article();
            article.setAid(aid);
            article.setTitle(title);
            article.setDescription(description);
            article.setPubdate(pubdate);
            // Inserting at index 0 flips the page. If the rows with ids 50 down to 41 are fetched,
            // the list holds 41 first and 50 last.
            articles.add(0,article);
        }
        cursor.close();
        db.close();
        return articles;
    }

    /**
     * 按zllb分页检索文章
     *
     * @return 返回一个文章列表
     */
    public List<Article> findByPageByZllb(int startIndex, int maxNumber, String zllb) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only rows whose zllb equals the argument are paged. The binding order is zllb, then
        // limit, then offset, matching the placeholders.
        Cursor cursor = db.rawQuery("select aid,title,description,pubdate from list where zllb=? order by id desc limit ? offset ?",
                new String[] { zllb, maxNumber + "", startIndex + ""});
        List<Article> articles = new ArrayList<>();
        while (cursor.moveToNext()) {
            String aid = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String pubdate = cursor.getString(3);
            Article article = new Article();
            article.setAid(aid);
            article.setTitle(title);
            article.setDescription(description);
            article.setPubdate(pubdate);
            articles.add(article);
        }
        cursor.close();
        db.close();
        return articles;
    }

    /**
     * 按typeid分页检索文章
     *
     * @return 返回一个文章列表
     */
    public List<Article> findByPageByTypeid(int startIndex, int maxNumber, String typeid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Same paging as findByPage, restricted to rows with the given typeid.
        Cursor cursor = db.rawQuery("select aid,title,description,pubdate from list where typeid=? order by id desc limit ? offset ?",
                new String[] { typeid, maxNumber + "", startIndex + ""});
        List<Article> articles = new ArrayList<>();
        while (cursor.moveToNext()) {
            String aid = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String pubdate = cursor.getString(3);
            Article article = new Article();
            article.setAid(aid);
            article.setTitle(title);
            article.setDescription(description);
            article.setPubdate(pubdate);
            articles.add(article);
        }
        cursor.close();
        db.close();
        return articles;
    }

    /**
     * 按zllb和typeid分页检索文章
     *
     * @return 返回一个文章列表
     */
    public List<Article> findByPageByZllbAndTypeid(int startIndex, int maxNumber, String zllb, String typeid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Both conditions must hold. The placeholders bind zllb, typeid, limit and offset in that
        // order.
        Cursor cursor = db.rawQuery("select aid,title,description,pubdate from list where zllb=? and typeid=? order by id desc limit ? offset ?",
                new String[] { zllb, typeid, maxNumber + "", startIndex + ""});
        List<Article> articles = new ArrayList<>();
        while (cursor.moveToNext()) {
            String aid = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String pubdate = cursor.getString(3);
            Article article = new Article();
            article.setAid(aid);
            article.setTitle(title);
            article.setDescription(description);
            article.setPubdate(pubdate);
            articles.add(article);
        }
        cursor.close();
        db.close();
        return articles;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row. Later paging starts from whatever is inserted next.
        db.execSQL("delete from list");
        db.close();
    }

    /**
     * 获取总条数
     *
     * @return 返回总条数
     */
    public int getTotalCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Counts by fetching every row and reading the cursor size.
        Cursor cursor = db.rawQuery("select * from list ",
                null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 获取指定zllb的条数
     *
     * @return 返回条数
     */
    public int getCountByZllb(String zllb) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Uses the same filter as findByPageByZllb. A count of 25 with pages of 10 means offsets
        // 0, 10 and 20, and the last page holds 5 rows.
        Cursor cursor = db.rawQuery("select * from list where zllb=?",
                new String[] { zllb });
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 获取指定typeid的条数
     *
     * @return 返回条数
     */
    public int getCountByTypeid(String typeid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Total that matches findByPageByTypeid for the same typeid.
        Cursor cursor = db.rawQuery("select * from list where typeid=?",
                new String[] { typeid });
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 获取指定zllb和typeid的条数
     *
     * @return 返回条数
     */
    public int getCountByZllbAndTypeid(String zllb, String typeid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Total that matches findByPageByZllbAndTypeid for the same pair.
        Cursor cursor = db.rawQuery("select * from list where zllb=? and typeid=?",
                new String[] { zllb, typeid});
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
        // The oldest stored row, found by the smallest rowid. An empty table makes the subquery
        // NULL, and null is returned.
        Cursor cursor = db.rawQuery(
                "select aid from list where rowid=(select min(rowid) from list)"
                ,null);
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
        // The newest stored row, found by the largest rowid. An empty table returns null here,
        // whereas ArticleDetailDao.findFirst returns "0".
        Cursor cursor = db.rawQuery(
                "select aid from list where rowid=(select max(rowid) from list)"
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

}
