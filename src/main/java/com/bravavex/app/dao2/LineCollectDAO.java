/*
 * Stores lines a user has collected in the t_collect table, keyed by user, city, route, direction
 * and station. save first calls deleteRoute with the entry's key so that a repeated collect
 * replaces the old row instead of adding another. It then inserts all twenty fields with the
 * current time as create_time. getCollects reads one user's entries for one city, and deleteByUser
 * clears them. Each method opens and closes its own database handle, and SQL errors are logged
 * rather than thrown.
 */
package com.bravavex.app.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no row limit: entries stay until they are deleted by key or by user and city.
 */
public class LineCollectDAO extends BaseDao {

	public LineCollectDAO(AppDatabaseHelper helper) {
		super(helper);
	}

	/**
	 * Copies one row into a LineSearchHis by column name, so getCollects must select every column
	 * read here; user_id is selected there but not copied.
	 */
	private LineSearchHis buildLineHis(Cursor cursor) {
		LineSearchHis his = new LineSearchHis();

		his.setCityCode(getLongVal(cursor, "city_code"));
		his.setTravelWay(getIntegerVal(cursor, "travel_way"));
		his.setRouteCode(getLongVal(cursor, "route_code"));
		his.setRouteName(getStringVal(cursor, "route_name"));
		his.setGoBackType(getIntegerVal(cursor, "goback_type"));
		his.setStartStation(getStringVal(cursor, "start_station"));
		his.setEndStation(getStringVal(cursor, "end_station"));
		his.setTravelType(getIntegerVal(cursor, "travel_type"));

		his.setType(getIntegerVal(cursor, "type"));
		his.setCreateTime(getLongVal(cursor, "create_time"));

		his.setStationCode(getLongVal(cursor, "station_code"));
		his.setStationSeq(getIntegerVal(cursor, "station_seq"));
		his.setStationName(getStringVal(cursor, "station_name"));

		his.setStartTime(getLongVal(cursor, "start_time"));
		his.setEndTime(getLongVal(cursor, "end_time"));
		his.setStartServiceTime(getStringVal(cursor, "start_service_time"));
		his.setEndServiceTime(getStringVal(cursor, "end_service_time"));
		his.setIsOpen(getStringVal(cursor, "is_open"));
		his.setSubLineId(getStringVal(cursor, "sub_line_id"));

		return his;
	}

	public Boolean save(String userId, LineSearchHis his) {
		// A blank user id or a null entry returns false before any delete or insert.
		if (StringUtils.isBlank(userId) || his == null) {
			return false;
		}
		// Uses the same five key columns as the WHERE clause of deleteRoute; if that delete fails,
		// it is only logged and the insert still runs.
		deleteRoute(userId, his.getCityCode(), his.getRouteCode(), his.getGoBackType(), his.getStationCode());
		StringBuffer sql = new StringBuffer();
		sql.append(" INSERT INTO t_collect( ");
		sql.append(" \tcity_code, travel_way, user_id, ");
		sql.append(" \troute_code, route_name, start_station, ");
		sql.append(" \tend_station, goback_type, travel_type, ");
		sql.append(" \tcreate_time, type , station_code, station_seq , station_name,start_time,end_time,start_service_time,end_service_time,is_open,sub_line_id");
		// Twenty placeholders, one per column listed above; the argument array in execSQL must
		// keep the same count and order.
		sql.append(" ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		SQLiteDatabase db = null;

		try {
			// create_time is the save time in milliseconds, which getCollects sorts on within each
			// travel type.
			long createTime = System.currentTimeMillis();
			db = this.getWritableDatabase();
			db.execSQL(sql.toString(), new Object[] { his.getCityCode(), his.getTravelWay(), userId, his.getRouteCode(), his.getRouteName(), his.getStartStation(), his.getEndStation(), his.getGoBackType(), his.getTravelType(), createTime, his.getType(), his.getStationCode(), his.getStationSeq(), his.getStationName(),his.getStartTime(),his.getEndTime(),his.getStartServiceTime(),his.getEndServiceTime(),his.getIsOpen(),his.getSubLineId()});
		} catch (Exception e) {
			LogUtil.logError("CollectDAO", "", e);
			return false;
		} finally {
			close(null, db);
		}
		// Reached only when the insert threw nothing.
		return true;
	}

	/**
	 * Removes all of a user's collected entries in one city, whatever the route or station.
	 */
	public void deleteByUser(String userId, Long cityCode) {
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM t_collect  ");
		sql.append(" WHERE user_id = ? AND city_code = ? ");
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.execSQL(sql.toString(), new Object[] { userId, cityCode });
		} catch (Exception e) {
			LogUtil.logError("CollectDAO", "", e);
		} finally {
			close(null, db);
		}

	}

	/**
	 * Deletes only rows matching all five values, so an entry is identified by user, city, route,
	 * direction (goback_type) and station code together.
	 */
	public void deleteRoute(String userId, Long cityCode, Long routeCode, int goBackType, long stationCode) {
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM t_collect  ");
		sql.append(" WHERE user_id = ? AND city_code = ? AND route_code = ? AND goback_type= ? AND station_code = ?");
		LogUtil.logInfo("CollectDAO", "lin>>>>>>>>> deleteCollectRoute " + sql);
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.execSQL(sql.toString(), new Object[] { userId, cityCode,  routeCode, goBackType, stationCode });
		} catch (Exception e) {
			LogUtil.logError("CollectDAO", "", e);
		} finally {
			close(null, db);
		}

	}

	public List<LineSearchHis> getCollects(String userId, Long cityCode) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT city_code,travel_way,user_id ,route_code , station_seq, route_name ,start_station ,end_station ,goback_type ,travel_type ,create_time ,type, station_code, station_name ,start_time,end_time,start_service_time,end_service_time,is_open,sub_line_id ");
		sql.append(" FROM t_collect ");
		sql.append(" WHERE user_id = ? AND city_code = ? ");
		// Groups rows by travel_type ascending and, within each group, puts the most recently
		// collected first.
		sql.append(" ORDER BY travel_type , create_time DESC ");
		List<LineSearchHis> collects = new ArrayList<LineSearchHis>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// rawQuery takes only string arguments, so the city code is passed in its text form.
			String[] args = { userId, String.valueOf(cityCode) };
			cursor = db.rawQuery(sql.toString(), args);
			while (cursor.moveToNext()) {
				LineSearchHis line = buildLineHis(cursor);
				collects.add(line);
			}
		} catch (Exception e) {
			LogUtil.logError("CollectDAO", "", e);
		} finally {
			close(cursor, db);
		}
		// Empty, not null, when nothing matches or the query fails.
		return collects;
	}
}
