/*
 * Clears the t_new_activity table through a BaseDao connection, logging instead of rethrowing any
 * failure.
 */
package com.bravavex.app.news;

import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.util.LogUtil;

public class ActivityNewsDao extends BaseDao {

	public ActivityNewsDao(AppDatabaseHelper databaseHelper) {
		super(databaseHelper);
	}
	
	/**
	 * 删除所有 消息 记录
	 */
	public void deleteAll(){
		SQLiteDatabase db = null;
		
		try {
			db = getReadableDatabase();
			
			// There is no WHERE clause, so rows of every user are removed.
			db.execSQL(" DELETE FROM  t_new_activity ");
		}catch (Exception e) {
			LogUtil.logError("ActivityNewsDAO", "", e);
		}finally{
			close(null, db);
		}
	}
}
