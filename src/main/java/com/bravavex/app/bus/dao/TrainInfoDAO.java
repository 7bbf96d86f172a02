/*
 * Binds BaseDao to a TramDBHelper and adds no queries of its own.
 */
package com.bravavex.app.bus.dao;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.TramDBHelper;

public class TrainInfoDAO extends BaseDao {

	public TrainInfoDAO(TramDBHelper dbHelper){
		super(dbHelper);
	}
	
}
