/*
 * Stores per-user traffic type rows in table t_traffic_type, with insert, delete, replace and
 * query calls built on BaseDao's database access. Each public method opens the database into the
 * shared field, runs its SQL and then closes the handle in a finally block, so no connection
 * outlives a call. Errors are logged rather than thrown. The boolean methods report false, the
 * query returns null, and the two bulk deletes give no signal at all.
 */
package com.bravavex.app.dao.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通类型DAO
 */
public class TrafficTypeDAO extends BaseDao{
	
	/**
	 * Each method reassigns this before use and passes it to close() afterwards, so it carries no
	 * meaningful state between calls.
	 */
	SQLiteDatabase database;
	
	public TrafficTypeDAO(AppDatabaseHelper helper) {
		super(helper);
	}
	
	/**
	 * 删除所有
	 */
	public void deleteAll(){
		try{
			database = this.getReadableDatabase();
			database.execSQL("DELETE FROM t_traffic_type ");
		}catch(Exception e){
			LogUtil.logError(TrafficTypeDAO.class.getSimpleName(), "", e);
		}finally{
			close(null, database);
		}
	}
	
	/**
	 * 删除指定用户的
	 * @param userId
	 */
	public void deleteByUser(String userId){
		try{
			database = this.getReadableDatabase();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("DELETE FROM t_traffic_type WHERE user_id = ? ");
			database.execSQL(sqlBuff.toString(), new Object[]{userId});
		}catch(Exception e){
			LogUtil.logError(TrafficTypeDAO.class.getSimpleName(), "", e);
		}finally{
			close(null, database);
		}
	}
	
	/**
	 * 删除指定ID的记录
	 * @param id
	 */
	public boolean deleteById(long id){
		try{
			database = this.getReadableDatabase();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("DELETE FROM  t_traffic_type where id = ? ");
			// Returns true even when no row has that id, because execSQL reports no row count.
			database.execSQL(sqlBuff.toString(), new Object[]{id});
		}catch(Exception e){
			LogUtil.logError(TrafficTypeDAO.class.getSimpleName(), "", e);
			return false;
		}finally{
			close(null, database);
		}
		return true;
	}
	
	/**
	 * 插入
	 * @return
	 */
	public boolean insert(TrafficTypeItem item){
		if(item == null){
			return false;
		}
		try {
			database = this.getReadableDatabase();
			
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("INSERT INTO t_traffic_type (id, user_id,type, name) VALUES (?,?,?,?) ");

			// The user id comes from the item here, whereas replaceByUser stamps its own userId
			// argument on every row.
			Object[] params = new Object[]{item.getId(),item.getUserId(), item.getType(), item.getName() };
			database.execSQL(sqlBuff.toString(), params);
		} catch (Exception e) {
			LogUtil.logError(TrafficTypeDAO.class.getSimpleName(), "", e);
			return false;
		} finally{
			close(null, database);
		}
		return true;
	}
	
	/**
	 * 替换指定用户的交通类型
	 * @param userId
	 * @param items
	 * @return
	 */
	public boolean replaceByUser(String userId,List<TrafficTypeItem> items){
		// A null or empty list returns false before anything is deleted, so the user's existing
		// rows stay.
		if(items == null || items.size() == 0){
			return false;
		}
		// This delete runs and closes its own connection outside the transaction below. If an
		// insert later fails and the transaction rolls back, the old rows are already gone.
		deleteByUser(userId);
		try {
			database = this.getReadableDatabase();
			database.beginTransaction();
			try{
				for(TrafficTypeItem item : items){
					StringBuffer sqlBuff = new StringBuffer();
					sqlBuff.append("INSERT INTO t_traffic_type (id, user_id,type, name) VALUES (?,?,?,?) ");
					Object[] params = new Object[]{ item.getId(),userId, item.getType(), item.getName() };
					database.execSQL(sqlBuff.toString(), params);
				}
				// Without this mark, endTransaction rolls back every insert of the batch.
				database.setTransactionSuccessful();
			}finally{
				database.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.logError(TrafficTypeDAO.class.getSimpleName(), "", e);
			return false;
		} finally{
			close(null, database);
		}
		return true;
	}
	
	
	/**
	 * 查询指定用户的交通类型
	 * @param userId
	 * @return
	 */
	public List<TrafficTypeItem> queryByUser(String userId){
		List<TrafficTypeItem> list = new ArrayList<TrafficTypeItem>();
		Cursor cursor = null;
		try {
			database = this.getReadableDatabase();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("SELECT id,user_id ,type, name FROM t_traffic_type ");
			sqlBuff.append(" WHERE user_id = ? ");
			sqlBuff.append(" ORDER BY id ");
			cursor = database.rawQuery(sqlBuff.toString(), new String[]{userId});
			TrafficTypeItem item = null;
			while(cursor.moveToNext()){
				item = new TrafficTypeItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				item.setType(cursor.getInt(cursor.getColumnIndex("type")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(item);
			}
		} catch (Exception e) {
			LogUtil.logError(TrafficTypeDAO.class.getSimpleName(), "", e);
			// Returns null on error and an empty list when the user has no rows, so callers must
			// tell the two apart.
			return null;
		} finally{
			close(cursor, database);
		}
		return list;
	}
	
}
