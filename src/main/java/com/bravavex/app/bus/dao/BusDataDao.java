/*
 * Reads bus lines and stations from a SQLite database reached through the helper handed to
 * BaseDao, and maps cursor rows into BusLine and BusStation objects through parseLine and
 * parseStation. Each public query builds its SQL text, binds string parameters, opens a readable
 * database, reads every row and then closes cursor and database. Line searches by station names go
 * through buildLineQuery, which hands back SQL and parameters together. Errors are logged; most
 * methods then return null, while getLinesByNamePrefix returns whatever rows it had read.
 */
package com.bravavex.app.bus.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusLine;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交数据库操作
 */
public class BusDataDao extends BaseDao {

	/**
	 * Tag passed to every LogUtil call in this class.
	 */
	private String logTag = "BusDataDAO";
	/**
	 * Written by getLineByCode, getNearestStation, getStationByName, getCommonStations,
	 * searchLines, getStationsByIdentities, getLineByName and getStationsOfLine before they close
	 * it; the remaining queries keep their database in a local variable instead.
	 */
	SQLiteDatabase database = null;

	public BusDataDao(BusDBHelper busDBHelper) {
		super(busDBHelper);
	}

	/**
	 * Reads nine columns by name through the BaseDao helpers, so a query feeding it must select
	 * line_code, seq, code, name, type, longitude, latitude, other_id and other_code; other_id
	 * becomes the station id and other_code the station code.
	 */
	private BusStation parseStation(Cursor cursor) {
		BusStation busStation = new BusStation();
		busStation.setLineCode(getLongVal(cursor, "line_code"));
		busStation.setSeq(getIntegerVal(cursor, "seq"));
		busStation.setCode(getLongVal(cursor, "code"));
		busStation.setName(getStringVal(cursor, "name"));
		busStation.setType(getIntegerVal(cursor, "type"));
		busStation.setLongitude(getDoubleVal(cursor, "longitude"));
		busStation.setLatitude(getDoubleVal(cursor, "latitude"));
		busStation.setStationId(getStringVal(cursor, "other_id"));
		busStation.setStationCode(getStringVal(cursor, "other_code"));
		return busStation;
	}

	/**
	 * Returns the SELECT without a WHERE so callers append their own condition; the column list
	 * matches what parseLine reads, and the literal 1 in the type slot gives every line read this
	 * way a goBackType of 1.
	 */
	private String getLineSelectSql() {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT  ");
		// type 固定为 1
		sql.append("\t\t1 type,code,type_code,name,  ");
		sql.append(" \tstart_station,end_station,  ");
		sql.append(" \tgo_station_count,back_station_count, ");
		sql.append(" \ttime,fare,company,remark, ");
		sql.append(" \tgo_other_id,back_other_id,go_is_open,back_is_open, ");
		sql.append(" \tgo_start_time,go_end_time,back_start_time,back_end_time,ext1,ext2 ");
		sql.append(" FROM line  ");
		return sql.toString();
	}
	
	/**
	 * 路线查询条件拼装 
	 * type 查询类型 1---根据始发站查询  2---根据起止站查询   3---根据路线code、起始站、终点站查询
	 * lineCode 路线编码
	 * startStationName 起始站点
	 * endStationName 终点站点
	 * 返回列表：第一项为SQL，第二项为参数数组
	 */
	private List<Object> buildLineQuery(int type,Long lineCode,String startStationName,String endStationName){
		// The returned list carries the SQL String at index 0 and the String[] parameters at index
		// 1, and callers cast them back in that order. The subquery picks line_code and type from
		// station_cache rows whose value matches a LIKE pattern built around '@' marks, so a name
		// matches only where it sits between two '@' characters: "A" does not match inside "@AB@".
		List<Object> list = new ArrayList<Object>();
		StringBuffer sbsql = new StringBuffer();
		String[] condition = null;
		sbsql.append(" SELECT  ");
		sbsql.append("\t\ttype,code,type_code,name,  ");
		sbsql.append(" \tstart_station,end_station,  ");
		sbsql.append(" \tgo_station_count,back_station_count, ");
		sbsql.append(" \ttime,fare,company,remark ,");
		sbsql.append(" \tgo_other_id,back_other_id,go_is_open,back_is_open, ");
		sbsql.append(" \tgo_start_time,go_end_time,back_start_time,back_end_time,ext1,ext2 ");
		sbsql.append(" FROM ( ");
		sbsql.append("\t\t   SELECT line_code,type FROM station_cache ");

		if(type==1){//根据起始站查询
			sbsql.append(" \tWHERE " +
					"value like ? OR " +
					"value like ? ) c ");
			// Two patterns joined by OR, one per name; a line matches if either name appears in
			// its cached value.
			condition = new String[]{"%@"+startStationName +"@%","%@"+endStationName +"@%" };
		}else if(type==2){//根据起止站点查询
			sbsql.append(" \tWHERE " +
					"value like ? or " +
					"value like ?  ) c ");
			// Start must come before end. For a value "@A@B@C@", start A with end C matches the
			// first pattern, but start A with end B does not, because the single '@' between them
			// cannot close "@A@" and open "@B@" at once; the second pattern covers that adjacent
			// case.
			condition = new String[]{"%@"+startStationName +"@%@"+endStationName +"@%","%@"+startStationName +"@"+endStationName +"@%" };
		}else if(type==3){
			sbsql.append(" \tWHERE line_code = ? AND ( " +
					"value like ? or " +
					"value like ? ) ) c ");
			// Same two patterns as type 2, restricted to one line; lineCode must be non-null here
			// because toString is called on it.
			condition = new String[]{lineCode.toString(),"%@"+startStationName +"@%@"+endStationName +"@%","%@"+startStationName +"@"+endStationName +"@%"};
		}

		// Each matching station_cache row yields one result row joined to its line, with type
		// taken from the cache row, so a line matched through two cached rows appears twice with
		// their two types.
		sbsql.append(" LEFT JOIN line  l " +
				"ON c.line_code = l.code  ");
		
		sbsql.append(" WHERE l.name is not null or l.name <> '' ");
		// Sorts on the stored name column, the value parseLine then passes through
		// getSingleDecodeVal.
		sbsql.append(" ORDER BY name  ");

		list.add(sbsql.toString());
		list.add(condition);

		return list;
	}

	/**
	 * The first twelve columns are read with plain cursor calls and the rest through BaseDao
	 * helpers; name and ext1 both pass through getSingleDecodeVal, ext1 becomes bdName, ext2
	 * becomes direction and the type column becomes goBackType.
	 */
	private BusLine parseLine(Cursor cursor) {
		BusLine busLine = new BusLine();
		busLine.setGoBackType(cursor.getInt(cursor.getColumnIndex("type")));
		busLine.setCode(cursor.getLong(cursor.getColumnIndex("code")));
		busLine.setTypeCode(cursor.getLong(cursor.getColumnIndex("type_code")));
		busLine.setName(getSingleDecodeVal(cursor.getString(cursor.getColumnIndex("name"))));
		busLine.setStartStation(cursor.getString(cursor.getColumnIndex("start_station")));
		busLine.setEndStation(cursor.getString(cursor.getColumnIndex("end_station")));
		busLine.setGoStationCount(cursor.getInt(cursor.getColumnIndex("go_station_count")));
		busLine.setBackStationCount(cursor.getInt(cursor.getColumnIndex("back_station_count")));
		busLine.setTime(cursor.getString(cursor.getColumnIndex("time")));
		busLine.setFare(cursor.getString(cursor.getColumnIndex("fare")));
		busLine.setCompany(cursor.getString(cursor.getColumnIndex("company")));
		busLine.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		busLine.setGoSubLineId(getStringVal(cursor, "go_other_id"));
	    busLine.setBackSubLineId(getStringVal(cursor, "back_other_id"));
	    busLine.setGoIsOpen(getStringVal(cursor, "go_is_open"));
	    busLine.setBackIsOpen(getStringVal(cursor, "back_is_open"));
	    busLine.setGoStartTime(getStringVal(cursor, "go_start_time"));
	    busLine.setGoEndTime(getStringVal(cursor, "go_end_time"));
	    busLine.setBackStartTime(getStringVal(cursor, "back_start_time"));
	    busLine.setBackEndTime(getStringVal(cursor, "back_end_time"));
	    busLine.setBdName(getSingleDecodeVal(getStringVal(cursor, "ext1")));
	    busLine.setDirection(getStringVal(cursor, "ext2"));
		return busLine;
	}

	/**
	 * 根据线路编码查询线路详情
	 * 
	 * @param lineCode
	 * @return
	 */
	public BusLine getLineByCode(Long lineCode) {
		// The loop keeps the last row read, so if several rows shared one code the last one wins;
		// no row or an exception gives null.
		Cursor c = null;
		BusLine busLine = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append(getLineSelectSql());
			sql.append(" WHERE code  = ? ");

			database = getReadableDatabase();
			c = database.rawQuery(sql.toString(), new String[] { lineCode + "" });
			while (c.moveToNext()) {
				busLine = parseLine(c);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			busLine = null;
		} finally {
			close(c, database);
		}
		return busLine;
	}

	/**
	 * 获取路线最近站点
	 * @param lineCode 路线编号
	 * @param goBackType 线路方向
	 * @param gpsLat 经度
	 * @param gpsLng 纬度
	 * @return
	 */
	public BusStation getNearestStation(Long lineCode, int goBackType,
			double gpsLat, double gpsLng) {
		// Loads every station of the line in the given direction, orders the list with
		// LocationUtil.sortByDistance against the given coordinates and returns its first element.
		BusStation busStation = null;
		Cursor cursor = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT line_code,seq,code,name,type,longitude,latitude,other_id,other_code ");
		sqlBuffer.append(" FROM station ");
		sqlBuffer.append(" WHERE line_code = ? ");
		sqlBuffer.append(" AND type = ? ");
		
		List<BusStation> stationList = new ArrayList<BusStation>();
		
		try {
			database = getReadableDatabase();
	        cursor = database.rawQuery(sqlBuffer.toString(), new String[]{lineCode.toString(),goBackType + ""});
			while (cursor.moveToNext()) {
				BusStation newStation = this.parseStation(cursor);
				stationList.add(newStation);
	        }
			
			// An empty line/direction leaves the result null.
			if(!CollectionUtils.isEmpty(stationList)) {
				LocationUtil.sortByDistance(gpsLat, gpsLng, stationList);
				busStation = stationList.get(0);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		} finally {
			close(cursor, database);
		}
		return busStation;
	}
	/**
	 * 根据站点名称,线路获取站点信息
	 * 
	 * @param lineCode
	 * @param goBackType
	 * @param stationName
	 * @return
	 */
	public BusStation getStationByName(Long lineCode, int goBackType,
			String stationName) {
		// Rows come in ascending seq and the loop keeps the last, so a name that occurs twice in
		// one direction resolves to its higher-seq station.
		BusStation busStation = null;
		Cursor cursor = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ");
		sqlBuffer.append("\tline_code,seq,code,name,type,longitude,latitude,other_id,other_code  ");
		sqlBuffer.append(" FROM station ");
		sqlBuffer.append(" WHERE line_code = ?  ");
		sqlBuffer.append("   AND type = ?  AND name = ? ");
		sqlBuffer.append(" ORDER BY seq ASC");
		try {
			database = getReadableDatabase();
			cursor = database.rawQuery(sqlBuffer.toString(), new String[] { 
							lineCode.toString(),
							goBackType + "",
							stationName });
			while (cursor.moveToNext()) {
				busStation = this.parseStation(cursor);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			busStation = null;
		} finally {
			close(cursor, database);
		}
		return busStation;
	}
	/**
	 * 根据当前gps查询周边站点
	 * 
	 * @param gpsLat 经度
	 * @param gpsLng 纬度
	 * @return
	 */
	public List<BusStation> getNearbyStations(double gpsLat, double gpsLng) {
		// Works in three stages: a square bounding box query in SQL, an in-memory sort by
		// LocationUtil.sortByDistance, then a filter against ROUTESET_NEARBY_STATION_DISTANCE_BUS
		// on each station's distance.
		Cursor cursor = null;
		/** 拼装SQL */
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT name,longitude,latitude,other_id,other_code ");
		sqlBuffer.append(" FROM station ");
		sqlBuffer.append(" WHERE latitude > ? ");
		sqlBuffer.append(" AND latitude  < ? ");
		sqlBuffer.append(" AND longitude > ? ");
		sqlBuffer.append(" AND longitude < ? ");

		// Stations sharing a name collapse into one row; SQLite takes the coordinates and ids of
		// that group from one of its rows.
		sqlBuffer.append(" GROUP BY name ");
		
		SQLiteDatabase db = null;
		List<BusStation> returnList = new ArrayList<BusStation>();
		List<BusStation> stationList = new ArrayList<BusStation>();

		long begin=System.currentTimeMillis();
		try {
			// Half-width of the box as a coordinate offset: a setting of 500 gives x = 500 /
			// 100000 = 0.005, so the box spans each coordinate minus 0.005 to plus 0.005.
			float x = ConfigCons.ROUTESET_NEARBY_STATION_DISTANCE_BUS / 100000F;
			
			// Bound in order to latitude >, latitude <, longitude > and longitude <; the first
			// pair is built from gpsLng and the second from gpsLat, matching the parameter docs
			// that call gpsLat longitude and gpsLng latitude.
			String latitudeStartStr = (gpsLng - x) + "";
			String latitudeEndStr = (gpsLng + x) + "";
			String longitudeStartStr = (gpsLat - x) + "";
			String longitudeEndStr = (gpsLat + x) + "";
			
			LogUtil.logInfo(logTag, "查询附近SQL：" + sqlBuffer.toString()+"   " + latitudeStartStr + " " + latitudeEndStr + " "
					+ longitudeStartStr + " " + longitudeEndStr);
			
			db = getReadableDatabase();
			cursor = db.rawQuery(sqlBuffer.toString(), new String[] { latitudeStartStr,
					latitudeEndStr, longitudeStartStr, longitudeEndStr });

			while (cursor.moveToNext()) {
				BusStation busStation = new BusStation();
				busStation.setName(getStringVal(cursor, "name"));
				busStation.setLongitude(getDoubleVal(cursor, "longitude"));
				busStation.setLatitude(getDoubleVal(cursor, "latitude"));
				busStation.setStationId(getStringVal(cursor, "other_id"));
				busStation.setStationCode(getStringVal(cursor, "other_code"));

				stationList.add(busStation);
			}

			// An empty box returns null, the same value an exception produces.
			if(CollectionUtils.isEmpty(stationList)){
				return null;
			}
			
			LogUtil.logInfo(logTag, ">>>>>> DB查询附近站点时间-未处理："+(System.currentTimeMillis() - begin)+"  数量："+stationList.size());
			begin=System.currentTimeMillis();
			LocationUtil.sortByDistance(gpsLat, gpsLng, stationList);
			
			for (BusStation busStation : stationList) {
				// The negated comparison keeps a station whose distance equals the limit: with a
				// limit of 500 and distances 120, 500 and 730, the first two are kept.
				if (!(busStation.getDistance() > ConfigCons.ROUTESET_NEARBY_STATION_DISTANCE_BUS)) {
					returnList.add(busStation);
				}
			}
			
			// When every station in the box lies beyond the limit, as can happen near its corners,
			// the first station of the sorted list is returned alone, so a non-null result holds
			// at least one station.
			if(returnList.size()==0){
				returnList.add(stationList.get(0));
			}
			
			LogUtil.logInfo(logTag, ">>>>>> DB查询附近站点时间-处理完："+(System.currentTimeMillis() - begin)+" 数量："+returnList.size());
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			returnList = null;
		} finally {
			close(cursor, db);
		}
		return returnList;
	}

	/**
	 * 查询两个路线的公共站点
	 * 
	 * @param boardRoute
	 * @param alightRoute
	 * @return
	 */
	public List<BusStation> getCommonStations(RouteDetail boardRoute,
			RouteDetail alightRoute) {
		// Self-joins station on name: rows of the board route and direction are kept when a
		// station of the same name exists on the alight route and direction, ordered by the board
		// route's seq. The WHERE on s2 makes the LEFT JOIN act as an inner join, and a name
		// occurring twice on the alight side yields the board station twice.
		List<BusStation> stationList = new ArrayList<BusStation>();
		Cursor c = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT ");
			sql.append(" \ts1.line_code,s1.seq,s1.code,s1.name,s1.type,s1.longitude,s1.latitude,s1.other_id,s1.other_code  ");
			sql.append(" FROM station s1 ");
			sql.append(" LEFT JOIN station s2 ON s1.name = s2.name ");
			sql.append(" WHERE s1.line_code = ? AND s1.type = ? ");
			sql.append(" AND s2.line_code = ? and s2.type = ? ");
			sql.append(" ORDER BY s1.seq ");

			database = getReadableDatabase();
			c = database.rawQuery(sql.toString(), new String[] { boardRoute.getCode().toString(), boardRoute.getGoBackType() + "",
					alightRoute.getCode().toString(), alightRoute.getGoBackType() + "" });
			while (c.moveToNext()) {
				BusStation station = parseStation(c);
				stationList.add(station);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			stationList = null;
		} finally {
			close(c, database);
		}
		return stationList;
	}

	/**
	 * 根据线路和方向查询所有站名
	 * 
	 * @param lineCode
	 * @param goBackType
	 * @return
	 */
	public List<String> getStationNames(Long lineCode, int goBackType) {
		// Station names of one line and direction in seq order; an exception gives null.
		List<String> names = new ArrayList<String>();

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT name FROM station ");
			sql.append("WHERE line_code = ? and type = ?  ");
			sql.append("ORDER BY seq ASC");

			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql.toString(), new String[] { 
					lineCode.toString(),
					goBackType + "" });
			while (c.moveToNext()) {
				// Index 0 is name, the only selected column.
				names.add(c.getString(0));
			}
			close(c, db);
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			names = null;
		}

		return names;
	}

	/**
	 * 根据查询关键词查询站点(类似站点名称功能)
	 * 
	 * @param cityCode
	 *            可选
	 * @param namePrefix
	 *            可选
	 * @return
	 */
	public List<BusStation> searchStations(Long cityCode, String namePrefix) {
		// A non-zero cityCode is bound against line_code, not a city column. namePrefix is wrapped
		// in '%' on both sides, so it matches anywhere in the name, and GROUP BY name returns each
		// name once with coordinates from one of its rows.
		List<BusStation> list = new ArrayList<BusStation>();

		StringBuffer sql = new StringBuffer();
		String[] values = null;

		if (!CollectionUtils.isEmpty(cityCode) && !cityCode.equals(0L)) {
			sql.append(" SELECT name, longitude ,latitude FROM station WHERE line_code = ? AND name LIKE ? GROUP BY name ");
			values = new String[] { cityCode.toString(), "%" + namePrefix + "%" };
		} else {
			sql.append(" SELECT name, longitude ,latitude FROM station WHERE name like ? GROUP BY name ");
			values = new String[] { "%" + namePrefix + "%" };
		}

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			c = db.rawQuery(sql.toString(), values);
			while (c.moveToNext()) {
				BusStation busStation = new BusStation();

				busStation.setName(getStringVal(c, "name"));
				busStation.setLongitude(getDoubleVal(c, "longitude"));
				busStation.setLatitude(getDoubleVal(c, "latitude"));
				list.add(busStation);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			list = null;
		} finally {
			close(c, db);
		}
		return list;
	}

	/**
	 * 根据关键词查询路线
	 * 
	 * @param start开始站
	 * @param end结束站
	 * @return
	 */
	public List<BusLine> searchLines(Long lineCode, String start, String end) {
		List<BusLine> list = new ArrayList<BusLine>();
		Cursor c = null;
		// A given lineCode searches that line only (type 3); otherwise every line whose cached
		// stations hold start before end (type 2).
		int type = lineCode!=null?3:2;

		try {
			String[] values = null;
			String sql = "";
			list = new ArrayList<BusLine>();

			List<Object> objectSql = buildLineQuery(type,lineCode,start,end);
			sql = (String)objectSql.get(0);
			values = (String[])objectSql.get(1);

			database = getReadableDatabase();

			c = database.rawQuery(sql, values);

			while (c.moveToNext()) {
				BusLine busLine = parseLine(c);
				list.add(busLine);
			}

		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			list = null;
		} finally {
			close(c, database);
		}
		return list;
	}

	/**
	 * 根据站点名称查询经过路线
	 * 
	 * @param stationName
	 * @return
	 */
	public List<BusLine> getLinesByStationName(final String stationName) {
		// Runs the type 1 query with stationName as the start name, then records that name as each
		// line's departure.
		SQLiteDatabase db = null;
		Cursor c = null;
		List<BusLine> list = new ArrayList<BusLine>();

		long start = System.currentTimeMillis();
		try {
			String sql = "";

			String[] values = null;

			db = getReadableDatabase();
			list = new ArrayList<BusLine>();

			List<Object> objectSql = buildLineQuery(1,null,stationName,null);
			sql = (String)objectSql.get(0);
			values = (String[])objectSql.get(1);

			c = db.rawQuery(sql, values);

			while (c.moveToNext()) {
				BusLine busLine = parseLine(c);
				list.add(busLine);
			}
			if (!CollectionUtils.isEmpty(list)) {
				for (BusLine busLine : list) {
					busLine.setDeparture(stationName);
				}
			}

		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			list = null;
		} finally {
			close(c, db);
		}
		LogUtil.logInfo(logTag, "根据站点名称查询路线：" + (System.currentTimeMillis() - start));
		return list;
	}

	
	/**
	 * 根据线路名称查询路线
	 * 
	 * @param namePrefix
	 * @param getTyoe 1---前缀匹配  2---按名称及其常见变体精确匹配
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public List<BusLine> getLinesByNamePrefix(final String namePrefix,int getTyoe) {
        // A blank name returns null before any query. Type 1 does a prefix LIKE; type 2 matches
        // exact names built from the input.
        Cursor c = null;
        if (StringUtils.isBlank(namePrefix)) {
            return null;
        }
        
        String tempNamePrefix = namePrefix.trim();
        long start = System.currentTimeMillis();
        SQLiteDatabase db = null;
        List<BusLine> lineList = new ArrayList<BusLine>();
        StringBuffer sql = new StringBuffer();
        sql.append(this.getLineSelectSql());
        LogUtil.logInfo(logTag,"lin>>>>>>>>>  getLikeLineListByName  namePrefix=  "+tempNamePrefix+"  type = "+getTyoe);
        String [] ps = null;
        // 以第一个字开头:将输入内容转换为大写后，加上“%”在后面
        if (getTyoe == 1 &&!StringUtils.isBlank(tempNamePrefix)) {
            sql.append(" WHERE name LIKE  ? ");
            // The '%' is appended after getSingleEncodeVal, so the wildcard itself is not encoded;
            // SQLite's LIKE ignores case only for ASCII letters.
            ps=new String[]{getSingleEncodeVal(tempNamePrefix.trim().toUpperCase()) + "%"};
        }     
        if ( getTyoe == 2 && !StringUtils.isBlank(tempNamePrefix)) {
            // Input that CollectionUtils.isNumeric rejects: letters and digits only, such as "k1",
            // become the four candidates K1, K1路, K1线 and K1号; anything else must equal a name
            // exactly.
            if (!CollectionUtils.isNumeric(tempNamePrefix)) {		//不为数字时
            	LogUtil.logInfo(logTag,"lin>>>>>>>>>  getLikeLineListByName  ValidateUtil.number(namePrefix)= 11");
            	if(tempNamePrefix.matches("^[a-zA-Z0-9]+$")){	//全为数字和字母
            		
            		sql.append(" WHERE name in (? , ? , ? ,?)  ");
            		ps=new String[]{getSingleEncodeVal(tempNamePrefix.toUpperCase()), getSingleEncodeVal((tempNamePrefix + "路").toUpperCase())
                        , getSingleEncodeVal((tempNamePrefix + "线").toUpperCase()), getSingleEncodeVal((tempNamePrefix + "号").toUpperCase())
                        };
            					
            	}else{
            		sql.append(" WHERE name = ? ");
                    ps=new String[]{getSingleEncodeVal(tempNamePrefix.trim().toUpperCase())};
            	}
            }else{
		        LogUtil.logInfo(logTag,"lin>>>>>>>>>  getLikeLineListByName  ValidateUtil.number(namePrefix)= 22");
		        // Numeric input such as "5" expands to 18 candidates, from "5" and "5路" through
		        // "高峰5", "高峰专线5路" and "高快5" to "高快巴士5号"; the placeholder count must stay equal to
		        // the array length.
		        sql.append(" WHERE name in ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) ");
                ps=new String[]{getSingleEncodeVal(tempNamePrefix.toUpperCase()), getSingleEncodeVal((tempNamePrefix + "路").toUpperCase())
                        , getSingleEncodeVal((tempNamePrefix + "线").toUpperCase()), getSingleEncodeVal((tempNamePrefix + "号").toUpperCase())
                        , getSingleEncodeVal(("高峰" + tempNamePrefix ).toUpperCase()), getSingleEncodeVal(("高峰" + tempNamePrefix + "路").toUpperCase())
                        , getSingleEncodeVal(("高峰" + tempNamePrefix + "线").toUpperCase()), getSingleEncodeVal(("高峰" + tempNamePrefix + "号").toUpperCase())
                        , getSingleEncodeVal(("高峰专线" + tempNamePrefix + "路").toUpperCase()), getSingleEncodeVal(("高峰专线" + tempNamePrefix + "线").toUpperCase())
                        , getSingleEncodeVal(("高峰专线" + tempNamePrefix + "号").toUpperCase())
                        , getSingleEncodeVal(("高快" + tempNamePrefix ).toUpperCase()), getSingleEncodeVal(("高快" + tempNamePrefix + "路").toUpperCase())
                        , getSingleEncodeVal(("高快" + tempNamePrefix + "线").toUpperCase()), getSingleEncodeVal(("高快" + tempNamePrefix + "号").toUpperCase())
                        , getSingleEncodeVal(("高快巴士" + tempNamePrefix + "路").toUpperCase()), getSingleEncodeVal(("高快巴士" + tempNamePrefix + "线").toUpperCase())
                        , getSingleEncodeVal(("高快巴士" + tempNamePrefix + "号").toUpperCase())
                        };
            }
        }
        sql.append(" ORDER BY name ");
        try {
            db = this.getReadableDatabase();
            LogUtil.logInfo(logTag,"lin>>>>>>>>>  getLikeLineListByName  "+sql.toString()+"  ps = ");
            for (int i = 0; i < ps.length; i++) {
            	LogUtil.logInfo(logTag,"lin>>>>>>>>>  getLikeLineListByName  ps " + i+" = "+ps[i]);
            }
            c = db.rawQuery(sql.toString(), ps);
            while (c.moveToNext()) {
                lineList.add(this.parseLine(c));
            }
        } catch (Exception e) {
            LogUtil.logError(logTag, "", e);
        } finally {
            close(c, db);
        }
        LogUtil.logInfo(logTag, "getLikeLineListByName  " + (System.currentTimeMillis() - start));
        return lineList;
    }

	/**
	 * 根据站点信息查询站点信息列表
	 * 
	 * @param identities
	 * @return
	 */
	public List<BusStation> getStationsByIdentities(List<BaseStation> identities) {
		// Returns null for a null or empty list. "1 = 0" seeds the WHERE so each appended OR
		// clause can be added without a special first case. Each identity binds three values in
		// the order line code, type, name, so two identities bind six parameters.
		List<BusStation> returnList = null;

		if (!CollectionUtils.isEmpty(identities)) {
			StringBuffer sbf = new StringBuffer();
			sbf.append(" SELECT line_code,seq,code,name,type,longitude,latitude ,other_id,other_code ");
			sbf.append(" FROM station  ");
			sbf.append(" WHERE  1 = 0 ");

			String[] values = new String[identities.size() * 3];
			int i = 0;
			for (BaseStation baseStation : identities) {
				sbf.append(" or ( line_code = ? and type = ? and name = ?  )");
				values[i++] = baseStation.getLineCode().toString();
				values[i++] = baseStation.getType() + "";
				values[i++] = baseStation.getName() + "";
			}

			returnList = new ArrayList<BusStation>();

			Cursor c = null;
			try {
				database = getReadableDatabase();
				c = database.rawQuery(sbf.toString(), values);
				while (c.moveToNext()) {
					returnList.add(parseStation(c));
				}
			} catch (Exception e) {
				LogUtil.logError(logTag, "", e);
				returnList = null;
			} finally {
				close(c, database);
			}
		}

		return returnList;
	}

	/**
	 * 根据线路名称查询路线
	 */
	public BusLine getLineByName(final String lineName) {
		// The trimmed, upper-cased and encoded name is compared case-insensitively against both
		// name and ext1, the column parseLine decodes as bdName; the last row read wins, and a
		// blank name gives null without a query.
		BusLine busLine = null;
		if (!StringUtils.isBlank(lineName)) {
			Cursor c = null;
			StringBuffer sql = new StringBuffer();
			sql.append(getLineSelectSql());
			sql.append(" WHERE name = ?  COLLATE NOCASE OR ext1 = ?  COLLATE NOCASE ");

			String target = getSingleEncodeVal(lineName.trim().toUpperCase());
			try {
				database = getReadableDatabase();
				c = database.rawQuery(sql.toString(), new String[] { target, target });
				while (c.moveToNext()) {
					busLine = parseLine(c); 
				}
			} catch (Exception e) {
				LogUtil.logError(logTag, "", e);
				busLine = null;
			} finally {
				close(c, database);
			}
		}
		return busLine;
	}

	/**
	 * 根据线路获取站点列表
	 * 
	 * @param code
	 * @param goBackType
	 * @return
	 */
	public List<BusStation> getStationsOfLine(Long code, int goBackType) {
		// Direction 1 or 3 returns stations of both types 1 and 3 in one list interleaved by seq;
		// any other value binds that type only. line_code is not selected, so these stations are
		// filled by hand rather than by parseStation and leave their line code unset.
		List<BusStation> returnList = new ArrayList<BusStation>();

		StringBuffer sbf = new StringBuffer();
		sbf.append(" SELECT ");
		sbf.append("\tseq,code,name,type,longitude,latitude,other_id,other_code  ");
		sbf.append(" FROM station ");
		sbf.append(" WHERE line_code = ?  ");

		String[] values = null;
		if (goBackType == 1 || goBackType == 3) {
			sbf.append(" AND type in (1 , 3) ");
			values = new String[] { code.toString() };
		} else {
			sbf.append("   AND type = ?  ");
			values = new String[] { code.toString(), goBackType + "" };
		}

		sbf.append(" ORDER BY seq ASC");

		Cursor c = null;
		try {
			database = getReadableDatabase();
			c = database.rawQuery(sbf.toString(), values);
			while (c.moveToNext()) {
				BusStation busStation = new BusStation();

				busStation.setSeq(getIntegerVal(c, "seq"));
				busStation.setCode(getLongVal(c, "code"));
				busStation.setName(getStringVal(c, "name"));
				busStation.setType(getIntegerVal(c, "type"));
				busStation.setLongitude(getDoubleVal(c, "longitude"));
				busStation.setLatitude(getDoubleVal(c, "latitude"));
				busStation.setStationId(getStringVal(c, "other_id"));
				busStation.setStationCode(getStringVal(c, "other_code"));

				returnList.add(busStation);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			returnList = null;
		} finally {
			close(c, database);
		}
		return returnList;
	}

}
