/*
 * Caches pages of route reports in SQLite, keyed by page code and current user. queryList reads a
 * page newest first, optionally bounded by a create time, and save writes a page inside one
 * transaction. Both methods catch and log every exception: queryList then returns null, and save
 * leaves the table unchanged.
 */
package com.bravavex.app.dao.report.route;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.domain.stat.RouteReport;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况上报列表的本地缓存（t_route_report），按当前用户和页面区分，按上报时间分页
 */
public class RouteReportDAO extends BaseDao {

	private static final String TAG = "RouteReportDAO";

	public RouteReportDAO(AppDatabaseHelper helper) {
		super(helper);
	}

	/**
	 * 按上报时间倒序取缓存；有边界时间时 NEW 取更晚的，其他方向取更早的。出错时返回null
	 */
	public List<RouteReport> queryList(String currUserId, ContentType pageCode, LoadDirection direction, Long time, int size) {
		// Stays empty when no row matches. Only an exception turns it into null, so callers must
		// tell the two cases apart.
		List<RouteReport> list = new ArrayList<RouteReport>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			List<String> args = new ArrayList<String>();
			StringBuffer sql = new StringBuffer(" SELECT * FROM t_route_report WHERE page_code = ? AND curr_user_id = ? ");
			args.add(pageCode.getCode() + "");
			args.add(currUserId);
			// A null or 0 time means no bound, which gives the newest size reports. For example,
			// time 1000 with NEW adds create_time > 1000, and any other direction adds create_time
			// < 1000.
			if (time != null && !time.equals(0L)) {
				sql.append(LoadDirection.NEW.equals(direction) ? " AND create_time > ? " : " AND create_time < ? ");
				args.add(time.toString());
			}
			// The sort stays descending in both directions. With NEW and more than size newer
			// rows, the newest rows are returned, not those just after the bound.
			sql.append(" ORDER BY create_time DESC LIMIT ? ");
			args.add(size + "");
			db = getReadableDatabase();
			cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				RouteReport r = new RouteReport();
				r.setType(getIntegerVal(cursor, "type"));
				r.setId(getLongVal(cursor, "report_id"));
				r.setUpId(getStringVal(cursor, "up_id"));
				r.setUserId(getStringVal(cursor, "user_id"));
				r.setNickName(getStringVal(cursor, "nick_name"));
				r.setHeadImg(getStringVal(cursor, "head_img"));
				r.setSex(getIntegerVal(cursor, "sex"));
				r.setBirthday(getStringVal(cursor, "birthday"));
				r.setProfession(getStringVal(cursor, "profession"));
				r.setCityCode(getLongVal(cursor, "city_code"));
				r.setCityName(getStringVal(cursor, "city_name"));
				r.setTravelWay(getIntegerVal(cursor, "travel_way"));
				r.setRouteCode(getLongVal(cursor, "route_code"));
				r.setRouteName(getStringVal(cursor, "route_name"));
				r.setGoBackType(getIntegerVal(cursor, "goback_type"));
				r.setStationSeq(getIntegerVal(cursor, "station_seq"));
				r.setStationCode(getLongVal(cursor, "station_code"));
				r.setStationName(getStringVal(cursor, "station_name"));
				r.setLng(getDoubleVal(cursor, "lng"));
				r.setLat(getDoubleVal(cursor, "lat"));
				r.setVal(getIntegerVal(cursor, "val"));
				r.setValView(getStringVal(cursor, "val_view"));
				r.setCreateTime(getLongVal(cursor, "create_time"));
				list.add(r);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			list = null;
		} finally {
			// Hands the cursor and the database to close on both the success and the failure path.
			close(cursor, db);
		}
		return list;
	}

	/**
	 * 缓存一页上报：NEW 方向取到整页时先清空该页面的缓存，否则只替换相同id的上报
	 */
	public void save(List<RouteReport> reports, LoadDirection direction, String currUserId, ContentType pageCode) {
		// When CollectionUtils.isEmpty reports the list empty, nothing is opened or written.
		if (CollectionUtils.isEmpty(reports)) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// A NEW page of at least POST_LOAD_SIZE reports first clears this page's whole cache,
			// so afterwards the cache holds only this page. A shorter page, for example 3 reports
			// when the size is larger, is merged into the rows already cached.
			if (LoadDirection.NEW.equals(direction) && reports.size() >= ConfigCons.POST_LOAD_SIZE) {
				db.execSQL(" DELETE FROM t_route_report WHERE page_code = ? AND curr_user_id = ? ", new Object[]{pageCode.getCode(), currUserId});
			}
			String insertSql = " INSERT INTO t_route_report (page_code, curr_user_id, type, report_id, up_id, user_id, nick_name, head_img, "
					+ " sex, birthday, profession, city_code, city_name, travel_way, route_code, route_name, goback_type, "
					+ " station_seq, station_code, station_name, lng, lat, val, val_view, create_time) "
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			for (RouteReport r : reports) {
				// Deleting by report_id before inserting replaces a report that is already cached,
				// instead of adding a second row for it.
				db.execSQL(" DELETE FROM t_route_report WHERE page_code = ? AND curr_user_id = ? AND report_id = ? ",
						new Object[]{pageCode.getCode(), currUserId, r.getId()});
				db.execSQL(insertSql, new Object[]{pageCode.getCode(), currUserId, r.getType(), r.getId(), r.getUpId(), r.getUserId(),
						r.getNickName(), r.getHeadImg(), r.getSex(), r.getBirthday(), r.getProfession(), r.getCityCode(), r.getCityName(),
						r.getTravelWay(), r.getRouteCode(), r.getRouteName(), r.getGoBackType(), r.getStationSeq(), r.getStationCode(),
						r.getStationName(), r.getLng(), r.getLat(), r.getVal(), r.getValView(), r.getCreateTime()});
			}
			// Marking success before endTransaction commits the batch. If any statement throws,
			// the finally block ends the transaction unmarked, which rolls back the clear and
			// every insert.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} finally {
			// inTransaction is false after the explicit endTransaction, so the transaction is
			// ended exactly once on either path.
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
	}
}
