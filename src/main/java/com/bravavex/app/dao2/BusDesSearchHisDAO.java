/*
 * Keeps a short history of bus destination searches in the t_bus_search_his_des table, listed
 * newest first. save is the only public write. It removes any earlier row with the same name,
 * trims the oldest entry once ten or more rows exist, then inserts the station stamped with the
 * current time. A repeated search therefore moves that name to the top instead of adding a second
 * row. Every method opens and closes its own database handle, and SQL errors are logged and
 * swallowed.
 */
package com.bravavex.app.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 : 公交目的地检索历史记录
 */
public class BusDesSearchHisDAO extends BaseDao {

	public BusDesSearchHisDAO(SQLiteOpenHelper helper) {
		super(helper);

	}

	/**
	 * Maps the current cursor row onto a BusStation by column name, so any query feeding it must
	 * select city_code, travel_way, longitude, latitude and name; create_time is not copied.
	 */
	private BusStation buildStation(Cursor cursor) {
		BusStation station = new BusStation();
		station.setCityCode(getLongVal(cursor, "city_code"));
		station.setTrafficWay(getIntegerVal(cursor, "travel_way"));
		station.setLongitude(getDoubleVal(cursor, "longitude"));
		station.setLatitude(getDoubleVal(cursor, "latitude"));
		station.setName(getStringVal(cursor, "name"));
		return station;
	}

	/***
	 * 功能描述：根据站名删除记录
	 *
	 * @param station 站信息
	 */
	private void deleteStation(BusStation station) {
		if (station == null) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM  t_bus_search_his_des ");
		// Rows are matched on name alone, so every row with that name is removed, whatever its
		// city or coordinates.
		sql.append(" WHERE  name in (  ?  ) ");
		LogUtil.logDebug("BusDesStationSearchHisDAO", "删除已存在的sql : " + sql + "    参数为" + station.getStationId());

		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			db.execSQL(sql.toString(), new Object[]{station.getName()});
		} catch (Exception e) {
			LogUtil.logError("BusDesStationSearchHisDAO", "", e);
		} finally {
			close(null, db);
		}
	}

	/***
	 * 功能描述：取总记录数
	 */
	private int countRecords() {
		// Stays 0 when the query fails, which makes save skip trimming.
		int recordCount = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();

			String sql = "select count(*) from t_bus_search_his_des";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				recordCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.logError("BusDesStationSearchHisDAO", "", e);
		} finally {
			close(cursor, db);
		}
		return recordCount;
	}

	/***
	 * 功能描述：查询历史记录
	 */
	public List<BusStation> getHistory() {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT city_code, travel_way, longitude,latitude, name, create_time  ");
		sql.append(" FROM t_bus_search_his_des ");
		// Newest first, so the last element of the returned list is the oldest search; save
		// depends on this order.
		sql.append(" ORDER BY create_time DESC ");

		List<BusStation> stationList = new ArrayList<BusStation>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();

			cursor = db.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				BusStation res = buildStation(cursor);
				stationList.add(res);
			}
		} catch (Exception e) {
			LogUtil.logError("BusDesStationSearchHisDAO", "", e);
		} finally {
			close(cursor, db);
		}
		// Empty, not null, when the table is empty or the query fails.
		return stationList;
	}

	/**
	 * Returns false for a null station or a failed insert, true otherwise.
	 */
	public boolean save(BaseApplication baseApplication, BusStation poi) {
		if (poi == null) {
			return false;
		} else {

			// Deleting the old row first keeps one row per name; with 10 rows and a name already
			// stored, this drops the count to 9, so no trimming happens.
			deleteStation(poi);

			// 记录数达到10条时删除最早的一条
			if (countRecords() >= 10) {
				// Example: with 10 stored names and a new one, the count is 10, the oldest name is
				// removed here and the insert brings the table back to 10.
				List<BusStation> stationList = getHistory();
				BusStation itemSelectPoi = stationList.get(stationList.size() - 1);
				deleteStation(itemSelectPoi);
			}

			StringBuffer sql = new StringBuffer();
			sql.append(" INSERT INTO t_bus_search_his_des( ");
			sql.append(" \tcity_code, travel_way, longitude, ");
			sql.append(" \tlatitude, name, create_time ");
			sql.append(" ) VALUES ( ?,?,?,?,?,?) ");
			LogUtil.logDebug("BusDesStationSearchHisDAO", "sql:" + sql + " ps : " + poi.getCityCode() + "  " + poi.getTrafficWay() + "  " + poi.getLongitude() + "  " + poi.getLatitude() + "  " + poi.getName());

			SQLiteDatabase db = null;
			try {
				// Milliseconds since the epoch; getHistory orders on this value.
				long createTime = System.currentTimeMillis();
				db = getWritableDatabase();
				// Values follow the column order of the INSERT above; changing one list means
				// changing the other.
				db.execSQL(sql.toString(), new Object[]{poi.getCityCode(), poi.getTrafficWay(), poi.getLongitude(), poi.getLatitude(), poi.getName(), createTime});
				return true;
			} catch (Exception e) {
				LogUtil.logError("BusDesStationSearchHisDAO", "", e);
				return false;
			} finally {
				close(null, db);
			}
		}
	}
}
