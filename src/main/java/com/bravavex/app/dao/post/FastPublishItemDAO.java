/*
 * Stores each user's fast-publish items in t_fast_publish_item. saveItems replaces a user's whole
 * set, saveItem and deleteById change single rows, and queryByUser reads them in id order. Each
 * method stores its database handle in the shared db field and closes it in its finally block.
 */
package com.bravavex.app.dao.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FastPublishItemDAO extends BaseDao{
	
	/**
	 * Every method call overwrites this field, so all calls on one instance share the same handle.
	 */
	private SQLiteDatabase db;

	public FastPublishItemDAO(AppDatabaseHelper helper) {
		super(helper);
	}
	
	/**
	 * Errors are only logged; the caller is not told whether the delete ran.
	 */
	public void clearByUser(String userId) {
		try {
			db = getReadableDatabase();
			Object[] args = new Object[1];
			args[0] = userId;
			
			String sql = "DELETE FROM t_fast_publish_item WHERE user_id = ? ";
			
			db.execSQL(sql, args);
		} catch (Exception e) {
			LogUtil.logError("FastPublishItemDAO", "", e);
		} finally {
			close(null, db);
		}
	}
	
	public boolean deleteById(long id) {
		try {
			db = getReadableDatabase();
			Object[] args = new Object[1] ;
			args[0] = id;
			
			String sql = "DELETE FROM  t_fast_publish_item where id = ? ";
			
			db.execSQL(sql, args);
			// True means the statement ran, even if no row had this id.
			return true;
		} catch (Exception e) {
			LogUtil.logError("FastPublishItemDAO", "", e);
			return false;
		} finally {
			close(null, db);
		}
	}
	
	public boolean saveItem(FastPublishItem item) {
		boolean result = false;
		// A null item returns false without opening the database.
		if (item == null) {
			return result;
		}
		try {
			db = getReadableDatabase();
			Object[] args = new Object[5];
			
			args[0] = item.getId();
			args[1] = item.getUserId();
			args[2] = item.getType();
			args[3] = item.getItemType();
			args[4] = item.getName();
			
			String sql = "INSERT INTO t_fast_publish_item (id, user_id,type,item_type, name) VALUES (?,?,?,?,?) ";
			
			db.execSQL(sql, args);
			result = true;
		} catch (Exception e) {
			LogUtil.logError("FastPublishItemDAO", "", e);
			result = false;
		} finally {
			close(null, db);
		}
		return result;
	}
	
	public boolean saveItems(String userId,List<FastPublishItem> items) {
		boolean result = false;
		if (items == null || items.size() == 0) {
			return result;
		}
		
		//先清理数据
		clearByUser(userId);
		
		boolean inTransaction = false;
		try {
			db = getReadableDatabase();
			
			//事物开始
			db.beginTransaction();
			// The flag tells the finally block whether it still has to end the transaction.
			inTransaction = true;
			
			for (FastPublishItem item : items) {
				Object[] args = new Object[5];
				
				args[0] = item.getId();
				// Rows are stored under the userId argument, not the item's own user ID.
				args[1] = userId;
				args[2] = item.getType();
				args[3] = item.getItemType();
				args[4] = item.getName();
				
				String sql = "INSERT INTO t_fast_publish_item (id, user_id,type,item_type, name) VALUES (?,?,?,?,?) ";
				
				db.execSQL(sql, args);
			}
			
			db.setTransactionSuccessful();
			//结束事物
			inTransaction = false;
			db.endTransaction();
			
			result = true;
		} catch (Exception e) {
			LogUtil.logError("FastPublishItemDAO", "", e);
			result = false;
		} finally {
			if (inTransaction) {
				db.endTransaction();
			}
			close(null, db);
		}
		
		return result;
	}
	
	public List<FastPublishItem> queryByUser(String userId) {
		List<FastPublishItem> result = new ArrayList<FastPublishItem>();
		
		Cursor rs = null;
		try  {
			db = getReadableDatabase();
			String sql = "SELECT id,user_id ,type,item_type, name FROM t_fast_publish_item " +
						 "WHERE user_id = ? ORDER BY id ";
			
			rs = db.rawQuery(sql, new String[]{userId});
			while (rs.moveToNext()) {
				FastPublishItem item = new FastPublishItem();
				// id and type are read with getInt directly, while item_type goes through the
				// BaseDao helper.
				item.setId(rs.getInt(rs.getColumnIndex("id")));
				item.setUserId(rs.getString(rs.getColumnIndex("user_id")));
				item.setType(rs.getInt(rs.getColumnIndex("type")));
				item.setItemType(getIntegerVal(rs,"item_type"));
				item.setName(rs.getString(rs.getColumnIndex("name")));
				result.add(item);
			}
		} catch (Exception e) {
			LogUtil.logError("FastPublishItemDAO", "", e);
			// Failure returns null instead of a partial list.
			result = null;
		} finally {
			close(rs, db);
		}
		
		return result;
	}
}
