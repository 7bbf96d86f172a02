/*
 * Reads metro lines, stations, departure times, first and last train times and station exits from
 * a SQLite database reached through the MetroDBHelper given to BaseDao, turning each cursor row
 * into a domain object. Each public query builds its SQL in a StringBuffer and binds its values as
 * strings. It then opens a readable database, walks the cursor with one of the private read
 * helpers, and closes cursor and database in a finally block. Most methods log a failure and
 * return null instead of throwing, so callers must tell null (error, or empty input for the
 * list-taking methods) apart from an empty list (no matching rows). Line queries share two SELECT
 * prefixes: one takes the direction from a joined station subquery, the other fixes it to 1.
 */
package com.bravavex.app.bus.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStartEndTime;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.route.metro.StationStartEndTime;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询地铁相关的数据
 */
public class MetroDataDao extends BaseDao {

	/**
	 * Hands the helper to BaseDao; this class declares no fields of its own, so every query is
	 * independent of the others.
	 */
	public MetroDataDao(MetroDBHelper metroDBHelper) {
		super(metroDBHelper);
	}

	/**
	 * 组装线路数据
	 * 
	 * @param cursor
	 */
	private MetroLine readLine(Cursor cursor) {
		// Expects the camelCase column aliases produced by buildLineSql, buildDefaultLineSql and
		// the SELECT in listLinesByTransferStations; if an alias is missing, getColumnIndex
		// returns -1 and the read for that column fails.
		MetroLine line = new MetroLine();
		line.setGoBackType(cursor.getInt(cursor.getColumnIndex("goBackType")));
		line.setCode(cursor.getLong(cursor.getColumnIndex("code")));
		line.setCityCode(cursor.getLong(cursor.getColumnIndex("cityCode")));
		// The name is passed through getSingleDecodeVal, while findLinesByName and searchLines
		// pass their search term through getSingleEncodeVal before comparing it with the stored
		// name, so the two must stay paired.
		line.setName(getSingleDecodeVal(cursor.getString(cursor.getColumnIndex("name"))));
		line.setStartStation(cursor.getString(cursor.getColumnIndex("startStation")));
		line.setEndStation(cursor.getString(cursor.getColumnIndex("endStation")));
		line.setGoStartTime(cursor.getString(cursor.getColumnIndex("goStartTime")));
		line.setGoEndTime(cursor.getString(cursor.getColumnIndex("goEndTime")));
		line.setBackStartTime(cursor.getString(cursor.getColumnIndex("backStartTime")));
		line.setBackEndTime(cursor.getString(cursor.getColumnIndex("backEndTime")));
		line.setGoStationCount(cursor.getInt(cursor.getColumnIndex("goStationCount")));
		line.setBackStationCount(cursor.getInt(cursor.getColumnIndex("backStationCount")));
		line.setTime(cursor.getString(cursor.getColumnIndex("time")));
		line.setFare(cursor.getString(cursor.getColumnIndex("fare")));
		line.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		line.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
		// bdName goes through the getStringVal helper and the same decode as name, unlike the
		// other text columns above, which are read straight from the cursor.
		line.setBdName(getSingleDecodeVal(getStringVal(cursor, "bdName")));
		return line;
	}

	/**
	 * 组装地铁站点
	 * 
	 * @param cursor
	 * @return
	 */
	private MetroStation readStation(Cursor cursor) {
		// Maps the ten station columns that listStations, listStationsOf, findSharedStations and
		// findNearestStation all select; any query that uses this helper must select every one of
		// these names.
		MetroStation station = new MetroStation();
		station.setLineCode(getLongVal(cursor, "line_code"));
		station.setSeq(getIntegerVal(cursor, "seq"));
		station.setCode(getLongVal(cursor, "code"));
		station.setName(getStringVal(cursor, "name"));
		station.setType(getIntegerVal(cursor, "type"));
		station.setLongitude(getDoubleVal(cursor, "longitude"));
		station.setLatitude(getDoubleVal(cursor, "latitude"));
		station.setTransfer(getIntegerVal(cursor, "transfer"));
		station.setStayTime(getIntegerVal(cursor, "stay_time"));
		station.setDriveTime(getIntegerVal(cursor, "drive_time"));
		return station;
	}
	
	/**
	 * 组装地铁站点
	 * 
	 * @param cursor
	 * @return
	 */
	private MetroStation readStationSummary(Cursor cursor) {
		// Maps a row of the station_s table. Note that the transfer column is stored into the
		// station's type field, and the ext columns selected by findStationSummary are not read.
		MetroStation station = new MetroStation();
		station.setName(getStringVal(cursor, "name"));
		station.setType(getIntegerVal(cursor, "transfer"));
		station.setLongitude(getDoubleVal(cursor, "longitude"));
		station.setLatitude(getDoubleVal(cursor, "latitude"));
		station.setPinyin(getStringVal(cursor, "pinyin"));
		station.setPinyinsx(getStringVal(cursor, "pinyinsx"));
		station.setMap(getStringVal(cursor, "map"));
		station.setBigMap(getStringVal(cursor, "big_map"));
		station.setAtmNum(getIntegerVal(cursor, "atm_num"));
		station.setAtmLocation(getStringVal(cursor, "atm_location"));
		station.setChrNum(getIntegerVal(cursor, "chr_num"));
		station.setChrLocation(getStringVal(cursor, "chr_location"));
		station.setWcNum(getIntegerVal(cursor, "wc_num"));
		station.setWcLocation(getStringVal(cursor, "wc_location"));
		station.setNobarrierNum(getIntegerVal(cursor, "nobarrier_num"));
		station.setNobarrierLocation(getStringVal(cursor, "nobarrier_location"));
		return station;
	}

	/**
	 * 查询沿线站点
	 * 
	 * @param lineCode
	 *            线路编号
	 * @param goBackType
	 *            往返类型
	 * @return 站点信息
	 */
	public List<MetroStation> listStations(Long lineCode, int goBackType) {
		// Returns a line's stations in seq order. Direction types 1 and 3 are fetched together,
		// and any other type is matched exactly; for example goBackType 2 appends "AND type = ?"
		// with args [lineCode, "2"]. A null lineCode throws before the try block is reached.
		List<MetroStation> stationList = new ArrayList<MetroStation>();
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT line_code,seq,code,name,type,longitude,latitude,transfer,stay_time,drive_time ");
		selectBuffer.append(" FROM station ");
		selectBuffer.append(" WHERE line_code = ? ");
		String[] args = null;
		// The argument array must match the placeholders: the 1/3 branch has its types inlined and
		// so binds only the line code.
		if (goBackType != 1 && goBackType != 3) {
			selectBuffer.append("  AND type = ?  ");
			args = new String[] { lineCode.toString(), "" + goBackType };
		} else {
			selectBuffer.append(" AND type in (1 , 3) ");
			args = new String[] { lineCode.toString() };
		}
		selectBuffer.append(" ORDER BY seq ASC ");

		// Declared outside the try so the finally block can close whatever was opened, even when
		// rawQuery or a row read throws.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), args);
			while (cursor.moveToNext()) {
				MetroStation station = readStation(cursor);
				stationList.add(station);
			}
			// Returning from inside the try still runs the finally block, so the cursor is closed
			// before the caller gets the list; on any exception the result is null.
			return stationList;
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			return null;
		} finally {
			close(cursor, db);
		}
	}
	
	/**
	 * 查询所有站点
	 * 
	 * @param stationList 站点列表
	 */
	public List<MetroStation> listStationsOf(List<BaseStation> stationList) {
		// A null or empty input returns null without touching the database, not an empty list.
		if(CollectionUtils.isEmpty(stationList)){
			return null;
		}
		
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT line_code,seq,code,name,type,longitude,latitude ,transfer,stay_time,drive_time ");
		selectBuffer.append(" FROM station ");
		// The always-false seed lets every station append a uniform "or (...)" group; the list is
		// known to be non-empty here, so at least one group follows.
		selectBuffer.append(" WHERE  1 = 0 ");
		// Three bound values per station, in placeholder order (line code, type, name); for
		// example two stations give six args and two OR groups. A null line code on any station
		// throws inside the string building, before the try.
		String[] args = new String[stationList.size() * 3];
		int index = 0;
		for(BaseStation tmpStation : stationList){
			selectBuffer.append(" or ( line_code = ? and type = ? and name = ?  )");
			args[index++] = tmpStation.getLineCode().toString();
			args[index++] = "" + tmpStation.getType();
			args[index++] = tmpStation.getName();
		}
		
		// There is no ORDER BY, so rows come back in whatever order SQLite produces, not in input
		// order.
		List<MetroStation> listSationList = new ArrayList<MetroStation>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), args);
			while (cursor.moveToNext()) {
				MetroStation station = readStation(cursor);
				station.setLineCode(getLongVal(cursor, "line_code"));
				listSationList.add(station);
			}
			return listSationList;
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			return null;
		} finally {
			close(cursor, db);
		}
	}

	/**
	 * 根据站点名称查找站点.
	 * 
	 * @param goBackType
	 *            往返（正向/逆向）
	 * @param stationName
	 *            站点名称
	 * @param lineCode
	 *            线路编号
	 * @return 站点信息
	 */
	public MetroStation findStationByName(Long lineCode, int goBackType, String stationName) {
		// Only six columns are selected, so the station is filled by hand here and not through
		// readStation.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT seq,code,name,type,longitude,latitude ");
		selectBuffer.append(" FROM station ");
		selectBuffer.append(" WHERE line_code = ? AND type = ? and name = ? ");
		selectBuffer.append(" ORDER BY seq ASC ");

		MetroStation station = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { lineCode.toString(), "" + goBackType, stationName });
			// Each row overwrites the previous one, so with duplicate names on the same line and
			// direction the row with the highest seq is returned; with no match the result stays
			// null.
			while (cursor.moveToNext()) {
				station = new MetroStation();
				station.setSeq(getIntegerVal(cursor, "seq"));
				station.setCode(getLongVal(cursor, "code"));
				station.setName(getStringVal(cursor, "name"));
				station.setType(getIntegerVal(cursor, "type"));
				station.setLongitude(getDoubleVal(cursor, "longitude"));
				station.setLatitude(getDoubleVal(cursor, "latitude"));
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			station = null;
		} finally {
			close(cursor, db);
		}
		return station;
	}

	/**
	 * 根据站点名称查询站点明细.
	 * 
	 * @param lineCode
	 *            线路编号
	 * @param goBackType
	 *            往返（正向/逆向）
	 * @param stationName
	 *            站点名称
	 * @param weekType
	 *            星期
	 * @return 站点信息
	 * 
	 */
	public MetroStation findStationDetail(Long lineCode, int goBackType, String stationName, int weekType) {
		// runtime sums stay_time + drive_time over stations on the same line and direction with a
		// smaller code. For example, codes 101 (2+3) and 102 (1+4) give station 103 a runtime of
		// 10. For the station with the lowest code the sum has no rows, so it is SQL NULL.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT a.line_code,a.seq, a.code,a.name,a.type , ");
		selectBuffer.append(" \t( \tSELECT sum( stay_time+drive_time ) FROM station s  ");
		selectBuffer.append(" \t  \t WHERE s.line_code = a.line_code  AND s.type =a.type AND s.code < a.code  ");
		selectBuffer.append(" \t) runtime, t.first_time, t.last_time ,t.week_type ");
		selectBuffer.append(" FROM station a ");
		// A LEFT JOIN keeps the station row even when startend_time has no entry for this week
		// type; first_time, last_time and week_type are then null.
		selectBuffer.append(" LEFT JOIN startend_time t ON a.line_code = t.line_code ");
		// week_type sits in the ON clause rather than the WHERE clause, so a missing timetable row
		// does not drop the station from the result.
		selectBuffer.append(" \t   AND a.code = t.station_code AND a.type = t.go_back_type AND week_type = ? ");
		selectBuffer.append(" WHERE  a.line_code = ? AND  a.name = ? AND a.type = ? ");

		MetroStation station = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			// The week type is bound first because its placeholder appears in the JOIN, before the
			// three WHERE placeholders.
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { weekType + "", lineCode.toString(), stationName, "" + goBackType });
			// The last row wins, so the result is null when no station matches and a single object
			// even if several rows match.
			while (cursor.moveToNext()) {
				station = new MetroStation();
				station.setLineCode(getLongVal(cursor, "line_code"));
				station.setType(getIntegerVal(cursor, "type"));
				station.setSeq(getIntegerVal(cursor, "seq"));
				station.setCode(getLongVal(cursor, "code"));
				station.setName(getStringVal(cursor, "name"));
				station.setRunTotalTime(getIntegerVal(cursor, "runtime"));
				station.setFirstTime(getStringVal(cursor, "first_time"));
				station.setLastTime(getStringVal(cursor, "last_time"));
				station.setWeekType(getIntegerVal(cursor, "week_type"));
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			station = null;
		} finally {
			close(cursor, db);
		}
		return station;
	}

	/**
	 * 获取附近的地铁站点
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public List<BaseStation> findNearbyStations(double longitude, double latitude) {
		// Selects stations inside a latitude/longitude box around the point. GROUP BY name
		// collapses same-named stations on different lines into one row, so the result holds one
		// entry per name.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT name,longitude,latitude ");
		selectBuffer.append(" FROM station ");
		selectBuffer.append(" WHERE latitude > ? ");
		selectBuffer.append(" AND latitude  < ? ");
		selectBuffer.append(" AND longitude > ? ");
		selectBuffer.append(" AND longitude < ? ");
		selectBuffer.append(" GROUP BY name ");
		
		List<BaseStation> stationList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// The configured value divided by 100000 is the box half-width in coordinate units;
			// for example a value of 1000 gives a box of ±0.01 around the point on each axis.
			float distance = ConfigCons.ROUTESET_NEARBY_STATION_DISTANCE_METRO / 100000.0F;
			String[] selectionArgs = new String[]{(latitude-distance) + "", (latitude+distance) + "", (longitude-distance) + "", (longitude+distance) + ""};
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), selectionArgs);
			
			List<BaseStation> tmpStationList = new ArrayList<BaseStation>();
			while (cursor.moveToNext()) {
				MetroStation station = new MetroStation();
				station.setName(getStringVal(cursor, "name"));
				station.setLongitude(getDoubleVal(cursor, "longitude"));
				station.setLatitude(getDoubleVal(cursor, "latitude"));
				tmpStationList.add(station);
			}
			
			// After sorting, element 0 is what this method and findNearestStation treat as the
			// closest station.
			LocationUtil.sortByDistance(longitude, latitude, tmpStationList);
			
			stationList = new ArrayList<BaseStation>();
			for(BaseStation tmpSation : tmpStationList){
				// The same configured constant is compared with each station's getDistance, so
				// only stations within that limit are kept, still in sorted order.
				if(tmpSation.getDistance() > ConfigCons.ROUTESET_NEARBY_STATION_DISTANCE_METRO){
					continue;
				}
				stationList.add(tmpSation);
			}
			// If the box held stations but none passed the distance filter, the first sorted one
			// is kept anyway, so a non-empty box never yields an empty list. An empty box yields
			// an empty list, and an error yields null.
			if(stationList.size() == 0 && tmpStationList.size() > 0){
				stationList.add(tmpStationList.get(0));
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			stationList = null;
		} finally {
			close(cursor, db);
		}
		return stationList;
	}
	
	/**
	 * 查找共享站点.
	 * 
	 * @param fromRouteDetail
	 *            出发线路明细
	 * @param toRouteDetail
	 *            目的线路明细
	 * @return 站点集合
	 */
	public List<MetroStation> findSharedStations(RouteDetail fromRouteDetail, RouteDetail toRouteDetail) {
		// Returns the stations of the from-line direction whose name also occurs on the to-line
		// direction, ordered by the from-line seq. The s2 conditions in the WHERE clause drop rows
		// with no match, so the LEFT JOIN behaves as an inner join. A name that appears more than
		// once on the to-line direction repeats the s1 row.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT s1.line_code,s1.seq,s1.code,s1.name,s1.type,s1.longitude,s1.latitude,s1.transfer,s1.stay_time,s1.drive_time ");
		selectBuffer.append(" FROM station  s1 ");
		selectBuffer.append(" LEFT JOIN station s2 ON s1.name = s2.name ");
		selectBuffer.append(" WHERE s1.line_code = ? AND s1.type = ? ");
		selectBuffer.append(" AND s2.line_code = ? AND s2.type = ? ");
		selectBuffer.append(" ORDER BY s1.seq ");

		List<MetroStation> stationList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			// Bound values are the code and goBackType of each RouteDetail; a null detail or code
			// throws inside the try and so produces null.
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { fromRouteDetail.getCode().toString(), "" + fromRouteDetail.getGoBackType(),
					toRouteDetail.getCode().toString(), "" + toRouteDetail.getGoBackType() });
			stationList = new ArrayList<MetroStation>();
			while (cursor.moveToNext()) {
				MetroStation station = readStation(cursor);
				stationList.add(station);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			stationList = null;
		} finally {
			close(cursor, db);
		}
		return stationList;
	}
	
	/**
	 * 根据站点经纬度查找某条线路种距离最近的站点
	 * @param lineCode 线路编号
	 * @param type 方向
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @return
	 */
	public MetroStation findNearestStation(Long lineCode, int type, double longitude, double latitude) {
		// Loads every station of the line and direction, orders them in memory with LocationUtil
		// and returns the first. The result is null when the line has no stations or on error.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT line_code,seq,code,name,type,longitude,latitude,transfer,stay_time,drive_time ");
		selectBuffer.append(" FROM station ");
		selectBuffer.append(" WHERE line_code = ?  ");
		selectBuffer.append(" AND type = ? ");

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { lineCode.toString(), "" + type });
			List<MetroStation> stationList = new ArrayList<MetroStation>();
			while (cursor.moveToNext()) {
				MetroStation station = readStation(cursor);
				stationList.add(station);
			}
			if (CollectionUtils.isEmpty(stationList)) {
				return null;
			}
			LocationUtil.sortByDistance(longitude, latitude, stationList);
			return stationList.get(0);
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			return null;
		} finally {
			close(cursor, db);
		}
	}

	/**
	 * 获取站点的首末班时间
	 * 
	 * @param stationCode
	 *            站点编号
	 * @param weekType
	 *            根据星期类型判断
	 * @param goBackType
	 *            往返类型
	 * @return 首末班列表
	 */
	public List<StationStartEndTime> listStartEndTimes(Long stationCode, int goBackType, int weekType) {
		// Returns one entry per startend_time row for the station, direction and week type; the
		// list is empty when none match and null on error. Bound order is week, station,
		// direction, matching the WHERE clause.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT first_time,last_time  FROM startend_time  ");
		selectBuffer.append(" WHERE week_type = ? ");
		selectBuffer.append(" AND station_code = ? ");
		selectBuffer.append(" AND go_back_type = ? ");
		List<StationStartEndTime> startEndTimeList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			startEndTimeList = new ArrayList<StationStartEndTime>();
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { weekType + "", stationCode.toString(), "" + goBackType });
			while (cursor.moveToNext()) {
				StationStartEndTime startEndTime = new StationStartEndTime();
				startEndTime.setFirstTime(getStringVal(cursor, "first_time"));
				startEndTime.setLastTime(getStringVal(cursor, "last_time"));
				startEndTimeList.add(startEndTime);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "获取站点的首末班时间", e);
			startEndTimeList = null;
		} finally {
			close(cursor, db);
		}
		return startEndTimeList;
	}

	/**
	 * 查询发车信息
	 * 
	 * @param lineCode
	 *            线路编号
	 * @param goBackType
	 *            往返类型
	 * @param startStationCode
	 *            起始站点编号
	 * @param weekType
	 *            根据星期类型判断
	 * @param useTimePeriod
	 *            使用时间段约束
	 * @param date
	 *            日期
	 * @param time
	 *            当前时间
	 * @return 发车信息列表
	 */
	public List<MetroDepartTime> listDepartTimes(Long lineCode, int goBackType, Long startStationCode, int weekType, int useTimePeriod, String date,
			String time) {
		// Computed before the try, so a failure inside parseTimeToSeconds is not caught by this
		// method's handler.
		long sec = parseTimeToSeconds(time);

		List<MetroDepartTime> departTimeList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// The date and the period are spliced into the SQL text by buildDepartTimeSql; only
			// the five values below are bound.
			String sql = buildDepartTimeSql(sec, date, useTimePeriod);
			db = this.getReadableDatabase();
			// startStationCode is bound twice, once for start_station_code <= ? and once for
			// end_station_code >= ?, so only trips whose span covers the station are returned.
			cursor = db.rawQuery(sql,
					new String[] { lineCode.toString(), "" + goBackType, "" + weekType, startStationCode.toString(), startStationCode.toString() });
			departTimeList = new ArrayList<MetroDepartTime>();
			while (cursor.moveToNext()) {
				MetroDepartTime departTime = readDepartTime(cursor);
				departTimeList.add(departTime);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			departTimeList = null;
		} finally {
			close(cursor, db);
		}
		return departTimeList;
	}

	/**
	 * 组装发车明细记录
	 * 
	 * @param cursor
	 * @return
	 */
	private MetroDepartTime readDepartTime(Cursor cursor) {
		// Maps the seven columns selected by buildDepartTimeSql; full_station_type is copied as
		// stored.
		MetroDepartTime departTime = new MetroDepartTime();
		departTime.setLineCode(getLongVal(cursor, "line_code"));
		departTime.setGoBackType(getIntegerVal(cursor, "go_back_type"));
		departTime.setStartStationCode(getLongVal(cursor, "start_station_code"));
		departTime.setEndStationCode(getLongVal(cursor, "end_station_code"));
		departTime.setDepartTime(getStringVal(cursor, "depart_time"));
		departTime.setWeekType(getIntegerVal(cursor, "week_type"));
		departTime.setFullStationType(getIntegerVal(cursor, "full_station_type"));
		return departTime;
	}

	/**
	 * 组装线路首末班时间
	 * 
	 * @param cursor
	 * @return
	 */
	private MetroStartEndTime readStartEndTime(Cursor cursor) {
		// Maps the startend_time columns selected by listLineStartEndTimes; the ext columns are
		// selected there but not read here.
		MetroStartEndTime metroStartEndTime = new MetroStartEndTime();
		metroStartEndTime.setLineCode(getLongVal(cursor, "line_code"));
		metroStartEndTime.setGoBackType(getIntegerVal(cursor, "go_back_type"));
		metroStartEndTime.setStationCode(getLongVal(cursor, "station_code"));
		metroStartEndTime.setFirstTime(getStringVal(cursor, "first_time"));
		metroStartEndTime.setLastTime(getStringVal(cursor, "last_time"));
		metroStartEndTime.setWeekType(getIntegerVal(cursor, "week_type"));
		return metroStartEndTime;
	}

	/**
	 * 组装站点出口信息
	 * 
	 * @param cursor
	 * @return
	 */
	private MetroExit readExit(Cursor cursor) {
		// Maps one exit row; the ext columns selected by listExits are ignored.
		MetroExit exit = new MetroExit();
		exit.setStationName(getStringVal(cursor, "station_name"));
		exit.setExitName(getStringVal(cursor, "exit_name"));
		exit.setAddress(getStringVal(cursor, "address"));
		exit.setBusInfo(getStringVal(cursor, "bus_info"));
		exit.setRemark(getStringVal(cursor, "remark"));
		return exit;
	}

	/**
	 * 查找起始站点
	 * 
	 * @param lineCode
	 *            线路编号
	 * @param goBackType
	 *            往返类型
	 * @param stationCode
	 *            站点编号
	 * @return 起始站点
	 */
	public List<Long> listStartStationCodes(Long lineCode, int goBackType, Long stationCode, int weekType) {
		// Returns the distinct start stations of trips that run past the given station:
		// start_station_code <= code < end_station_code. For code 105, a 101→110 trip counts, but
		// a 101→105 trip does not, because the end must be strictly greater. This differs from the
		// >= used in buildDepartTimeSql.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT start_station_code ");
		selectBuffer.append(" FROM depart_time  ");
		selectBuffer.append(" WHERE line_code = ?  ");
		selectBuffer.append(" AND go_back_type = ? ");
		selectBuffer.append(" AND week_type = ? ");
		selectBuffer.append(" AND end_station_code > ?");
		selectBuffer.append(" AND start_station_code <= ?");
		selectBuffer.append(" GROUP BY  start_station_code ");

		List<Long> startStationList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(),
					new String[] { lineCode.toString(), "" + goBackType, "" + weekType, stationCode.toString(), stationCode.toString() });
			startStationList = new ArrayList<Long>();
			while (cursor.moveToNext()) {
				startStationList.add(getLongVal(cursor, "start_station_code"));
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			startStationList = null;
		} finally {
			close(cursor, db);
		}
		return startStationList;
	}

	/**
	 * 时间内容转换成时间间隔秒
	 * 
	 * @param timeStr
	 *            时间值
	 * @return 时间间隔，秒
	 */
	@SuppressLint("DefaultLocale")
	private long parseTimeToSeconds(String timeStr) {
		// Prefixing a fixed date means only the time of day varies between calls, so the
		// difference between two results is the seconds between the times; for example "08:00:00"
		// and "08:05:30" differ by 330. timeStr is expected in HH:mm:ss form to match the pattern.
		long time = DateUtil.parseToMillis("2000-01-01 " + timeStr, "yyyy-MM-dd HH:mm:ss");
		return time / 1000;
	}

	/**
	 * 构造线路查询语句
	 * 
	 * @return
	 */
	private String buildLineSql() {
		// References s.type, so the query built from this prefix must join a station subquery
		// aliased s, as listLinesByStationName does. The aliases are the names that readLine looks
		// up.
		StringBuffer lineSql = new StringBuffer();
		lineSql.append("SELECT ");
		lineSql.append("  \ts.type goBackType,a.code code, a.city_code cityCode, a.name name, ");
		lineSql.append("\ta.start_station startStation,a.end_station endStation , ");
		lineSql.append("  \ta.go_start_time goStartTime, a.go_end_time goEndTime, ");
		lineSql.append(" \ta.back_start_time backStartTime,a.back_end_time backEndTime, ");
		lineSql.append("  \ta.go_station_count goStationCount, a.back_station_count backStationCount, ");
		lineSql.append(" \ta.time time,a.fare fare, a.remark remark, a.update_date updateDate ,a.bd_name bdName ");
		lineSql.append("FROM line  a ");
		return lineSql.toString();
	}

	/**
	 * 构造线路查询语句（默认）
	 * 
	 * @return
	 */
	private String buildDefaultLineSql() {
		// The same columns as buildLineSql, but goBackType is the literal 1, so no station join is
		// needed; findLinesByName and searchLines append only WHERE/ORDER BY clauses to it.
		StringBuffer lineSql = new StringBuffer();
		lineSql.append("SELECT ");
		lineSql.append("  \t1 goBackType,a.code code, a.city_code cityCode, a.name name, ");
		lineSql.append("\ta.start_station startStation,a.end_station endStation , ");
		lineSql.append("  \ta.go_start_time goStartTime, a.go_end_time goEndTime, ");
		lineSql.append(" \ta.back_start_time backStartTime,a.back_end_time backEndTime, ");
		lineSql.append("  \ta.go_station_count goStationCount, a.back_station_count backStationCount, ");
		lineSql.append(" \ta.time time,a.fare fare, a.remark remark, a.update_date updateDate,a.bd_name bdName ");
		lineSql.append("FROM line  a ");
		return lineSql.toString();
	}

	/**
	 * 构造发车时间查询语句
	 * 
	 * @return
	 */
	private String buildDepartTimeSql(long timeLong, String date, int useTimerPeriod) {
		// The time window keeps trips whose depart_time lies within useTimerPeriod seconds of
		// date, both converted with strftime('%s'). The two inequalities together mean |depart −
		// date| <= period. The period is an int, so only digits reach the SQL text.
		StringBuffer selectBuffer = new StringBuffer();
		// 单引号转义，防止日期内容破坏SQL语句
		String timeStrExpr = " strftime('%s','" + String.valueOf(date).replace("'", "''") + "') ";
		selectBuffer.append(" SELECT line_code, start_station_code, end_station_code, depart_time, go_back_type,week_type, full_station_type ");
		selectBuffer.append(" FROM depart_time   ");
		selectBuffer.append(" WHERE line_code = ?  ");
		selectBuffer.append("\tAND go_back_type = ? ");
		selectBuffer.append(" AND week_type = ? ");
		selectBuffer.append(" AND start_station_code <= ? ");
		selectBuffer.append(" AND end_station_code >= ? ");
		selectBuffer.append(" AND ( ");
		// For example, with a period of 600, a date of 08:10:00 and a departure at 08:05:00: −300
		// − 600 = −900 <= 0 and −300 + 600 = 300 >= 0, so the trip is kept. A departure at
		// 07:55:00 gives −900 + 600 = −300, so that trip is dropped.
		selectBuffer.append(" \t\t  strftime('%s',depart_time)  - " + useTimerPeriod + " - " + timeStrExpr + " <= 0  ");
		selectBuffer.append(" \tAND   strftime('%s',depart_time)  + " + useTimerPeriod + " - " + timeStrExpr + " >= 0  ");
		selectBuffer.append(" \t) ");
		return selectBuffer.toString();
	}

	/**
	 * 获取当前可坐线路
	 * 
	 * @param stationName
	 *            站点名称
	 * @param cityCode
	 *            城市编号
	 * @return 线路集合
	 */
	public List<MetroLine> listLinesByStationName(Long cityCode, String stationName) {
		// The subquery yields each distinct (line_code, type) pair that stops at the named
		// station, so a line serving it in two directions appears twice, once per goBackType. Rows
		// are limited to the city and ordered by line name.
		List<MetroLine> lines = new ArrayList<MetroLine>();
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(buildLineSql());
		selectBuffer.append(" JOIN ( SELECT line_code,type FROM station WHERE name = ? GROUP BY line_code,type ) s ");
		selectBuffer.append(" ON a.code = s.line_code ");
		selectBuffer.append(" WHERE a.city_code = ? ");
		selectBuffer.append(" ORDER BY a.name ");
		MetroLine line = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			lines = new ArrayList<MetroLine>();
			// Bound order is station name then city code, following the placeholder in the join
			// before the one in WHERE.
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { stationName, cityCode.toString() });
			while (cursor.moveToNext()) {
				line = readLine(cursor);
				lines.add(line);
			}
			// Every returned line records the queried station name as its departure.
			if (!CollectionUtils.isEmpty(lines)) {
				for (MetroLine tmpLine : lines) {
					tmpLine.setDeparture(stationName);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			lines = null;
		} finally {
			close(cursor, db);
		}
		return lines;
	}
	
	/**
	 * 根据换乘站点查找线路
	 * 
	 * @param stationNameList
	 *            站点名称列表
	 * @return 线路集合
	 */
	public List<MetroLine> listLinesByTransferStations(List<String> stationNameList) {
		// A null or empty list returns null without querying.
		if(CollectionUtils.isEmpty(stationNameList)){
			return null;
		}
		
		String[] stationNames = new String[stationNameList.size()];
		StringBuffer questionBuffer = new StringBuffer();
		// One "?, " per name, with the trailing ", " cut off below; for example three names give
		// "?, ?, ?", matching the three-element array bound as arguments.
		for(int i = 0; i < stationNames.length; i++){
			questionBuffer.append("?, ");
			stationNames[i] = stationNameList.get(i);
		}
		String qestion = questionBuffer.substring(0, questionBuffer.length()-2);
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT ");
		selectBuffer.append(" \tt.name transferStation, ");
		selectBuffer.append("  \t1 goBackType, a.code code, a.city_code cityCode, a.name name, ");
		selectBuffer.append("\ta.start_station startStation,a.end_station endStation , ");
		selectBuffer.append("  \ta.go_start_time goStartTime, a.go_end_time goEndTime, ");
		selectBuffer.append(" \ta.back_start_time backStartTime,a.back_end_time backEndTime, ");
		selectBuffer.append("  \ta.go_station_count goStationCount, a.back_station_count backStationCount, ");
		selectBuffer.append(" \ta.time time,a.fare fare, a.remark remark, a.update_date updateDate,a.bd_name bdName ");
		selectBuffer.append("  FROM  ");
		selectBuffer.append("  \t(   SELECT line_code,name  ");
		selectBuffer.append("  \t\tFROM station  ");
		// The subquery yields each distinct (line_code, name) pair, so a line containing two of
		// the requested names is returned twice, each copy with a different transferStation.
		selectBuffer.append("  \t\tWHERE name in ( " + qestion + " ) GROUP BY line_code,name ) t   ");
		// With a LEFT JOIN, a station whose line_code has no row in line still yields a row, with
		// null line columns.
		selectBuffer.append(" LEFT JOIN line a ON t.line_code = a.code  ");
		List<MetroLine> lines = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			lines = new ArrayList<MetroLine>();
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), stationNames);
			while (cursor.moveToNext()) {
				MetroLine line = readLine(cursor);
				// transferStation is an extra column that readLine does not read, so it is copied
				// here.
				line.setTransferStation(getStringVal(cursor, "transferStation"));
				lines.add(line);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			lines = null;
		} finally {
			close(cursor, db);
		}
		return lines;
	}

	/**
	 * 查询站点详细信息.
	 * 
	 * @param stationName
	 *            站点名称
	 * @return 站点信息
	 */
	public MetroStation findStationSummary(String stationName) {
		// Reads from station_s, not station. If several rows share the name, the last one read is
		// returned; no row gives null.
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT ");
		selectBuffer.append(" \tname,transfer,longitude,latitude,pinyin,pinyinsx, ");
		selectBuffer.append(" \tmap,big_map,atm_num,atm_location,chr_num,chr_location, ");
		selectBuffer.append(" \twc_num,wc_location,nobarrier_num,nobarrier_location,ext1,ext2,ext3  ");
		selectBuffer.append(" FROM station_s  ");
		selectBuffer.append(" WHERE name = ?  ");

		MetroStation station = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { stationName });
			while (cursor.moveToNext()) {
				station = readStationSummary(cursor);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			station = null;
		} finally {
			close(cursor, db);
		}
		return station;
	}

	/**
	 * 获取线路的首末班时间
	 * 
	 * @return 首末班列表
	 */
	public List<MetroStartEndTime> listLineStartEndTimes(Long lineCode, int goBackType) {
		// Uses the same direction rule as listStations: types 1 and 3 are fetched together, and
		// other types are matched exactly. Rows are ordered by week_type and then station_code;
		// errors give null.
		List<MetroStartEndTime> metroStartEndTimeList = new ArrayList<MetroStartEndTime>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT line_code,go_back_type,station_code,first_time,last_time,week_type,ext1,ext2 ");
		selectBuffer.append(" FROM startend_time  ");
		selectBuffer.append(" WHERE line_code = ? ");
		String[] args = null;
		if(goBackType != 1 && goBackType != 3){
			selectBuffer.append("  AND go_back_type = ?  ");
			args = new String[] { lineCode.toString(), "" + goBackType };
		}else{
			selectBuffer.append(" AND go_back_type in (1 , 3) ");
			args = new String[] { lineCode.toString() };
		}
		selectBuffer.append(" ORDER BY week_type,station_code ");
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), args);
			while (cursor.moveToNext()) {
				MetroStartEndTime metroStartEndTime = readStartEndTime(cursor);
				metroStartEndTimeList.add(metroStartEndTime);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			metroStartEndTimeList = null;
		} finally {
			close(cursor, db);
		}
		return metroStartEndTimeList;
	}
	
	/**
	 * 根据站点名称获取所有线路的站点时间
	 * 
	 */
	public List<MetroStartEndTime> listStationTimesByName(String stationName, int weekType) {
		// A weekType of 0 means no week filter. The timetable is joined on station code alone, so
		// any startend_time row with that station code is paired, whatever its line or direction.
		List<MetroStartEndTime> metroStartEndTimeList = new ArrayList<MetroStartEndTime>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT ");
		selectBuffer.append(" \ta.line_code, a.type goBackType, a.code stationCode, a.name stationName,  ");
		selectBuffer.append(" \tt.first_time, t.last_time, t.week_type, ");
		selectBuffer.append(" \tl.name lineName, l.start_station, l.end_station ");
		selectBuffer.append(" FROM station a  ");
		selectBuffer.append(" LEFT JOIN startend_time t ON a.code = t.station_code  ");
		selectBuffer.append(" LEFT JOIN line l ON l.code = a.line_code ");
		selectBuffer.append(" WHERE a.name = ? ");
		String[] args = null;
		// With the week filter in WHERE, stations without a matching timetable row are dropped.
		// Without it, such stations still appear, with null times.
		if(weekType != 0){
			selectBuffer.append(" and t.week_type = ? ");
			args = new String[] { stationName, weekType + "" };
		}else{
			args = new String[] { stationName };
		}
		selectBuffer.append(" ORDER BY a.line_code,type,week_type ");
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), args);
			while (cursor.moveToNext()) {
				// The aliases goBackType, stationCode, stationName and lineName in this SELECT are
				// what readStationStartEndTime expects, so they must change together.
				MetroStartEndTime metroStartEndTime = readStationStartEndTime(cursor);
				metroStartEndTimeList.add(metroStartEndTime);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			metroStartEndTimeList = null;
		} finally {
			close(cursor, db);
		}
		return metroStartEndTimeList;
	}

	/**
	 * 站点出口信息
	 * @param stationName
	 * @return
	 */
	public List<MetroExit> listExits(String stationName) {
		// Returns every exit row for the station name, empty when none match and null on error.
		List<MetroExit> exitList = null;
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(" SELECT  station_name,exit_name,address,bus_info,remark,ext1,ext2 ");
		selectBuffer.append(" FROM exit ");
		selectBuffer.append(" WHERE station_name = ? ");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			exitList = new ArrayList<MetroExit>();
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), new String[] { stationName });
			while (cursor.moveToNext()) {
				MetroExit ext = readExit(cursor);
				exitList.add(ext);
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			exitList = null;
		} finally {
			close(cursor, db);
		}
		return exitList;
	}

	/**
	 * Reads the aliased columns from listStationTimesByName. lineName is decoded the same way
	 * readLine decodes a line name.
	 */
	private MetroStartEndTime readStationStartEndTime(Cursor cursor) {
		MetroStartEndTime metroStartEndTime = new MetroStartEndTime();
		metroStartEndTime.setLineCode(getLongVal(cursor, "line_code"));
		metroStartEndTime.setGoBackType(getIntegerVal(cursor, "goBackType"));
		metroStartEndTime.setStationCode(getLongVal(cursor, "stationCode"));
		metroStartEndTime.setStationName(getStringVal(cursor, "stationName"));
		metroStartEndTime.setFirstTime(getStringVal(cursor, "first_time"));
		metroStartEndTime.setLastTime(getStringVal(cursor, "last_time"));
		metroStartEndTime.setWeekType(getIntegerVal(cursor, "week_type"));
		metroStartEndTime.setLineName(getSingleDecodeVal(getStringVal(cursor, "lineName")));
		metroStartEndTime.setStartStation(getStringVal(cursor, "start_station"));
		metroStartEndTime.setEndStation(getStringVal(cursor, "end_station"));
		return metroStartEndTime;
	}
	
	/**
	 * 查询站点名称列表
	 * @param lineCode 线路编号
	 * @param type 方向
	 * @return
	 */
	public List<String> listStationNames(Long lineCode, int type) {
		// Returns station names in seq order for one line and direction, read by column position
		// 0.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		List<String> stationNameList = null;
		try {
			stationNameList = new ArrayList<String>();
			db = this.getReadableDatabase();
			// Concatenation turns a null lineCode into the text "null" instead of throwing, unlike
			// the toString() calls in the other methods.
			cursor = db.rawQuery("SELECT name FROM station WHERE line_code = ? and type = ?  ORDER BY seq ASC", new String[]{lineCode + "", type + ""});
			while (cursor.moveToNext()) {
				stationNameList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			LogUtil.logError("MetroDataDAO", "", e);
			stationNameList = null;
		} finally {
			close(cursor, db);
		}
		return stationNameList;
	}
	
	/**
	 * 根据线路名称获取线路
	 * @param name 线路名称
	 * @return
	 */
	public List<MetroLine> findLinesByName(String name){
		// A blank name returns null without querying. Otherwise the name is trimmed, upper-cased
		// and encoded before being compared with both the name and bd_name columns.
		List<MetroLine> lines = null;
		if(!StringUtils.isBlank(name)){
			name = name.trim();
			name = name.toUpperCase();
			name = getSingleEncodeVal(name);
			StringBuffer selectBuffer = new StringBuffer();
			selectBuffer.append(buildDefaultLineSql());
			// COLLATE NOCASE in SQLite folds only ASCII letters, so the upper-casing above matters
			// only for non-ASCII text. The same value is bound to both placeholders.
			selectBuffer.append(" WHERE name = ?  COLLATE NOCASE OR bd_name = ?  COLLATE NOCASE ");
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				lines = new ArrayList<MetroLine>();
				db = this.getReadableDatabase();
				cursor = db.rawQuery(selectBuffer.toString(), new String[]{name, name});
				while (cursor.moveToNext()) {
					MetroLine line = readLine(cursor);
					lines.add(line);
				}
			} catch (Exception e) {
				LogUtil.logError("MetroDataDAO", "", e);
				lines = null;
			} finally {
				close(cursor, db);
			}
		}
		return lines;
	}
	
	/**
	 * 查询地铁线路.
	 * 
	 * @param keyword
	 *            关键字
	 * @return 线路集合
	 */
	public List<MetroLine> searchLines(String keyword) {
		// Lists lines whose name contains the keyword, ordered by name. The keyword is encoded
		// even when blank.
		List<MetroLine> lines = null;
		if(!StringUtils.isBlank(keyword)){
			keyword = keyword.trim();
			keyword = keyword.toUpperCase();
		}
		keyword = getSingleEncodeVal(keyword);
		lines = new ArrayList<MetroLine>();
		StringBuffer selectBuffer = new StringBuffer();
		selectBuffer.append(buildDefaultLineSql());
		String[] args = null;
		// The blank check runs after encoding. When the result is blank no WHERE clause is added,
		// args stays null and every line is returned.
		if(!StringUtils.isBlank(keyword)){
			selectBuffer.append(" WHERE name LIKE  ? ");
			// Wrapping the value in % on both sides makes this a substring match on the stored,
			// encoded name.
			args = new String[]{"%" + keyword + "%"};
		}
		selectBuffer.append(" ORDER BY name ");

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectBuffer.toString(), args);
			while (cursor.moveToNext()) {
				MetroLine line = readLine(cursor);
				lines.add(line);
			}
		} catch (Exception e) {
			// Unlike the other methods, the list is not reset here, so an error returns the rows
			// read so far (possibly none) rather than null.
			LogUtil.logError("MetroDataDAO", "", e);
		} finally {
			close(cursor, db);
		}
		return lines;
	}
	
}
