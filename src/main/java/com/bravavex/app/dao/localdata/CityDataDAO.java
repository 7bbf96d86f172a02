/*
 * Reads city reference data from the database behind CommonDBHelper: the enabled metro cities,
 * city names matching a prefix, and the full route-city list. Each query builds its own list from
 * a cursor and closes the cursor and database in finally. On any exception a method logs the error
 * and returns null, while a query that finds no rows returns an empty list, so callers must handle
 * both.
 */
package com.bravavex.app.dao.localdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CityDataDAO extends BaseDao {

	/**
	 * Assigned by queryCityNamesByPrefix and queryRouteCities; queryMetroCities uses a local
	 * variable instead.
	 */
	private SQLiteDatabase database;

	public CityDataDAO(CommonDBHelper databaseHelper) {
		super(databaseHelper);
	}
	
	/**
	 * 查询已开通的地铁城市
	 */
	public List<RouteCity> queryMetroCities() {
		List<RouteCity> cityList = new ArrayList<RouteCity>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.getReadableDatabase();
			// Only rows with status 1 are returned, in no set order.
			cursor = database.rawQuery("SELECT code,name FROM t_metro_city WHERE status = 1 ", null);
			while (cursor.moveToNext()) {
				RouteCity city = new RouteCity();
				city.setCode(getLongVal(cursor, "code"));
				city.setName(getStringVal(cursor, "name"));
				cityList.add(city);
			}
		} catch (Exception e) {
			LogUtil.logError("CityDataDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return cityList;
	}
	
	/**
	 * 根据城市名前缀查询城市名称
	 * @param name
	 */
	public List<String> queryCityNamesByPrefix(String name) {
		
		List<String> cityNameList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			database = this.getReadableDatabase();
			// Appending % makes this a LIKE prefix match, so "Sh" becomes "Sh%"; % or _ inside
			// name also act as wildcards. This query covers types 2–5, whereas queryRouteCities
			// also includes type 1.
			cursor = database.rawQuery("select name from t_route_city where name like ? and type in (2,3,4,5)", new String[]{name+"%"});
			while (cursor.moveToNext()) {
				// Column 0 is name, the only selected column.
				cityNameList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			LogUtil.logError("CityDataDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return cityNameList;
	}

	/**
	 * 查询 所有城市
	 */
	public List<RouteCity> queryRouteCities() {
		List<RouteCity> cityList = new ArrayList<RouteCity>();

		Cursor cursor = null;

		try {
			database = this.getReadableDatabase();
			// Ordered by code, so the list is stable across calls.
			cursor = database.rawQuery(" SELECT code,name,pinyin ,weather_code,father_code,type  FROM t_route_city WHERE type in (1, 2,3,4,5 ) ORDER BY code ",null);
			while (cursor.moveToNext()) {
				RouteCity city = new RouteCity();
				city.setCode(cursor.getLong(cursor.getColumnIndex("code")));
				city.setName(cursor.getString(cursor.getColumnIndex("name")));
				city.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				city.setWeatherCode(getStringVal(cursor, "weather_code"));
				city.setFatherCode(getLongVal(cursor, "father_code"));
				city.setCityType(getIntegerVal(cursor, "type"));
				cityList.add(city);
			}
		} catch (Exception e) {
			LogUtil.logError("CityDataDAO", "", e);
			return null;
		} finally {
			close(cursor, database);
		}

		return cityList;
	}
}
