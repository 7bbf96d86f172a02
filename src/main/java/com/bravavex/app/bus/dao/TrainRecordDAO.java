/*
 * Binds BaseDao to a CoachDBHelper and adds no queries of its own.
 */
package com.bravavex.app.bus.dao;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.CoachDBHelper;

public class TrainRecordDAO extends BaseDao {

	public TrainRecordDAO(CoachDBHelper dbHelper){
		super(dbHelper);
	}

}
