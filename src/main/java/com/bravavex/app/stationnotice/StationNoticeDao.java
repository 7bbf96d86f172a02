/*
 * Stores and reads arrival-reminder entries per user in t_station_notice_list, one row per route,
 * direction and station. Queries append their own WHERE and ORDER BY to the column list from
 * selectSql and convert rows with cursorToDetail. Writes bind positional arguments taken from
 * StationNoticeDetail objects. Several methods store their handle in the instance field database
 * and close it in finally; deleteDetailsOfUser and updateStatuses use local handles instead.
 * Errors are logged and returned as false or null.
 */
package com.bravavex.app.stationnotice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 到站提醒
 */
public class StationNoticeDao extends BaseDao {
	
	/**
	 * Reassigned by each query, by deleteByNoticeId and by saveDetails before use. Between calls
	 * it holds only the last handle obtained.
	 */
	private SQLiteDatabase database;
	
	public StationNoticeDao(AppDatabaseHelper databaseHelper){
		super(databaseHelper);
	}
	
	/**
	 * 根据用户和线路查询到站提醒配置
	 * 
	 * @param userId
	 * @param routeCode
	 * @param gobackType
	 * @return
	 */
	public List<StationNoticeDetail> queryByUserRouteGoback(String userId, Long routeCode, int gobackType){
		// Returns an empty list when nothing matches and null when the query fails.
		List<StationNoticeDetail> details = new ArrayList<StationNoticeDetail>();
		StringBuffer sb = new StringBuffer();
		sb.append(selectSql());
		sb.append(" WHERE user_id = ? ");
		sb.append(" AND status =  ? ");
		sb.append(" AND route_code = ? ");
		sb.append(" AND goback_type = ? ");
		sb.append(" ORDER BY station_seq ");
		
		Cursor cursor = null;
		try{
			database = getReadableDatabase();
			// rawQuery accepts only string arguments, so the open-state code, route code and
			// direction are converted to text. Only rows whose status equals OpenState.OPEN's code
			// are returned, ordered by station_seq. A null routeCode makes toString throw; that
			// exception is caught and the method returns null.
			cursor = database.rawQuery(sb.toString(), new String[]{ userId, OpenState.OPEN.getCode()+"", routeCode.toString(), gobackType+"" });
			while(cursor.moveToNext()){
				details.add(cursorToDetail(cursor));
			}
		}catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			details = null;
		}finally{
			close(cursor, database);
		}
		return details;
	}
	
	/**
	 * 根据配置ID删除
	 * 
	 * @param idStr
	 * @return
	 */
	public boolean deleteByNoticeId(String idStr){
		try{
			database = getReadableDatabase();
			database.execSQL(" DELETE FROM  t_station_notice_list WHERE notice_id = ? ", new Object[]{ idStr });
		}catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
		return true;
	}
	
	/**
	 * 保存到站提醒
	 * 
	 * @param details
	 * @return
	 */
	public boolean saveDetails(String userId, List<StationNoticeDetail> details){
		// First deletes this user's rows that match each new entry's route, direction and station
		// name, so re-saving a station replaces its old entry. These deletes run and commit on
		// their own before the insert transaction below opens.
		deleteDetailsOfUser(userId, details);
		
		StringBuffer sb = new StringBuffer();
		sb.append(" INSERT INTO t_station_notice_list ( ");
		sb.append("   notice_id,user_id, travel_way, city_code, city_name, city_pinyin, ");
		sb.append("   route_code, route_name, route_start_name, route_end_name, goback_type, ");
		sb.append("   station_seq, station_name, lng, lat, status, create_time ");
		sb.append(" )VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) ");

		try {
			database = getReadableDatabase();
			// All inserts commit together. If any insert throws, setTransactionSuccessful is
			// skipped, endTransaction rolls back every insert, and the method returns false.
			database.beginTransaction();
			try {
				for (StationNoticeDetail d : details) {
					Object[] args = buildInsertArgs(userId, d);
					database.execSQL(sb.toString(), args);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			return true;
		} catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
	}
	
	/**
	 * 删除指定用户的到站提醒 
	 * 
	 * @param userId
	 * @param details
	 * @return
	 */
	private boolean deleteDetailsOfUser(String userId, List<StationNoticeDetail> details){
		// Null or empty input does nothing and returns true. Each entry triggers one DELETE
		// matched on user id, route code, direction and station name, with no surrounding
		// transaction. If one delete throws, the remaining entries are skipped and false is
		// returned, but earlier deletes stay applied.
		if(CollectionUtils.isEmpty(details)){
			return true;
		}
		
		SQLiteDatabase database = null;
		try{
			database = getReadableDatabase();
			for (StationNoticeDetail detail : details) {
				Object[] args = new Object[] {
					userId, detail.getRouteCode(), detail.getGobackType(), detail.getStationName()	
				};
				database.execSQL(" DELETE FROM  t_station_notice_list WHERE user_id = ? AND route_code = ? AND goback_type = ? AND station_name = ? ", args);
			}
		}catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
		return true;
	}
	
	/**
	 * 批量更新状态
	 * 
	 * @param details
	 * @return
	 */
	public boolean updateStatuses(List<StationNoticeDetail> details){
		// Null or empty input returns true without opening the database.
		if(CollectionUtils.isEmpty(details)){
			return true;
		}
		
		SQLiteDatabase database = null;
		try{
			database = getWritableDatabase();
			database.beginTransaction();
			try {
				// Each entry sets the status of the row whose notice_id equals the entry's detail
				// id. All updates share one transaction, so an exception rolls back the whole
				// batch.
				for (StationNoticeDetail d : details) {
					Object[] args = new Object[] {
							d.getStatus(), d.getDetailId()
					};
					database.execSQL(" UPDATE t_station_notice_list SET status = ? WHERE notice_id = ? ", args);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
		return true;
	}
	
	/**
	 * 查询用户正在使用的全部到站提醒
	 * 
	 * @param userId
	 * @return
	 */
	public List<StationNoticeDetail> queryOpenNotices(String userId){
		// Uses the same open-status filter as queryByUserRouteGoback but covers all routes, newest
		// create_time first. An empty list means there are no open entries; null means the query
		// failed.
		List<StationNoticeDetail> details = new ArrayList<StationNoticeDetail>();
		StringBuffer sb = new StringBuffer();
		sb.append(selectSql());
		sb.append(" WHERE user_id = ? ");
		sb.append(" AND status =  ? ");
		sb.append(" ORDER BY create_time DESC ");
		
		Cursor cursor = null;
		try{
			database = getReadableDatabase();
			cursor = database.rawQuery(sb.toString(), new String[]{ userId, OpenState.OPEN.getCode()+"" });
			while(cursor.moveToNext()){
				details.add(cursorToDetail(cursor));
			}
		}catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			details = null;
		}finally{
			close(cursor, database);
		}
		return details;
	}
	
	/**
	 * 查询用户的全部到站提醒
	 * 
	 * @param userId
	 * @return
	 */
	public List<StationNoticeDetail> queryAllNotices(String userId){
		// Unlike queryOpenNotices, there is no status filter, so entries in any state are
		// returned.
		List<StationNoticeDetail> details = new ArrayList<StationNoticeDetail>();
		StringBuffer sb = new StringBuffer();
		sb.append(selectSql());
		sb.append(" WHERE user_id = ? ");
		sb.append(" ORDER BY create_time DESC ");
		
		Cursor cursor = null;
		try{
			database = getReadableDatabase();
			cursor = database.rawQuery(sb.toString(), new String[]{ userId });
			while(cursor.moveToNext()){
				details.add(cursorToDetail(cursor));
			}
		}catch (Exception e) {
			LogUtil.logError("StationNoticeDAO", "", e);
			details = null;
		}finally{
			close(cursor, database);
		}
		return details;
	}
	
	
	/**
	 * The select list contains no user_id column, so no user field is read back here. All 16
	 * selected columns are copied by name.
	 */
	private StationNoticeDetail cursorToDetail(Cursor cursor){
		StationNoticeDetail d = new StationNoticeDetail();
		d.setDetailId(getStringVal(cursor, "notice_id"));
		d.setTrafficWay(getIntegerVal(cursor, "travel_way"));
		d.setCityCode(getLongVal(cursor, "city_code"));
		d.setCityName(getStringVal(cursor, "city_name"));
		d.setCityPinyin(getStringVal(cursor, "city_pinyin"));
		d.setRouteCode(getLongVal(cursor, "route_code"));
		d.setRouteName(getStringVal(cursor, "route_name"));
		d.setRouteStartName(getStringVal(cursor, "route_start_name"));
		d.setRouteEndName(getStringVal(cursor, "route_end_name"));
		d.setGobackType(getIntegerVal(cursor, "goback_type"));
		d.setStationSeq(getIntegerVal(cursor, "station_seq"));
		d.setStationName(getStringVal(cursor, "station_name"));
		d.setLng(getDoubleVal(cursor, "lng"));
		d.setLat(getDoubleVal(cursor, "lat"));
		d.setStatus(getIntegerVal(cursor, "status"));
		d.setCreateTime(getLongVal(cursor, "create_time"));
		return d;
	}
	
	/**
	 * The 17 values bind by position to the 17 placeholders of the INSERT in saveDetails, so their
	 * order must match its column list. userId fills the second slot, right after notice_id.
	 */
	private Object[] buildInsertArgs(String userId, StationNoticeDetail d){
		Object[] args = new Object[] { 
				d.getDetailId(), userId, d.getTrafficWay(), d.getCityCode(), d.getCityName(), d.getCityPinyin(), 
				d.getRouteCode(), d.getRouteName(), d.getRouteStartName(), d.getRouteEndName(), d.getGobackType(), 
				d.getStationSeq(), d.getStationName(), d.getLng(), d.getLat(), d.getStatus(), d.getCreateTime()
		};
		return args;
	}
	
	
	/**
	 * Builds only the SELECT and FROM parts; each caller appends its own WHERE and ORDER BY.
	 */
	private String selectSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT ");
		sb.append("  notice_id, travel_way, city_code, city_name, city_pinyin, ");
		sb.append("  route_code, route_name, route_start_name, route_end_name, goback_type, ");
		sb.append("  station_seq, station_name, lng, lat, status, create_time ");
		sb.append(" FROM t_station_notice_list ");

		return sb.toString();
	}

}
