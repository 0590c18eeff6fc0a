/*
 * Turns raw JSON response bytes into domain objects or database rows. Each method decodes the
 * bytes with the platform default charset and parses them with org.json. It then either returns
 * the parsed values or passes each record's string fields to a DAO built from the given Context.
 * Missing fields read through optString become empty strings rather than errors, while malformed
 * JSON or a wrong top-level shape throws through the declared Exception. The writing methods call
 * their DAO once per record.
 */
package com.melnono.melnono_edu.engine;

import android.content.Context;

import com.melnono.melnono_edu.db.dao.AreaDao;
import com.melnono.melnono_edu.db.dao.ArticleDetailDao;
import com.melnono.melnono_edu.db.dao.CollectDao;
import com.melnono.melnono_edu.db.dao.ListDao;
import com.melnono.melnono_edu.doamin.Article;
import com.melnono.melnono_edu.doamin.ArticleDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析引擎
 */
public class JSONPaser {

	/**
	 * 解析地区列表并存储到数据库（按首字母分组）
	 * @param context
	 * @param array
	 * @throws Exception
	 */
	public static void paseArea2db(Context context, byte[] array) throws Exception{
		String json = new String(array);
		JSONObject object_arr = new JSONObject(json);
		// Each listed letter must be a key holding an array in the top-level object; getJSONArray
		// throws on a missing one, ending the import after earlier letters' rows were already
		// passed to the DAO.
		String[] initils = {"a","b","c","f", "g", "h", "j", "l", "n", "q", "s", "t", "w", "x", "y", "z"};
		for (String initil : initils) {
			JSONArray arr = object_arr.getJSONArray(initil);
			// A fresh AreaDao is built for every letter, and each row stores the letter it was
			// found under as its initial.
			AreaDao areaDao = new AreaDao(context);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object = arr.getJSONObject(i);
				areaDao.add(object.optString("id"), initil, object.optString("typename"));
			}
		}
	}
	
	/**
	 * 解析文章列表数据并返回
	 */
	public static List<Article> parseList(Context context, byte[] array) throws Exception {
		// Unlike the database methods, this keeps the response order and fills every article
		// field, body included.
		String json = new String(array);
		JSONArray arr = new JSONArray(json);
		List<Article> list = new ArrayList<Article>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject object = arr.getJSONObject(i);
			Article article = new Article();
			article.setAid(object.optString("aid"));
			article.setTitle(object.optString("title"));
			article.setLitpic(object.optString("litpic"));
			article.setPubdate(object.optString("pubdate"));
			article.setDescription(object.optString("description"));
			article.setSource(object.optString("source"));
			article.setWriter(object.optString("writer"));
			article.setFlag(object.optString("flag"));
			article.setBody(object.optString("body"));
			article.setTypeid(object.optString("typeid"));
			article.setKslb(object.optString("kslb"));
			article.setZllb(object.optString("zllb"));
				list.add(article);
		}
		return list;
	}
	
	/**
	 * 解析文章详情
	 * @param array
	 * @return
	 * @throws Exception
	 */
	public static ArticleDetail parseArticleDetail(byte[] array) throws Exception {
        //byte[] 转 String
		String json = new String(array);
        //解析
		
		JSONObject object = new JSONObject(json);
        //实例化数据传输对象
		ArticleDetail articleDetail = new ArticleDetail();
        //存对象
		
		articleDetail.setAid(object.optString("aid"));//Id
		articleDetail.setTitle(object.optString("title"));//标题
		articleDetail.setPubdate(object.optString("pubdate"));//发布时间
		articleDetail.setSource(object.optString("source"));//来源
		articleDetail.setWriter(object.optString("writer"));//作者
		articleDetail.setBody(object.optString("body"));
		articleDetail.setFlag(object.optString("flag"));
		articleDetail.setTypeid(object.optString("typeid"));
		articleDetail.setKslb(object.optString("kslb"));
		articleDetail.setZllb(object.optString("zllb"));
		return articleDetail;
	}
	
	/**
	 * 解析文章列表数据并存储到数据库
	 * @param context
	 * @param array
	 */
	public static void paseList2db(Context context, byte[] array) throws Exception {
		String json = new String(array);
		JSONArray jsonArray = new JSONArray(json);
		ListDao listDao = new ListDao(context);
		// Walks the array from its last element to its first, so records reach the DAO in reverse
		// of their response order; for three items the indexes are 2, 1, 0.
		for (int i = jsonArray.length() - 1; i >= 0; i--) {
			JSONObject object = jsonArray.getJSONObject(i);
			listDao.add(object.optString("aid"), object.optString("zllb"), 
					object.optString("kslb"), object.optString("typeid"), 
					object.optString("title"), 
					object.optString("description"), object.optString("pubdate"));
		}
	}
	
	
	/**
	 * 解析文章详情的数据并存储到数据库
	 * @param context
	 * @param array
	 * @throws Exception
	 */
	public static void parseAll2db(Context context, byte[] array) throws Exception {
		String json = new String(array);
		JSONArray jsonArray = new JSONArray(json);
		ArticleDetailDao articleDetailDao = new ArticleDetailDao(context);
		// Same reverse walk as the list import, here passing all ten detail fields of each
		// article.
		for (int i = jsonArray.length() - 1; i >= 0; i--) {
			JSONObject object = jsonArray.getJSONObject(i);
			articleDetailDao.add(object.optString("aid"), object.optString("title"), 
					object.optString("pubdate"), object.optString("source"), 
					object.optString("writer"), object.optString("body"), 
					object.optString("flag"), object.optString("typeid"), 
					object.optString("kslb"), object.optString("zllb"));
		}
	}
	
	/**
	 * 解析新增和删除收藏的返回数据，返回code字段
	 * @param array
	 * @throws Exception
	 */
	public static String parseCollectAddAndDel(Context context, byte[] array) throws Exception {
		String json = new String(array);
		JSONObject object = new JSONObject(json);
		// A response without code yields an empty string, not an exception.
		return object.optString("code");
	}
	
	/**
	 * 收藏列表数据返回并存储到数据库
	 * @param context
	 * @param array
	 * @throws Exception
	 */
	public static void parseCollectListToDB(Context context, byte[] array) throws Exception{
		CollectDao collectDao = new CollectDao(context);
		String json = new String(array);
		JSONObject object = new JSONObject(json);
		
		// optJSONArray returns null when data is absent or not an array; in that case nothing is
		// stored and the method returns quietly.
		JSONArray jsonArray = object.optJSONArray("data");
		if(jsonArray != null){
			for(int i = 0; i <= jsonArray.length() - 1; i ++){
				// The cast throws ClassCastException if an element of data is not a JSON object.
				JSONObject item = (JSONObject) jsonArray.get(i);
				collectDao.add(item.optString("aid"), item.optString("title"), 
						item.optString("pubdate"),item.optString("description"),
						item.optString("writer"),item.optString("body"));
			}
		}
	}
	

	
}
