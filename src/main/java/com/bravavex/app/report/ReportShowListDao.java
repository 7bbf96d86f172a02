/*
 * Reads and writes a local SQLite cache of report records in table t_report_list, keyed by page
 * code, city code, travel way and optionally route code and go/back type. queryReports pages
 * through the cache newest-first from a given id. saveReports first removes rows that the incoming
 * batch will replace, then inserts each record inside one transaction. It then trims the matching
 * rows down to ConfigCons.POST_CACHE_SIZE. The column list in buildSelectSql, buildInsertSql and
 * buildInsertArgs must stay in the same order, and fillSeatFromCursor reads columns by the same
 * names.
 */
package com.bravavex.app.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportShowListDao extends BaseDao{

	public ReportShowListDao(AppDatabaseHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
	}

	/**
	 * 查询评论数据
	 * @return
	 */
	public List<VehicleSeat> queryReports(ContentType pageCode, String remark, Long cityCode, int travelWay, Long routeCode,
			int goBackType, Long lastId, LoadDirection loadDirection){
		// Returns an empty list when no row matches, but null when building or running the query
		// throws, for example when cityCode is null; callers must tell these two cases apart.
		List<VehicleSeat> reportList = new ArrayList<VehicleSeat>();

		SQLiteDatabase readableDatabase = null;
		Cursor cursor = null;
		long curr = System.currentTimeMillis();
		try {
			// Element 0 is the SQL text and element 1 is the String[] of bound values, as
			// assembled at the end of buildQuery.
			List<Object> query = buildQuery(pageCode, remark, cityCode, travelWay, routeCode, goBackType, lastId, loadDirection);

			readableDatabase = getReadableDatabase();
			String sql = query.get(0).toString();
			
			cursor = readableDatabase.rawQuery(sql, (String[])query.get(1));
			while (cursor.moveToNext()) {
				VehicleSeat report = new VehicleSeat();
				fillSeatFromCursor(cursor, report);

				reportList.add(report);
			}
		} catch (Exception e) {
			reportList = null;
			LogUtil.logError("ReportShowListDao", "", e);
		} finally {
			// Runs on both the success and the failure path, so the cursor and connection are
			// released even when null is returned.
			close(cursor, readableDatabase);
		}

		LogUtil.logInfo("ReportShowListDao", "getPostList："+(System.currentTimeMillis()-curr));
		return reportList;
	}

	private StringBuffer buildSelectSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT  ");
		buffer.append(" \tpage_code,id,station_name , seat ,seat_view, report_type ,report_type_view ,bus_no,bus_id,content, ");
		buffer.append(" \tvalid_count , invalid_count ,comment_type, create_time , ");
		buffer.append("\tcurr_station_name , explain , remark , user_id , ");
		buffer.append("\tnick_name , head_img ,sex, profession,city_code,travel_way,route_code,goBack_type,image_id ");
		buffer.append(" FROM  t_report_list r");
		return buffer;
	}
	/**
	 * Looks up each column index by name for every row, so the names here must match the select
	 * list; page_code is selected but not copied into the record.
	 */
	private void fillSeatFromCursor(Cursor cursor, VehicleSeat seat) {
		seat.setId(cursor.getLong(cursor.getColumnIndex("id")));
		seat.setStationName(cursor.getString(cursor.getColumnIndex("station_name")));
		seat.setSeat(cursor.getInt(cursor.getColumnIndex("seat")));
		seat.setSeatView(cursor.getString(cursor.getColumnIndex("seat_view")));
		seat.setReportType(cursor.getInt(cursor.getColumnIndex("report_type")));
		seat.setReportTypeView(cursor.getString(cursor.getColumnIndex("report_type_view")));
		seat.setBusNo(cursor.getString(cursor.getColumnIndex("bus_no")));
		seat.setBusId(cursor.getString(cursor.getColumnIndex("bus_id")));
		seat.setContent(cursor.getString(cursor.getColumnIndex("content")));
		seat.setValidCount(cursor.getInt(cursor.getColumnIndex("valid_count")));
		seat.setInvalidCount(cursor.getInt(cursor.getColumnIndex("invalid_count")));
		seat.setCommentType(cursor.getInt(cursor.getColumnIndex("comment_type")));
		seat.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		seat.setCurrStationName(cursor.getString(cursor.getColumnIndex("curr_station_name")));
		seat.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
		seat.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		seat.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		seat.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
		seat.setHeadImg(cursor.getString(cursor.getColumnIndex("head_img")));
		seat.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
		seat.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
		seat.setCityCode(cursor.getLong(cursor.getColumnIndex("city_code")));
		seat.setTravelWay(cursor.getInt(cursor.getColumnIndex("travel_way")));
		seat.setRouteCode(cursor.getLong(cursor.getColumnIndex("route_code")));
		seat.setGoBackType(cursor.getInt(cursor.getColumnIndex("goBack_type")));
		seat.setImageId(cursor.getString(cursor.getColumnIndex("image_id")));
	}

	/**
	 * With routeCode 0 and lastId null this binds four values (page code, city, travel way,
	 * limit); with routeCode 7 and lastId 120 on an older load it binds seven and adds "id < ?".
	 */
	private List<Object> buildQuery(ContentType pageCode, String remark, Long cityCode, int travelWay, Long routeCode,
			int goBackType, Long lastId, LoadDirection loadDirection) {
		List<String> args = new ArrayList<String>();
		args.add(""+pageCode.getCode());
		args.add(cityCode.toString());
		args.add(""+travelWay);
		
		StringBuffer selectSql = buildSelectSql();
		selectSql.append(" WHERE page_code = ? ");
		selectSql.append(" AND city_code = ? ");
		selectSql.append(" AND travel_way = ? ");
		// A null or zero route code means every route, and goBackType is then ignored entirely.
		if(routeCode!=null && !routeCode.equals(0L)){
			selectSql.append(" AND route_code = ? ");
			selectSql.append(" AND goback_type = ? ");
			args.add(routeCode.toString());
			args.add(""+goBackType);
		}
		if(lastId!=null && !lastId.equals(0L)){
			// NEW fetches ids above the last one seen; any other direction fetches ids below it.
			// Either way the rows come back in descending id order.
			if(loadDirection.equals(LoadDirection.NEW))
				selectSql.append(" AND id > ?");
			else
				selectSql.append(" AND id < ? ");
			args.add(lastId.toString());
		}
		selectSql.append(" ORDER BY id desc ");
		selectSql.append(" LIMIT ? ");
		// The page size comes from ConfigCons.POST_LOAD_SIZE and is bound as the last placeholder.
		args.add(""+ConfigCons.POST_LOAD_SIZE);
		String[] selectionArgs = new String[args.size()];
		for(int i=0 ; i<args.size() ; i++){
			selectionArgs[i] = args.get(i);
		}
		List<Object> result = new ArrayList<Object>();
		result.add(selectSql.toString());
		result.add(selectionArgs);
		return result;
	}

	/**
	 * 保存评论
	 * @param pageCode
	 * @param Remark
	 * @param reports
	 */
	public void saveReports(ContentType pageCode, String Remark, Long cityCode, int travelWay, Long routeCode,
			int goBackType, LoadDirection loadDirection, List<VehicleSeat> reports) {
		// A null or empty batch leaves the cache untouched, including no trimming.
		if(reports==null || reports.size()==0){
			return;
		}
		SQLiteDatabase writableDatabase = null;
		try{
			// A full page loaded in the NEW direction clears every cached row for this page code,
			// across all cities and routes. Any other batch removes only rows whose ids it is
			// about to insert, so no old copy of a record remains after the insert.
			if(LoadDirection.NEW.equals(loadDirection) && reports.size()>=ConfigCons.POST_LOAD_SIZE){
				deletePageReports(pageCode, Remark);
			}else{
				deleteReportsByIds(pageCode, Remark, reports);
			}
			String sql = buildInsertSql();
			writableDatabase = getReadableDatabase();
			writableDatabase.beginTransaction();
			// A failed insert is logged and skipped, and the transaction still commits with the
			// remaining rows.
			for (int i = 0; i < reports.size(); i++) {
				VehicleSeat post = reports.get(i);
				try{
					writableDatabase.execSQL(sql,buildInsertArgs(post,pageCode,cityCode,travelWay,routeCode,goBackType));
				}catch (Exception e){
					LogUtil.logError("ReportShowListDao","",e);
				}
			}
			// Trimming runs inside the same transaction as the inserts, so it only sees and
			// removes rows together with them.
			deleteOverflowReports(pageCode, Remark, cityCode, travelWay, routeCode, goBackType, loadDirection, writableDatabase);
			writableDatabase.setTransactionSuccessful();
			writableDatabase.endTransaction();
		}catch(Exception e){
			LogUtil.logError("ReportShowListDao", "", e);
		}finally{
			// On an exception before setTransactionSuccessful, this endTransaction rolls back the
			// inserts. The deletions made by deletePageReports or deleteReportsByIds already ran
			// on their own connections and stay.
			if (writableDatabase != null && writableDatabase.inTransaction()) writableDatabase.endTransaction();
			close(null, writableDatabase);
		}
	}

	/**
	 * 方法 - 删除超出需要保留的缓存数据
	 * @param pageCode
	 * @param remark
	 * @param writableDatabase
	 */
	private void deleteOverflowReports(ContentType pageCode,String remark, Long cityCode,int travelWay,Long routeCode,
			int goBackType,LoadDirection loadDirection,SQLiteDatabase writableDatabase) {
		StringBuffer sb = new StringBuffer();
		String idOperator = null;
		String orderByTime = null;
		String condition  = null;
		Object[]  args = null;
		if(LoadDirection.NEW.equals(loadDirection)){
			idOperator = " < ";
			orderByTime = " DESC ";
		}else{
			idOperator = " > ";
			orderByTime = " ASC ";
		}
		if(routeCode!=null && !routeCode.equals(0L)){
			condition = " page_code = ? "
					+ "  AND city_code = ? "
					+ " AND route_code = ? "
					+ " AND goback_type = ? "
					+ " AND travel_way = ?  "
					;
			// The filter appears twice in the statement, once on the outer DELETE and once in the
			// subquery, so its values are listed twice. The final value is the LIMIT offset.
			args = new Object[]{
					pageCode.getCode(),cityCode,routeCode,goBackType,travelWay,
					pageCode.getCode(),cityCode,routeCode,goBackType,travelWay,
					ConfigCons.POST_CACHE_SIZE-1
					};

		}else{
			condition = " page_code = ? "
					+ "  AND city_code = ? "
					+ " AND travel_way = ?  "
					;
			args = new Object[]{
					pageCode.getCode(),cityCode,travelWay,
					pageCode.getCode(),cityCode,travelWay,
					ConfigCons.POST_CACHE_SIZE-1
					};
		}
		String deleteSql = sb
				.append(" DELETE FROM t_report_list  ")
				.append("\tWHERE  "+condition)
				.append(" AND id " + idOperator + " ( ")
				.append("\t\tSELECT id FROM t_report_list ")
				.append("\t\tWHERE "+condition)
				.append("\t\tORDER BY id " + orderByTime)
				.append("\t\tLIMIT ?,1 ")
				.append(" ) ")
				.toString();
		writableDatabase.execSQL(deleteSql,args);

	}


	/**
	 * Builds one placeholder per report after the page code. Three reports give "in ( ? ,? ,? )"
	 * with args [code, id1, id2, id3]. Errors are logged here rather than thrown, so saving
	 * continues.
	 */
	private void deleteReportsByIds(ContentType pageCode, String remark,
			List<VehicleSeat> reports) {
		SQLiteDatabase writableDatabase = null;
		if(reports==null || reports.size()==0){
			return ;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM  t_report_list ");
		sb.append(" WHERE page_code = ? ");
		sb.append(" AND id in ( ");
		for(int i=0;i<reports.size();i++){
			if(i==0){
				sb.append(" ? ");
			}else{
				sb.append(" ,? ");
			}
		}
		sb.append(" ) ");
		
		Object[] args = new Object[reports.size()+1];
		args[0] = pageCode.getCode();
		int i = 1;
		for(VehicleSeat post : reports){
			args[i++] = post.getId();
		}
		try{
			writableDatabase = getReadableDatabase();
			writableDatabase.execSQL(sb.toString(),args);
		}catch (Exception e){
			LogUtil.logError("ReportShowListDao", "", e);
		}finally{
			close(null, writableDatabase);
		}
		
	}

	/**
	 * Order must match the column list in buildInsertSql: page code first, then the record's
	 * fields, then the filter values, and image id last.
	 */
	private Object[] buildInsertArgs(VehicleSeat report,
			ContentType pageCode, Long cityCode, int travelWay, Long routeCode,
			int goBackType) {
		return new Object[]{
				pageCode.getCode() , 
				report.getId() ,report.getStationName() ,report.getSeat() ,report.getSeatView() ,report.getReportType() ,
				report.getReportTypeView() , report.getBusNo() ,report.getBusId() ,report.getContent() ,
				report.getValidCount() , report.getInvalidCount() , report.getCommentType() , report.getCreateTime() ,
				report.getCurrStationName() , report.getExplain() ,
				report.getRemark() , report.getUserId() ,report.getNickName() ,
				report.getHeadImg() ,
				report.getSex() ,report.getProfession() ,
				cityCode ,travelWay ,routeCode ,goBackType, 
				report.getImageId()
		};
	}

	/**
	 * 方法 - 组装insert sql语句
	 * @return
	 */
	private String buildInsertSql() {
		StringBuffer sb = new StringBuffer();
		sb.append(" insert into t_report_list ( ");
		sb.append(" \tpage_code,id,station_name , seat ,seat_view, report_type ,report_type_view ,bus_no,bus_id,content, ");
		sb.append(" \tvalid_count , invalid_count ,comment_type, create_time , ");
		sb.append("\tcurr_station_name , explain , remark , user_id , ");
		sb.append("\tnick_name , head_img ,sex, profession,city_code,travel_way,route_code,goBack_type,image_id ");
		sb.append(" ) values");
		// 27 placeholders, one per listed column.
		sb.append(" (?,?, ?,?, ?,? ,?,? ,?,? ,?,? ,?,? ,?,? ,?,? ,?,? ,?,?,?,? ,?,?,?); ");
		return sb.toString();
	}

	/**
	 * 删除页面缓存评论,全部删除之前那一页的评论数据
	 * @param pageCode
	 * @param remark
	 */
	private void deletePageReports(ContentType pageCode, String remark) {
		// Matches on page code alone. Unlike the other helpers it does not catch errors, so a
		// failure here makes saveReports skip all inserts.
		String sql = " DELETE FROM t_report_list where page_code = ? ";
		SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.execSQL(sql,new Object[]{pageCode.getCode()});
		close(null, writableDatabase);
	}

	public void updateReportStatInfo(String remark, List<VehicleSeat> reportList) {
		if(CollectionUtils.isEmpty(reportList)){
			return ;
		}
		System.out.println("updateReportStatInfo 更新评论信息");
		
	}

	/**
	 * 根据ids删除评论
	 * @param ids
	 */
	public void deleteByIds(List<Long> ids) {
		SQLiteDatabase readableDatabase = null;
		if(CollectionUtils.isEmpty(ids)){
			return;
		}
		Object[] args = new Object[ids.size()];
		for(int i = 0 ; i < ids.size() ; i++){
			args[i] = ids.get(i);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM t_report_list");
		// The literal 0 lets each id be appended as " , ?", so two ids give "in ( 0 , ? , ? )"
		// with exactly as many placeholders as values.
		sb.append(" WHERE  id in ( 0 ");
		for(int i = 0 ; i < args.length ; i ++){
			sb.append(" , ?  ");
		}
		sb.append(" ) ");
		System.out.println("删除无效sql 为:"+sb);
		for(Object i : args){
			System.out.println(i.toString());
		}
		try{
			readableDatabase = getWritableDatabase();
			readableDatabase.execSQL(sb.toString(),args);
		}catch (Exception e){
			LogUtil.logError("ReportShowListDao", "", e);
		}finally{
			close(null, readableDatabase);
		}
	}
	
}
