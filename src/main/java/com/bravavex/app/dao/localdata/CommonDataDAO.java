/*
 * Loads every row of t_common_data as CommonData key/value/detail entries. The list comes back
 * empty if the table has no rows and null if the query throws, and its order is whatever SQLite
 * returns because there is no ORDER BY.
 */
package com.bravavex.app.dao.localdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.domain.common.CommonData;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonDataDAO extends BaseDao {
	
	/**
	 * Assigned in queryAll and closed in its finally block.
	 */
	private SQLiteDatabase database = null;

	public CommonDataDAO(CommonDBHelper databaseHelper) {
		super(databaseHelper);
	}
	
	public List<CommonData> queryAll() {
		List<CommonData> commonDataList = new ArrayList<CommonData>();

		Cursor cursor = null;

		try {
			database = this.getReadableDatabase();
			cursor = database.rawQuery(" SELECT key, value, detail FROM t_common_data ", null);
			while (cursor.moveToNext()) {
				CommonData commonData = new CommonData();
				commonData.setKey(getIntegerVal(cursor, "key"));
				commonData.setDetail(getStringVal(cursor, "detail"));
				commonData.setValue(getStringVal(cursor, "value"));
				commonDataList.add(commonData);
			}
		} catch (Exception e) {
			LogUtil.logError("CommonDataDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return commonDataList;
	}
}
