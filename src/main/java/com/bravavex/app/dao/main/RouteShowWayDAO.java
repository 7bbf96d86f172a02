/*
 * Stores per-user route page entries (type, value, sort position and tag name) in
 * t_main_route_show_way_list. Reading returns a user's rows ordered by sortVal. Saving replaces a
 * user's rows by deleting them and then inserting the new list in one transaction. All three
 * methods share the database field, and each closes it when done.
 */
package com.bravavex.app.dao.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteShowWayDAO extends BaseDao{

	public RouteShowWayDAO(AppDatabaseHelper helper){
		super(helper);
	}
	
	/**
	 * Shared by every method. saveRoutePagers reopens it after deleteByUserId because that call
	 * assigns and closes it.
	 */
	private SQLiteDatabase database = null;
	
	private String logTag = "MainRouteShowWayDAO";
	
	
	public List<RoutePagerDetail> getRoutePagers(String userId){
		List<RoutePagerDetail> routeShowWayList = new ArrayList<RoutePagerDetail>();
		
		Cursor cursor = null;
		// Opened outside the try, so a failure to open reaches the caller instead of producing an
		// empty list.
		database = getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  type,val,sortVal,userId,tagName  FROM t_main_route_show_way_list");
			sql.append(" WHERE userId = ? ");
			sql.append(" ORDER BY sortVal ");
			cursor = database.rawQuery(sql.toString(), new String[] { userId });
			LogUtil.logErrorSimple(logTag, "后面调用");
			while (cursor.moveToNext()) {
				RoutePagerDetail routePager = new RoutePagerDetail();
				routePager.setType(cursor.getInt(cursor.getColumnIndex("type")));
				routePager.setVal(cursor.getInt(cursor.getColumnIndex("val")));
				routePager.setIndex(cursor.getInt(cursor.getColumnIndex("sortVal")));
				routePager.setTagName(cursor.getString(cursor.getColumnIndex("tagName")));
				routePager.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				
				routeShowWayList.add(routePager);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		} finally {
			close(cursor, database);
		}
		return routeShowWayList;
	}

	/**
	 * Returns false for an empty list or any exception, and true after the commit. The userId
	 * argument only chooses the rows to delete; each inserted row carries its item's own userId.
	 */
	public boolean saveRoutePagers(List<RoutePagerDetail> routePagers, String userId) {
		if(CollectionUtils.isEmpty(routePagers))return false;
		try {
			// Runs and commits on its own connection before the transaction begins, so a failed
			// insert still leaves the user's old rows deleted.
			deleteByUserId(userId);
			database = getWritableDatabase();
			database.beginTransaction();
			try {
			
			for(RoutePagerDetail route : routePagers){
				database.execSQL("INSERT INTO t_main_route_show_way_list " + 
						" ( type,val,sortVal,userId,tagName )" + " values (?,?,?,?,?)",
						new Object[]{route.getType(),route.getVal(),route.getIndex(),route.getUserId(),route.getTagName()});
			}
			database.setTransactionSuccessful();
			} finally {
				// Without setTransactionSuccessful, as when an insert throws, this rolls back
				// every insert.
				database.endTransaction();
			}
			LogUtil.logInfo(logTag, "保存首页排序信息成功");
			return true;
		} catch (Exception e) {
			LogUtil.logError(logTag, "保存首页排序消息", e);
		} finally {
			close(null, database);
		}
		return false;
	}

	public void deleteByUserId(String userId) {
		try {
			database = getWritableDatabase();
			database.execSQL("DELETE FROM t_main_route_show_way_list WHERE userId = ?",
					new Object[]{userId});
			LogUtil.logInfo(logTag, "删除指定用户消息成功");
		} catch (Exception e) {
			LogUtil.logError(logTag, "删除指定用户消息", e);
		} finally {
			close(null, database);
		}
	}
	
}
