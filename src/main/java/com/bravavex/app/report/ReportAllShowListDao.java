/*
 * Caches lists of VehicleAll posts in the SQLite table t_vehicle_report_all_list. Rows are grouped
 * by page code, city code and travel way, and also by route code and go-back type when the route
 * code is neither null nor 0. savePosts first deletes the rows it will replace, then inserts the
 * batch and trims each group back to ConfigCons.POST_CACHE_SIZE rows in one transaction.
 * queryPosts reads up to ConfigCons.POST_LOAD_SIZE rows of one group beyond a sort_val bound.
 * Score details are stored in the score_detail column as "type:score" pairs joined by commas,
 * written by toInsertParams and read back by parseEvaluateDetails.
 */
package com.bravavex.app.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.domain.stat.VehicleEvaluateDetail;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.database.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods that open a database handle pass it to close on their way out; trimOldRecords instead
 * uses the handle savePosts gives it, so its delete joins that transaction.
 */
public class ReportAllShowListDao extends BaseDao {

	/**
	 * Tag for every LogUtil call in this class.
	 */
	private static final String TAG = "ReportAllShowListDao";
	
	/**
	 * The helper goes to BaseDao, from which the getReadableDatabase, getWritableDatabase and
	 * close calls here are inherited.
	 */
	public ReportAllShowListDao(AppDatabaseHelper appDatabaseHelper) {
		super(appDatabaseHelper);
	}

	/**
	 * 评论评分详情
	 */
	private List<VehicleEvaluateDetail> parseEvaluateDetails(String str) {
		// Stays null, not an empty list, when the column is blank; for "1:5,2:4" the loop builds
		// two details, type 1 with score 5 and type 2 with score 4.
		List<VehicleEvaluateDetail> list = null;
		try {
			LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>>> str ==" + str);
			if(!StringUtils.isBlank(str)){
				list = new ArrayList<VehicleEvaluateDetail>();
				String[] strs = str.split(",");
				for(int i = 0; i < strs.length; i++){
					VehicleEvaluateDetail et = new VehicleEvaluateDetail();
					// Each entry needs a colon; without one info[1] throws
					// ArrayIndexOutOfBoundsException, which is not caught here and leaves through
					// fillFromCursor into queryPosts.
					String[] info = strs[i].split(":");
					et.setType(Integer.valueOf(info[0]));
					et.setScore(Integer.valueOf(info[1]));
					list.add(et);
				}
				LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>>> list ==" + list);
			}
		} catch (NumberFormatException e) {
			// A non-numeric part stops the loop here, and the details parsed before it are still
			// returned because list was already created.
			LogUtil.logInfo(TAG, "", e);
		}
		return list;
	}

	/**
	 * 获取分类帖子对象
	 */
	private void fillFromCursor(Cursor cursor, VehicleAll p) {
		
		// Columns are found by name, so each one read here must be in the select list from
		// buildSelectSql; getColumnIndex gives -1 for a missing name and the getter then throws.
		p.setId(cursor.getLong(cursor.getColumnIndex("id")));
		p.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		p.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
		p.setHeadImg(cursor.getString(cursor.getColumnIndex("head_img")));
		p.setReportType(cursor.getInt(cursor.getColumnIndex("report_type")));
		p.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		p.setContent(cursor.getString(cursor.getColumnIndex("content")));
		p.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		p.setPraiseType(cursor.getInt(cursor.getColumnIndex("praise_type")));
		p.setPraiseGoodCount(cursor.getInt(cursor.getColumnIndex("praise_good_count")));
		
		p.setSeat(cursor.getInt(cursor.getColumnIndex("seat")));
		p.setSeatView(cursor.getString(cursor.getColumnIndex("seat_view")));
		p.setReportTypeView(cursor.getString(cursor.getColumnIndex("report_type_view")));
		p.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
		p.setCurrStationName(cursor.getString(cursor.getColumnIndex("curr_station_name")));
		
		p.setBusNo(cursor.getString(cursor.getColumnIndex("bus_no")));
		p.setImageId(cursor.getString(cursor.getColumnIndex("image_id")));
		p.setStationName(cursor.getString(cursor.getColumnIndex("station_name")));
		p.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		p.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		
		p.setCommentType(cursor.getInt(cursor.getColumnIndex("comment_type")));
		p.setValidCount(cursor.getInt(cursor.getColumnIndex("valid_count")));
		p.setInvalidCount(cursor.getInt(cursor.getColumnIndex("invalid_count")));
		
		p.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
		p.setBusId(cursor.getString(cursor.getColumnIndex("bus_id")));
		p.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
		p.setSortVal(cursor.getLong(cursor.getColumnIndex("sort_val")));
		
		//评论评分详情
		String scoreDetail = cursor.getString(cursor.getColumnIndex("score_detail"));
		// A blank score_detail leaves the detail list null.
		p.setEvaluateDetailList(parseEvaluateDetails(scoreDetail));
		
		p.setCityCode(cursor.getLong(cursor.getColumnIndex("city_code")));
		p.setTravelWay(cursor.getInt(cursor.getColumnIndex("travel_way")));
		p.setRouteCode(cursor.getLong(cursor.getColumnIndex("route_code")));
		p.setGoBackType(cursor.getInt(cursor.getColumnIndex("goBack_type")));
		
		p.setCoin(cursor.getInt(cursor.getColumnIndex("coin")));
		p.setIntegral(cursor.getInt(cursor.getColumnIndex("integral")));
	}
	
	/**
	 * 删除帖子
	 */
	private void deleteByPage(ContentType contentType, String currUserId) {
		// Removes every cached row with this page code, whatever its city, travel way or route, so
		// the following insert starts that page from empty.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(
				" DELETE FROM t_vehicle_report_all_list where page_code = ? ", 
				new Object[]{
					contentType.getCode()
				});
		close(null, db);
	}
	/**
	 * 修剪旧数据
	 */
	private void trimOldRecords(ContentType contentType, String currUserId, Long cityCode, int travelWay, 
			Long routeCode, int goBackType, LoadDirection loadDirection, SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		String condition = null;
		Object[] params = null;
		String compareExp = "";
		String orderType = "";
		
		// For a NEW load each group keeps its largest ids and drops the smaller ones; for any
		// other direction it keeps its smallest ids and drops the larger ones.
		if(LoadDirection.NEW.equals(loadDirection)){
			compareExp = " < ";
			orderType = " DESC ";
		}else{
			compareExp = " > ";
			orderType = " ASC ";
		}
		
		// A null or 0 route code means a city-wide group, so route code and go-back type stay out
		// of the filter, the same rule buildQuery uses.
		if(routeCode == null || routeCode.equals(0l)){
			condition = " page_code = ? "
					  + "  AND city_code = ? "
					  + " AND travel_way = ?  ";
			// The filter appears twice, in the outer DELETE and in the subquery, so its values are
			// listed twice, followed by the offset for LIMIT.
			params = new Object[]{
					contentType.getCode(),
					cityCode,
					travelWay,
					
					contentType.getCode(),
					cityCode,
					travelWay,
					
					ConfigCons.POST_CACHE_SIZE - 1
					};
		}else{
			condition = " page_code = ? "
					  + "  AND city_code = ? "
					  + " AND route_code = ? "
					  + " AND goback_type = ? "
					  + " AND travel_way = ?  ";
			params = new Object[]{
					contentType.getCode(),
					cityCode,
					routeCode,
					goBackType,
					travelWay,
					
					contentType.getCode(),
					cityCode,
					routeCode,
					goBackType,
					travelWay,
					
					ConfigCons.POST_CACHE_SIZE - 1
					};
		}
		
		// The subquery picks the id at offset POST_CACHE_SIZE - 1 in the chosen order, the last id
		// to keep; with a size of 3 and ids 10 to 15 under NEW it sorts 15, 14, 13, picks 13 and
		// deletes 10, 11 and 12. With fewer rows the subquery yields NULL, the SQLite comparison
		// is never true and nothing is deleted.
		sql.append(" DELETE FROM t_vehicle_report_all_list  ")
				.append("\tWHERE  " +condition)
				.append(" AND id " +compareExp+ " ( ")
				.append("\t\tSELECT id FROM t_vehicle_report_all_list ")
				.append("\t\tWHERE " +condition)
				.append("\t\tORDER BY id " +orderType)
				.append("\t\tLIMIT ?,1 ")
				.append(" ) ");
		// Runs on the caller's handle, so the trim commits or rolls back together with the inserts
		// of savePosts.
		db.execSQL(sql.toString(), params);
	}
	
	/**
	 * 删除重复存在的主评论数据
	 */
	private void deletePageByIds(ContentType contentType, String currUserId, List<VehicleAll> posts) {
		if (posts == null || posts.size() == 0) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM  t_vehicle_report_all_list ");
		sql.append(" WHERE page_code = ? ");
		sql.append(" AND id in ( ");
		// Writes one placeholder per post, comma-separated, so three posts give " ?  ,?  ,? ".
		for (int i = 0; i < posts.size(); i++) {
			if (i == 0) {
				sql.append(" ? ");
			} else {
				sql.append(" ,? ");
			}
		}
		sql.append(" ) ");
		// Slot 0 holds the page code for the first placeholder; the ids fill slots 1 to
		// posts.size() in list order.
		Object[] params = new Object[posts.size() + 1];
		int i = 1;
		params[0] = contentType.getCode();
		for (VehicleAll p : posts) {
			params[i] = p.getId();
			i++;
		}
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			// Only rows of this page code go, so the same id cached under another page code stays;
			// errors are logged and swallowed, and savePosts still goes on to insert.
			db.execSQL(sql.toString(), params);
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
		} finally {
			close(null, db);
		}
	}
	
	/**
	 * 主评论插入参数
	 */
	private Object[] toInsertParams(VehicleAll p, String currUserId, ContentType contentType, Long cityCode, int travelWay,
			Long routeCode, int goBackType){
		// The 36 slots follow the column order of buildInsertSql one to one; changing one order
		// without the other writes values into the wrong columns.
		Object[] params = new Object[36];
		
		params[0] = p.getId();
		params[1] = p.getUserId();
		params[2] = currUserId;
		params[3] = p.getNickName();
		params[4] = p.getHeadImg();
		params[5] = p.getReportType();
		params[6] = p.getCreateTime();
		params[7] = p.getContent();
		params[8] = p.getScore();
		params[9] = p.getPraiseType();
		params[10] = p.getPraiseGoodCount();
		
		params[11] = p.getSeat();
		params[12] = p.getSeatView();
		params[13] = p.getReportTypeView();
		params[14] = p.getExplain();
		params[15] = p.getCurrStationName();
		
		params[16] = p.getBusNo();
		params[17] = p.getImageId();
		params[18] = p.getStationName();
		params[19] = p.getRemark();
		params[20] = p.getAddress();
		
		params[21] = p.getCommentType();
		params[22] = p.getValidCount();
		params[23] = p.getInvalidCount();
		
		params[24] = p.getSex();
		params[25] = p.getBusId();
		params[26] = p.getProfession();
		params[27] = p.getSortVal();
		
		List<VehicleEvaluateDetail> evaluateDetailList = p.getEvaluateDetailList();
		// A null or empty list is stored as an empty string, which parseEvaluateDetails reads back
		// as null.
		if(CollectionUtils.isEmpty(evaluateDetailList)){
			params[28] = "";
		}else{
			StringBuffer buff = new StringBuffer();
			
			for(VehicleEvaluateDetail et : evaluateDetailList){
				// Each detail adds "type:score,"; details (1,5) and (2,4) give "1:5,2:4," and the
				// next step cuts the trailing comma.
				buff.append(et.getType() + ":" + et.getScore() + ",");
			}
			String s = buff.toString();
			s = s.substring(0, s.length() -1);
			params[28] = s;
		}
		// The group keys come from the call, not from the post, so every row of one save lands in
		// the same group.
		params[29] = contentType.getCode();
		params[30] = cityCode;
		params[31] = travelWay;
		params[32] = routeCode;
		params[33] = goBackType;
		params[34] = p.getCoin();
		params[35] = p.getIntegral();
		return params;
	}
	
	/**
	 * 帖子插入语句
	 */
	private String buildInsertSql() {
		StringBuffer sql = new StringBuffer();
		
		sql.append(" insert into t_vehicle_report_all_list ( ");
		sql.append(" 	id, user_id, curr_user_id, nick_name, head_img, report_type, ");
		sql.append(" 	create_time, content, score, praise_type, praise_good_count, ");
		sql.append(" 	seat, seat_view, report_type_view, explain, curr_station_name, ");
		sql.append("	bus_no, image_id, station_name,remark, address, ");
		sql.append("    comment_type, valid_count, invalid_count, sex, bus_id, ");
		sql.append("    profession, sort_val, score_detail, page_code, city_code, ");
		sql.append("    travel_way, route_code, goBack_type, coin, integral ");
		// Thirty-six placeholders, one per listed column, bound from the array toInsertParams
		// builds.
		sql.append(" ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ); ");
		return sql.toString();
	}
	

	/**
	 * 获取帖子
	 */
	private List<Object> buildQuery(ContentType contentType, String currUserId, Long cityCode, int travelWay, 
			Long routeCode, int goBackType, Long sortVal, LoadDirection loadDirection) {
		// Every argument is kept as a string because rawQuery takes a String array; a null
		// cityCode throws on toString here, and queryPosts then returns null.
		List<String> fieldVals = new ArrayList<String>();
		fieldVals.add(contentType.getCode() + "");
		fieldVals.add(currUserId);
		fieldVals.add(cityCode.toString());
		fieldVals.add(travelWay + "");
		
		StringBuffer sql = buildSelectSql();

		sql.append(" WHERE page_code = ? ");
		sql.append(" AND curr_user_id = ? ");
		sql.append(" AND city_code = ? ");
		sql.append(" AND travel_way = ? ");
		
		// Same route rule as trimOldRecords, adding two arguments only when the route code is
		// neither null nor 0.
		if (routeCode != null && !routeCode.equals(0l)) {
			sql.append(" AND route_code = ? ");
			sql.append(" AND goback_type = ? ");
			fieldVals.add(routeCode.toString());
			fieldVals.add(goBackType + "");
		}
		
		// A null or 0 sortVal reads the first page with no bound; otherwise NEW reads rows whose
		// sort_val is above it and any other direction rows below it.
		if (sortVal != null && !sortVal.equals(0l)) {
			if (loadDirection.equals(LoadDirection.NEW)) {
				sql.append(" AND sort_val > ?");
			} else {
				sql.append(" AND sort_val < ? ");
			}
			fieldVals.add(sortVal.toString());
		}
		
		// Rows come out by id descending, though the bound uses sort_val, and no more than
		// POST_LOAD_SIZE of them.
		sql.append(" ORDER BY id desc ");
		sql.append(" LIMIT ? ");
		fieldVals.add(ConfigCons.POST_LOAD_SIZE + "");
		String[] query = new String[fieldVals.size()];
		for (int i = 0; i < fieldVals.size(); i++) {
			query[i] = fieldVals.get(i);
		}

		// Element 0 is the SQL text and element 1 the argument array in placeholder order;
		// queryPosts casts them back by position.
		List<Object> queryList = new ArrayList<Object>();
		queryList.add(sql.toString());
		queryList.add(query);

		return queryList;
	}


	/**
	 * Builds only the SELECT and FROM part so callers can append WHERE, ORDER BY and LIMIT; its
	 * columns cover all that fillFromCursor reads.
	 */
	private StringBuffer buildSelectSql() {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT  ");
		sql.append(" 	id, user_id, curr_user_id, nick_name, head_img, report_type, ");
		sql.append(" 	create_time, content, score, praise_type, praise_good_count, ");
		sql.append(" 	seat, seat_view, report_type_view, explain, curr_station_name, ");
		sql.append("	bus_no, image_id, station_name,remark, address, ");
		sql.append("    comment_type, valid_count, invalid_count, sex, bus_id, ");
		sql.append("    profession, sort_val, score_detail, page_code, city_code, ");
		sql.append("    travel_way, route_code, goBack_type ,coin, integral ");
		sql.append(" FROM  t_vehicle_report_all_list r ");
		return sql;
	}
	
	
	//**********************************************对外接口***********************************************************//

	/**
	 * 获取帖子列表
	 */
	public List<VehicleAll> queryPosts(ContentType contentType, String currUserId, Long cityCode, int travelWay, 
			Long routeCode, int goBackType, Long sortVal, LoadDirection loadDirection) {
		// An empty list means no cached row matched; null means reading failed.
		List<VehicleAll> posts = new ArrayList<VehicleAll>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		long start = System.currentTimeMillis();

		try {
			List<Object> queryList = buildQuery(contentType, currUserId, cityCode, travelWay, routeCode, goBackType, sortVal, loadDirection);
			db = getReadableDatabase();
			cursor = db.rawQuery(queryList.get(0).toString(), (String[]) queryList.get(1));
			while (cursor.moveToNext()) {
				VehicleAll p = new VehicleAll();
				fillFromCursor(cursor, p);
				posts.add(p);
			}
		} catch (Exception e) {
			// Rows read before the failure are dropped, so callers get null rather than a partial
			// list.
			posts = null;
			LogUtil.logInfo(TAG, "", e);
		} finally {
			close(cursor, db);
		}

		// Logs the milliseconds the whole read took.
		LogUtil.logInfo(TAG, "getPostList：" + (System.currentTimeMillis() - start));

		return posts;
	}
	
	/**
	 * Deletes every cached row of every page, city and user.
	 */
	public void clearAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(" DELETE FROM t_vehicle_report_all_list ");
		close(null, db);
	}
	/**
	 * 存储帖子
	 */
	public void savePosts(ContentType contentType, String currUserId, Long cityCode, int travelWay,
			Long routeCode, int goBackType, LoadDirection loadDirection, List<VehicleAll> posts) {

		if (posts == null || posts.size() == 0) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			// A NEW load that fills a whole page replaces everything cached for the page code;
			// smaller NEW loads and other directions delete only the ids about to be saved, so
			// each saved id ends up with a single row for this page code.
			if (LoadDirection.NEW.equals(loadDirection) && posts.size() >= ConfigCons.POST_LOAD_SIZE) {
				deleteByPage(contentType, currUserId);
			} else {
				deletePageByIds(contentType, currUserId, posts);
			}

			String sql = buildInsertSql();
			// The deletes above ran on their own handles before this transaction began, so they
			// stay done even if the inserts are rolled back.
			db = getReadableDatabase();
			db.beginTransaction();

			for (VehicleAll p : posts) {
				try {
					// A failing insert is logged and skipped; the rest of the batch and the commit
					// go ahead.
					db.execSQL(sql, toInsertParams(p, currUserId, contentType, cityCode, travelWay, routeCode, goBackType));
				} catch (Exception e) {
					LogUtil.logInfo(TAG, "", e);
				}
			}

			// Trimming after the inserts lets the new rows count toward the cache size.
			trimOldRecords(contentType, currUserId, cityCode, travelWay, routeCode, goBackType, loadDirection, db);
			db.setTransactionSuccessful();

			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
		} finally {
			// Ends the transaction only when an exception skipped the endTransaction above;
			// without setTransactionSuccessful that rolls back the inserts and the trim.
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
	}
	
	
	/** 更新用户的头像、昵称、点赞数、金币和积分
	 */
	public void updateAuthorInfo(String currUserId, List<VehicleAll> relationList) {
		if(CollectionUtils.isEmpty(relationList)) {
			return;
		}
		System.out.println("updateReportStatInfo 更新评论信息");
		SQLiteDatabase db = null;
		try{
			db = getWritableDatabase();
			db.beginTransaction();
			for (VehicleAll r : relationList) {
				StringBuffer sql = new StringBuffer();
				// Matches both id and curr_user_id, so every row with this id cached for this
				// user, under any page code, gets the new values, and other users' rows are left
				// alone.
				sql.append(" UPDATE t_vehicle_report_all_list SET head_img =? ,nick_name =? ,praise_good_count=? ,coin=? ,integral=?  WHERE id = ? AND curr_user_id = ? ");
				db.execSQL(sql.toString(), new Object[]{
						r.getHeadImg(), r.getNickName(),r.getPraiseGoodCount(),r.getCoin(),r.getIntegral(),r.getId(), currUserId});
			}
			// An exception in the loop skips this, and the finally block then rolls back every
			// update of the batch.
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
		} finally {
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
	}
	
	
	/** 根据记录的id 删除无效的数据
	 */
	public void deleteByIds(List<Long> userRecordIdList) {
		if(CollectionUtils.isEmpty(userRecordIdList)) {
			return;
		}
		
		Object[] userRecordIdArray = new Object[userRecordIdList.size()];
		
		for(int i = 0; i < userRecordIdList.size(); i++) {
			userRecordIdArray[i] = userRecordIdList.get(i);
		}
		
		StringBuffer sql = new StringBuffer();
		// The leading 0 lets every placeholder be written as ", ?", so ids 7 and 9 give "in ( 0 ,
		// ? , ? )"; the delete is not limited to a page code or user.
		sql.append(" DELETE FROM t_vehicle_report_all_list WHERE  id in ( 0 ");
		for (int i = 0; i < userRecordIdArray.length; i++) {
			sql.append(" , ?  ");
		}
		sql.append(" ) ");
		System.out.println("删除无效sql 为:" + sql);
		for(Object o : userRecordIdArray) {
			System.out.println(o.toString());
		}
		
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			
			// The array has one entry per placeholder, in list order.
			db.execSQL(sql.toString(), userRecordIdArray);
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
		} finally {
			close(null, db);
		}
	}
}
