/*
 * Caches news article lists in t_news_article_list, one group of rows per content type. saveAll
 * replaces a type's rows by deleting them and inserting the new list in a transaction. listByType
 * reads them back. Each article's nested rdata list is written by toRdataJson as a JSON array
 * string and rebuilt by parseRdata, so both must agree on the keys imageUrl, sourceUrl, width and
 * height.
 */
package com.bravavex.app.news;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsArticleDao extends BaseDao {

	public NewsArticleDao(AppDatabaseHelper databaseHelper) {
		super(databaseHelper);
	}
	
	/**
	 * 插入SQL
	 * @return
	 */
	private String getInsertSql(){
		// Eleven placeholders in this column order; the argument array in saveAll must follow the
		// same order.
		StringBuffer sb = new StringBuffer();
		sb.append(" INSERT INTO t_news_article_list ( ");
		sb.append(" 	id, type, dataType, showType, from_ ,imageNum , ");
		sb.append(" 	title,sketch ,webUrl ,time ,rdata ");
		sb.append(" ) VALUES ( ?,?,?,?,?,?,?,?,?,?,? ) ");
		return sb.toString();
	}
	
	/**
	 * 将 rdata 数据 转为 JSON格式数据
	 * @param newsDetail
	 * @return
	 */
	private String toRdataJson(NewsDetail newsDetail){
		// An empty string is returned for a null article, an empty rdata list or a JSON error, and
		// parseRdata treats it as blank, so such rows read back with null rdata.
		String result = "";
		
		try {
			if (newsDetail != null){
				if (!CollectionUtils.isEmpty(newsDetail.getRdata())){
					JSONArray jsonArray = new JSONArray();
					
					for (NewsDetail detail : newsDetail.getRdata()){
						JSONObject jsonObjTd = new JSONObject();
						
						// Putting a null value removes the key, and parseRdata then fails on the
						// missing key when it reads this element back.
						jsonObjTd.put("imageUrl", detail.getImageUrl());
						jsonObjTd.put("sourceUrl", detail.getSourceUrl());
						jsonObjTd.put("width", detail.getWidth());
						jsonObjTd.put("height", detail.getHeight());
						
						jsonArray.put(jsonObjTd);
					}
					result = jsonArray.toString();
				}
			}
		} catch (JSONException e) {
			LogUtil.logError("NewsArticleDAO", "", e);
		}
		
		return result;
	}

	private List<NewsDetail> parseRdata(String rdata){
		// Null, not an empty list, for blank input or any JSON error; for example
		// "[{"imageUrl":"a","sourceUrl":"b","width":2,"height":3}]" yields one detail of width 2
		// and height 3.
		List<NewsDetail> result = null;
		if(!StringUtils.isBlank(rdata)){
			LogUtil.logErrorSimple("NewsArticleDAO", "rdata = "+rdata);
			List<NewsDetail> parsed = new ArrayList<NewsDetail>();
			try {
				JSONArray jsonArray = new JSONArray(rdata);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					NewsDetail detail = new NewsDetail();
					detail.setImageUrl(jsonObject.getString("imageUrl"));
					detail.setSourceUrl(jsonObject.getString("sourceUrl"));
					detail.setWidth(jsonObject.getInt("width"));
					detail.setHeight(jsonObject.getInt("height"));
					parsed.add(detail);
				}
				// Assigned only after every element parsed, so one element missing a key discards
				// the whole list.
				result = parsed;
			} catch (JSONException e) {
				LogUtil.logError("NewsArticleDAO", "", e);
			}
		}
		return result;
	}

	private String getSelectSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT ");
		sb.append(" 	id, type, dataType, showType, from_ ,imageNum , ");
		sb.append(" 	title,sketch ,webUrl ,time ,rdata ");
		sb.append(" FROM t_news_article_list  ");
		sb.append(" WHERE  type = ? ");
		return sb.toString();
	}
	
	/**
	 * 通过内容类型 获取新闻文章 List
	 * @param type
	 * @return
	 */
	public List<NewsDetail> listByType(int type){
		List<NewsDetail> result = new ArrayList<NewsDetail>();
		Cursor cursor = null;
		// Obtained outside the try, so a failure to open the database reaches the caller rather
		// than being logged.
		SQLiteDatabase db = getReadableDatabase();
		try {
			cursor = db.rawQuery(getSelectSql(), new String[]{String.valueOf(type)});
			
			// If a row throws, the rows already added are still returned, so the list can be
			// partial; with no matching rows it is empty, never null.
			while(cursor.moveToNext()){
				NewsDetail detail = new NewsDetail();
				
				detail.setId(cursor.getLong(cursor.getColumnIndex("id")));
				detail.setType(cursor.getInt(cursor.getColumnIndex("type")));
				detail.setDataType(cursor.getInt(cursor.getColumnIndex("dataType")));
				detail.setShowType(cursor.getInt(cursor.getColumnIndex("showType")));
				detail.setFrom(cursor.getString(cursor.getColumnIndex("from_")));
				detail.setImageNum(cursor.getInt(cursor.getColumnIndex("imageNum")));
				detail.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				detail.setSketch(cursor.getString(cursor.getColumnIndex("sketch")));
				detail.setWebUrl(cursor.getString(cursor.getColumnIndex("webUrl")));
				detail.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				detail.setRdata(parseRdata(cursor.getString(cursor.getColumnIndex("rdata"))));
				result.add(detail);
			}
		} catch (Exception e) {
			LogUtil.logError("NewsArticleDAO", "", e);
		} finally{
			close(cursor, db);
		}
		return result;
	}
	
	/**
	 * 保存所有信息
	 * @param list
	 * @param type
	 */
	public boolean saveAll(List<NewsDetail> list, int type){
		boolean result = false;
		SQLiteDatabase db = null;
		
		// A null or empty list returns false and leaves the stored rows of that type untouched.
		if (CollectionUtils.isEmpty(list)){
			result = false;
		}else{
			try {
				// The delete runs on its own connection before the transaction begins, so it is
				// not undone if an insert later fails.
				deleteByType(type);
				
				db = getWritableDatabase();
				db.beginTransaction();
				
				for (NewsDetail newsDetail : list){
					// Each row is stored with its own getType(); the type argument only chooses
					// which rows were deleted first.
					db.execSQL(getInsertSql(),new Object[]{newsDetail.getId(),newsDetail.getType(),newsDetail.getDataType(),newsDetail.getShowType(),newsDetail.getFrom(),
							newsDetail.getImageNum(),newsDetail.getTitle(),newsDetail.getSketch(),newsDetail.getWebUrl(),newsDetail.getTime(),toRdataJson(newsDetail)});
				}
				
				db.setTransactionSuccessful();
				db.endTransaction();
				
				LogUtil.logInfo("NewsArticleDAO", "保存所有新闻成功");
				result = true;
			} catch (Exception e) {
				LogUtil.logError("NewsArticleDAO", "保存所有新闻消息", e);
			} finally{
				// When an exception skipped the endTransaction above, the transaction is still
				// open, and ending it without setTransactionSuccessful rolls back the inserts.
				if (db != null && db.inTransaction()){
					db.endTransaction();
				}
				close(null, db);
			}
		}
		return result;
	}
	
	/**
	 * 删除方法
	 */
	public void deleteByType(int type){
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			
			// Errors are only logged, so saveAll cannot tell whether the delete happened.
			db.execSQL("DELETE FROM  t_news_article_list WHERE  type = ? ", new Object[]{type});
		}catch (Exception e) {
			LogUtil.logError("NewsArticleDAO", "", e);
		}finally{
			close(null, db);
		}
	}
}
