/*
 * Caches shared-location records and their detail points in SQLite, keyed by page code and current
 * user, for a paged list that loads newer or older entries. replaceLocations removes overlapping
 * rows, inserts the batch and trims the cache inside one transaction. It uses private helpers that
 * build SQL strings and positional parameter arrays, whose order must match the column lists.
 * Reads map cursor rows back to ShareLocation and ShareLocationDetail objects. Each public method
 * opens and closes its own handle, and logs exceptions instead of throwing them, reporting failure
 * through false, null or -1.
 */
package com.bravavex.app.db.share;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置分享数据操作
 */
public class ShareLocationDAO extends BaseDao{

	
	
	public ShareLocationDAO(AppDatabaseHelper helper) {
		super(helper);
	}
	
	//*************************工具类方法***************************************//
	/**
	 * 当缓存的消息超出配置值时，修剪缓存(记录必须先插入)
	 * @param pageCode
	 * @param userId
	 * @param loadDirection
	 * @param db
	 */
	private void trimCache(int pageCode,String userId,int loadDirection,SQLiteDatabase db){
		// The direction decides which end of the cache is kept. For NEW, rows are ranked by
		// share_id descending and those below the cut-off are deleted, so the highest ids stay;
		// otherwise the ranking is ascending and ids above the cut-off go. Example: with a cache
		// size of 3 and ids 10 to 14 cached, a NEW trim uses offset 2, the subquery returns 12,
		// and rows 10 and 11 are deleted. With fewer rows than the offset, the subquery yields
		// NULL, the comparison is never true and nothing is deleted.
		String cmp = " < ";
		String order = " DESC ";
		if(LoadDirection.NEW.getValue()!=loadDirection){
			cmp =" > ";
			order = " ASC ";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM t_user_share_loc  ");
		sb.append(" WHERE  page_code = ? AND curr_user_id = ? ");
		sb.append(" AND share_id "+cmp);
		sb.append(" 	( ");
		sb.append(" 		SELECT share_id FROM t_user_share_loc ");
		sb.append(" 		WHERE  page_code = ? AND curr_user_id = ?  ");
		sb.append(" 		ORDER BY share_id  " +order);
		sb.append(" 		LIMIT ?,1  ");
		sb.append(" 	) ");
		// Size minus one is the zero-based position of the last row to keep, which LIMIT uses as
		// its offset.
		Object[] params = new Object[]{pageCode,userId,pageCode,userId,
				(ConfigCons.SHARE_LOC_LIST_CACHE_SIZE-1)+""};
		
		// Runs on the caller's handle, so it joins the caller's open transaction.
		db.execSQL(sb.toString(),params);
	}
	
	private void deleteByPage(int pageCode,String userId,SQLiteDatabase db){
		db.execSQL("DELETE FROM t_user_share_loc WHERE curr_user_id = ? and page_code = ?  ", new Object[]{userId,pageCode});
	}
	
	private void deleteByIds(int pageCode,String userId,List<Long> ids,SQLiteDatabase db){
		// Parameters follow the WHERE clause order: user, page code, then each id.
		Object[] params = new Object[ids.size()+2];
		params[0] = userId;
		params[1] = pageCode;
		for(int i = 0 ; i < ids.size() ; i++){
			params[i+2] = ids.get(i);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM t_user_share_loc ");
		sb.append("  WHERE  curr_user_id = ? AND page_code = ? ");
		// The literal 0 opens the IN list so that each placeholder after it can be appended with a
		// leading comma.
		sb.append("  AND share_id in ( 0 ");
		for(int i=0;i<params.length;i++){
			sb.append(" , ?  ");
		}
		sb.append(" ) ");
		db.execSQL(sb.toString(),params);
	}
	
	private Object[] locationParams(int pageCode,String userId,ShareLocation loc){
		// The order must match insertLocationSql's column list one to one: sixteen values for
		// sixteen placeholders.
		Object[] params = new Object[]{	pageCode,userId,loc.getShareId(),loc.getUserId(),loc.getNickName()
				,loc.getHeadImg(),loc.getSignature(),loc.getSex(),loc.getBirthday(),loc.getProfession()
				,loc.getRunTime(),loc.getDistance(),loc.getStatus(),loc.getCreateTime(),loc.getUpdateTime(),loc.getType()};
		return params;
	}
	
	private Object[] detailParams(int pageCode,String userId,long shareId,ShareLocationDetail detail){
		// The order must match insertDetailSql's column list. The user_id column receives the
		// userId argument, which is the same key queryDetails filters on.
		Object[] params = new Object[]{pageCode,userId,shareId,detail.getDetailId(),detail.getUpId(),detail.getLongitude(),detail.getLatitude(),
				detail.getShowMsgFlag(),detail.getMsg(),detail.getRunTime(),detail.getDistance(),detail.getRunTimeTotal(),
				detail.getDistanceTotal(),detail.getCreateTime(),detail.getOptType(),detail.getStationName()};
		return params;
	}
	
	private String insertLocationSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" INSERT INTO t_user_share_loc (");
		sb.append(" 	page_code ,curr_user_id, share_id ,user_id, ");
		sb.append(" 	nick_name ,head_img ,signature ,sex ,birthday ,profession, ");
		sb.append(" 	run_time, distance, status ,createTime, updateTime,type");
		sb.append(" ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		return sb.toString();
	}
	
	/**
	 * 插入明细sql
	 * @return
	 */
	private String insertDetailSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" insert into t_user_share_loc_detail ( ");
		sb.append(" 	page_code, user_id, share_id, ");
		sb.append(" 	detail_id, up_id, lng, lat, show_flag, msg , ");
		sb.append(" 	run_time, distance, run_time_total, distance_total, create_time,opt_type,station_name ");
		sb.append(" ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		return sb.toString();
	}
	
	/**
	 * 从游标中获取明细对象
	 * @param cursor
	 * @return
	 */
	private ShareLocationDetail cursorToDetail(Cursor cursor) {
		// Column names must match selectDetailSql. The key columns page_code, user_id and share_id
		// are selected but not copied onto the object.
		ShareLocationDetail detail = new ShareLocationDetail();
		detail.setDetailId(getLongVal(cursor, "detail_id"));
		detail.setUpId(getStringVal(cursor, "up_id"));
		detail.setLongitude(getDoubleVal(cursor, "lng"));
		detail.setLatitude(getDoubleVal(cursor, "lat"));
		detail.setShowMsgFlag(getIntegerVal(cursor, "show_flag"));
		detail.setMsg(getStringVal(cursor, "msg"));
		detail.setRunTime(getIntegerVal(cursor, "run_time"));
		detail.setDistance(getDoubleVal(cursor, "distance"));
		detail.setRunTimeTotal(getIntegerVal(cursor, "run_time_total"));
		detail.setDistanceTotal(getDoubleVal(cursor, "distance_total"));
		detail.setCreateTime(getLongVal(cursor, "create_time"));
		detail.setOptType(getIntegerVal(cursor, "opt_type"));
		detail.setStationName(getStringVal(cursor, "station_name"));
		return detail;
	}
	/**
	 * 从游标中获取位置对象
	 * @param cursor
	 * @return
	 */
	private ShareLocation cursorToLocation(Cursor cursor) {
		// Reads columns by name, so it only works with a SELECT that includes each of these
		// columns, as the one from buildQuery does; page_code and curr_user_id are not read.
		ShareLocation user = new ShareLocation();
		user.setShareId(getLongVal(cursor, "share_id"));
		user.setUserId(getStringVal(cursor, "user_id"));
		user.setNickName(getStringVal(cursor, "nick_name"));
		user.setHeadImg(getStringVal(cursor, "head_img"));
		user.setSignature(getStringVal(cursor, "signature"));
		user.setSex(getIntegerVal(cursor, "sex"));
		user.setBirthday(getStringVal(cursor, "birthday"));
		user.setProfession(getStringVal(cursor, "profession"));
		
		user.setRunTime(getIntegerVal(cursor, "run_time"));
		user.setDistance(getDoubleVal(cursor, "distance"));
		user.setStatus(getIntegerVal(cursor, "status"));
		user.setCreateTime(getLongVal(cursor, "createTime"));
		user.setUpdateTime(getLongVal(cursor, "updateTime"));
		user.setType(getIntegerVal(cursor, "type"));
		return user;
	}
	
	private String selectDetailSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT ");
		sb.append(" 	page_code, user_id, share_id, ");
		sb.append(" 	detail_id, up_id, lng, lat, show_flag, msg , ");
		sb.append(" 	run_time, distance, run_time_total, distance_total, create_time,opt_type,station_name ");
		sb.append(" FROM  t_user_share_loc_detail ");
		sb.append(" WHERE page_code = ? AND user_id = ? AND share_id = ? ");
		// Points come back in creation order, oldest first.
		sb.append(" ORDER BY create_time ");
		return sb.toString();
	}
	
	/**
	 * Returns a two-element list: the SQL string at index 0 and its String[] arguments at index 1.
	 * queryLocations casts them back in that order.
	 */
	private List<Object> buildQuery(int pageCode,String userId,int loadDirection,long shareId, int pageSize) {
		 StringBuffer sb = new StringBuffer();
		 sb.append(" SELECT ");
		 sb.append(" 	share_id ,user_id, ");
		 sb.append(" 	nick_name ,head_img ,signature ,sex ,birthday ,profession, ");
		 sb.append(" 	run_time, distance, status ,createTime, updateTime,type ");
		 sb.append(" FROM t_user_share_loc ");
		 sb.append(" WHERE page_code = ? ");
		 sb.append(" AND curr_user_id = ? ");
		 // A NEW load, or a start id of 0, fetches ids above the given one; otherwise the query
		 // pages back to ids below it. Both return the highest matching ids first, so shareId 0
		 // with pageSize 20 yields the newest 20 cached rows.
		 if(loadDirection==LoadDirection.NEW.getValue() || shareId==0){ //新加载或者为0
			 sb.append(" AND share_id > ?");
		 }else{
			 sb.append(" AND share_id < ? ");
		 }
		 sb.append(" ORDER BY share_id DESC ");
		 sb.append(" LIMIT ? ");
		 
		 // Every value is turned into a string because rawQuery only accepts String arguments.
		 String[] paramsArr=  new String[]{pageCode+"",userId+"",shareId+"",pageSize+""};
		 
		 List<Object> result = new ArrayList<Object>();
		 result.add(sb.toString());
		 result.add(paramsArr);
		 return result;
    }

	
	//*************************开放方法***************************************//
	
	/**
	 * 获取可用状态的总数
	 * @param pageCode
	 * @param userId
	 * @return
	 */
	public int countActive(int pageCode,String userId){
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT count(0) c FROM t_user_share_loc ");
		sb.append(" WHERE page_code = ? ");
		sb.append(" AND curr_user_id = ? ");
		sb.append(" and status in (?,?) ");
		int ret = 0;
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Only rows whose status matches one of these two ShareStatus codes are counted.
			cursor = db.rawQuery(sb.toString(),new String[]{pageCode+"",userId,ShareStatus.SHARE_ING.getCode()+"",ShareStatus.SEND_SUCCESS.getCode()+""});
			while(cursor.moveToNext()){
				ret = getIntegerVal(cursor, "c");
			}
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			// -1 marks a failed query, distinct from a real count of 0.
			ret = -1;
		}finally{
			close(cursor, db);
		}
		return ret;
	}
	/**
	 * 查询位置信息
	 * @return
	 */
	public List<ShareLocation> queryLocations(int pageCode,String userId,int loadDirection,long shareId, int pageSize){
		
		SQLiteDatabase db =null;
		Cursor cursor = null;
		List<ShareLocation> list;
		try {
			list = new ArrayList<ShareLocation>();
			List<Object> objs =buildQuery(pageCode, userId, loadDirection, shareId, pageSize);
			db = getReadableDatabase();
			cursor = db.rawQuery((String)objs.get(0),(String[])objs.get(1));
			while(cursor.moveToNext()){
				list.add(cursorToLocation(cursor));
			}
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			// Returns null on error, so callers can tell a failure from an empty page.
			list = null;
		}finally{
			close(cursor, db);
		}
		
		return list;
	}
	
	/**
	 * 查询指定位置记录的明细
	 * @param pageCode
	 * @param userId
	 * @param shareId
	 * @return
	 */
	public List<ShareLocationDetail> queryDetails(int pageCode,String userId,long shareId) {
		SQLiteDatabase db =null;
		Cursor cursor = null;
		List<ShareLocationDetail> detailList;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery(selectDetailSql(),new String[]{pageCode+"",userId,shareId+""});
			detailList = new ArrayList<ShareLocationDetail>();
			while(cursor.moveToNext()){
				detailList.add( this.cursorToDetail(cursor));
			}
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			detailList = null;
		} finally{
			close(cursor, db);
		}
		return detailList;
	}

	/**
	 * 清空所有
	 * @return
	 */
	public boolean clearAll() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Details are removed first. The two deletes run without a transaction, so a failure
			// on the second leaves the details gone but the locations kept.
			db.execSQL(" DELETE FROM t_user_share_loc_detail  ");
			db.execSQL(" DELETE FROM t_user_share_loc ");
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			return false;
		} finally{
			close(null, db);
		}
		return true;
	}

	/**
	 * 替换位置信息记录
	 * @param pageCode
	 * @param userId
	 * @param loadDirection
	 * @param locations
	 * @return 
	 */
	public boolean replaceLocations(int pageCode,String userId, int loadDirection, List<ShareLocation> locations) {
		// An empty batch counts as success here, unlike insertDetails and updateLocations, which
		// return false.
		if(CollectionUtils.isEmpty(locations)){
			return true;
		}
		SQLiteDatabase db =null;
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			// A full NEW page replaces the page's whole cache. Any other batch only removes rows
			// carrying the incoming share ids, so re-inserting them does not create duplicates.
			if(LoadDirection.NEW.getValue() == loadDirection && locations.size()>= ConfigCons.SHARE_LOC_LIST_LOAD_SIZE){
				deleteByPage(pageCode, userId, db);
			}else{
				List<Long> ids = new ArrayList<Long>();
				for(ShareLocation loc:locations){
					ids.add(loc.getShareId());
				}
				deleteByIds(pageCode, userId, ids, db);
			}
			String sql = insertLocationSql();
			for(ShareLocation loc:locations){
				db.execSQL(sql,locationParams(pageCode, userId, loc));
			}
			// Trimming comes after the inserts so that the new rows take part in the ranking.
			trimCache(pageCode, userId, loadDirection, db);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			return false;
		} finally{
			// If setTransactionSuccessful was not reached, this ends the transaction without it,
			// rolling back the deletes and inserts together.
			if(db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
		return true;
	}
	/**
	 * 删除指定的明细记录
	 * @param pageCode
	 * @param userId
	 * @param shareId
	 * @param detailId
	 * @return 
	 */
	public boolean deleteDetail(int pageCode, String userId,long shareId, long detailId) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append(" DELETE FROM t_user_share_loc_detail WHERE page_code = ? ");
			sb.append(" AND user_id = ? ");
			sb.append(" AND share_id = ? ");
			// Also removes rows whose detail_id is 0 for the same share.
			sb.append(" AND  detail_id in ( 0 , ?) ");
			db.execSQL(sb.toString(), new Object[]{pageCode,userId,shareId,detailId});
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			return false;
		}finally{
			close(null, db);
		}
		return true;
	}

	/**
	 * 插入明细
	 * @return
	 */
	public boolean insertDetails(int pageCode,String userId,long shareId,List<ShareLocationDetail> details){
		// An empty list returns false without opening the database.
		if(CollectionUtils.isEmpty(details)){
			return false;
		}
		SQLiteDatabase db =null;
		try {
			String sql = insertDetailSql();
			db = getWritableDatabase();
			db.beginTransaction();
			for(ShareLocationDetail d:details){
				db.execSQL(sql, detailParams(pageCode, userId, shareId, d));
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			return false;
		}finally{
			if(db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
		return true;
	}
	/**
	 * 更新位置信息
	 * @param pageCode
	 * @param userId
	 * @param locations
	 * @return 
	 */
	public boolean updateLocations(int pageCode,String userId,List<ShareLocation> locations){
		if(CollectionUtils.isEmpty(locations)){
			return false;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" UPDATE  t_user_share_loc ");
		sb.append(" SET run_time = ? , distance= ? , status = ? , updateTime = ? ");
		sb.append(" WHERE share_id = ?  AND page_code = ?  AND curr_user_id = ? ");
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			for(ShareLocation loc:locations){
				// Only run time, distance, status and update time change. A share id with no
				// cached row matches nothing and is skipped silently.
				db.execSQL(sb.toString(), 
						new Object[]{loc.getRunTime(),loc.getDistance(),loc.getStatus(),loc.getUpdateTime(),loc.getShareId(),pageCode,userId});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			return false;
		}finally{
			if(db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
		return true;
	}

	/**
	 * 删除位置分享记录
	 * @param pageCode
	 * @param userId
	 * @param shareIds
	 * @return 
	 */
	public boolean deleteLocations(int pageCode, String userId, List<Long> shareIds) {
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			// No transaction is opened here, since the single DELETE is atomic on its own.
			deleteByIds(pageCode,userId,shareIds,db);
		} catch (Exception e) {
			LogUtil.logError(ShareLocationDAO.class.getSimpleName(), "", e);
			return false;
		}finally{
			close(null, db);
		}
		return true;
	}
	
	
}
