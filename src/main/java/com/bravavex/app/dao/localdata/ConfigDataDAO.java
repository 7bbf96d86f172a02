/*
 * Loads the entire t_config table as ConfigVO objects, sorted by module code and then by seq
 * within each module. readConfig maps a single cursor row and depends on the column names selected
 * in queryAllConfigs. On an exception the list returned is null, not empty.
 */
package com.bravavex.app.dao.localdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.domain.common.ConfigVO;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataDAO extends BaseDao {

	public ConfigDataDAO(SQLiteOpenHelper databaseHelper) {
		super(databaseHelper);
	}
	
	/**
	 * Reads the row the cursor is on now and does not move it; the caller advances the cursor.
	 */
	private ConfigVO readConfig(Cursor c){
		ConfigVO config = new ConfigVO();
		config.setModuleCode(getIntegerVal(c, "m_code"));
		config.setModuleExplain(getStringVal(c, "m_explain"));
		config.setItemCode(getStringVal(c, "i_code"));
		config.setItemValue(getStringVal(c, "i_value"));
		config.setItemExplain(getStringVal(c, "i_explain"));
		config.setSeq(getIntegerVal(c, "seq"));
		config.setStatus(getIntegerVal(c, "status"));
		config.setExpand(getStringVal(c, "expand"));
		config.setRemark(getStringVal(c, "remark"));
		// c_time and u_time are read through getIntegerVal and unboxed with intValue.
		config.setCreateTime(getIntegerVal(c, "c_time").intValue());
		config.setUpdateTime(getIntegerVal(c, "u_time").intValue());
		return config;
	}
	
	public List<ConfigVO> queryAllConfigs(){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try{
			database = getReadableDatabase();
			// Sorting by m_code and then seq keeps each module's items together in seq order.
			cursor = database.rawQuery("SELECT m_code, m_explain, i_code, i_value, i_explain, seq, status, expand, remark, c_time, u_time FROM t_config " +
					"  ORDER BY m_code,seq", null);
			
			List<ConfigVO> configs = new ArrayList<ConfigVO>();
			while(cursor.moveToNext()){
				configs.add(readConfig(cursor));
			}
			
			// The return inside try still runs the finally block, so the cursor is closed after
			// the list is fully built.
			return configs;
		}catch(Exception e){
			LogUtil.logError("ConfigDataDAO", "", e);
			return null;
		}finally{
			close(cursor, database);
		}
	}


}
