/*
 * Reads, replaces and deletes one stored password per user id in the t_alarm_pwd table through
 * AppDatabaseHelper. Each method catches its own exceptions, logs them and reports failure through
 * its return value (null or false) instead of throwing.
 */
package com.bravavex.app.service.security;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.util.LogUtil;

/**
 * 防盗保护（安全）密码的本地存取，保存在 t_alarm_pwd 中，每个用户一条
 */
public class SecurityPasswordService {

	private static final String TAG = "SecurityPasswordService";

	private AppDatabaseHelper helper;

	public SecurityPasswordService(Context context) {
		this.helper = AppDatabaseHelper.getInstance(context);
	}

	/**
	 * 用户设置的安全密码，没有设置或出错时返回null
	 */
	public String getSecurityPassword(String userId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery(" SELECT pwd FROM t_alarm_pwd WHERE user_id = ? ", new String[]{userId});
			// Only the first matching row is read; savePassword deletes before it inserts, so it
			// leaves one row per user id.
			if (cursor.moveToNext()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} finally {
			// The finally block also runs after the return inside the loop test, so the cursor is
			// closed on every path once it was opened.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 设置或修改安全密码
	 */
	public boolean savePassword(String userId, String pwd) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Delete and insert share one transaction: if the insert throws,
			// setTransactionSuccessful is skipped, endTransaction rolls the delete back, and the
			// old password stays.
			db.beginTransaction();
			try {
				db.execSQL(" DELETE FROM t_alarm_pwd WHERE user_id = ? ", new Object[]{userId});
				db.execSQL(" INSERT INTO t_alarm_pwd (user_id, pwd, update_time) VALUES (?,?,?) ",
						new Object[]{userId, pwd, System.currentTimeMillis()});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return true;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return false;
	}

	/**
	 * 清除安全密码
	 */
	public boolean deletePassword(String userId) {
		try {
			// Deleting a user id that has no row still succeeds and returns true.
			helper.getWritableDatabase().execSQL(" DELETE FROM t_alarm_pwd WHERE user_id = ? ", new Object[]{userId});
			return true;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return false;
	}
}
