/*
 * Data-access class bound to a TrainDBHelper through BaseDao; it adds no queries of its own.
 */
package com.bravavex.app.bus.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.TrainDBHelper;

public class TrainDataDAO extends BaseDao {

	SQLiteDatabase database = null;
	private String logTag = "TrainDataDAO";

	public TrainDataDAO(TrainDBHelper dbHelper){
		super(dbHelper);
	}

}
