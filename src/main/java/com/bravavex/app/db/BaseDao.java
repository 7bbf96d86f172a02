/*
 * Base for SQLite data access objects: subclasses get readable or writable databases from the
 * shared SQLiteOpenHelper, typed column readers that look up columns by name, cursor cleanup, a
 * count query helper and encryption wrappers. It also reads the stored version record from the
 * t_version table. The query methods catch exceptions, log them and fall back to a default value
 * instead of throwing.
 */
package com.bravavex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 基本访问类
 * 
 */
public abstract class BaseDao {

	private static final String TAG = "BaseDAO";

	protected SQLiteOpenHelper dbHelper;

	public BaseDao(SQLiteOpenHelper open) {
		this.dbHelper = open;
	}

	protected SQLiteDatabase getReadableDatabase() {
		return dbHelper.getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDatabase() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the cursor only if it exists and is still open; errors while closing are logged,
	 * never thrown.
	 */
	protected void close(Cursor cursor, SQLiteDatabase db) {
		try {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "关闭cursor", e);
		}
	}

	/**
	 * Looks the column up by name; the cursor must already be positioned on a row.
	 */
	protected String getStringVal(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	protected Integer getIntegerVal(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}

	protected Long getLongVal(Cursor cursor, String key) {
		return cursor.getLong(cursor.getColumnIndex(key));
	}

	protected Double getDoubleVal(Cursor cursor, String key) {
		return cursor.getDouble(cursor.getColumnIndex(key));
	}

	
	public VersionInfo getVersionInfo() {
		VersionInfo vi = new VersionInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery(" SELECT code, name, size, detail, update_time FROM t_version ", null);
			// Each row overwrites the fields, so the last row wins; an empty table yields a
			// VersionInfo with no values set.
			while (cursor.moveToNext()) {
				vi.setCurrCode(getIntegerVal(cursor, "code"));
				vi.setCurrName(getStringVal(cursor, "name"));
				vi.setCurrSize(getIntegerVal(cursor, "size"));
				vi.setCurrDetail(getStringVal(cursor, "detail"));
				vi.setCurrUpdateTime(getLongVal(cursor, "update_time"));
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "获取版本信息", ex);
			// Null signals a read failure, distinct from an empty table.
			vi = null;
		} finally {
			close(cursor, db);
		}
		LogUtil.logInfo(TAG, "获取DB中当前版本信息：" + (vi == null ? "空" : vi.toString()));
		return vi;
	}	

	/**
	 * Returns an empty string when encryption fails.
	 */
	protected String getSingleEncodeVal(String value) {
		String retVal = "";
		try {
			retVal = StringUtils.encrypt(value);
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
		return retVal;
	}

	/**
	 * Likewise returns an empty string if decryption fails.
	 */
	protected String getSingleDecodeVal(String value) {
		String retVal = "";
		try {
			retVal = StringUtils.decrypt(value);
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
		return retVal;
	}

	protected int getCount(String sql, String[] params) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery(sql, params);
			// Takes column 0 of the last row, so the query should select one number such as
			// COUNT(*); no rows or an error give 0.
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "获取总数量", ex);
			count = 0;
		} finally {
			close(cursor, db);
		}
		return count;
	}

}
