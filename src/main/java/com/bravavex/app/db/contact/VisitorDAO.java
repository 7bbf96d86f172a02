/*
 * Caches the current user's visitor list per page type in t_visitor and keeps it bounded.
 * saveVisitors first clears either the whole page or only the rows being replaced. It then inserts
 * the new batch in one transaction and finally trims the table to ConfigCons.VISITOR_CACHE_SIZE
 * rows around the end given by the load direction. Each helper opens and closes its own
 * connection, and errors are logged and swallowed.
 */
package com.bravavex.app.db.contact;

import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitorDAO extends BaseDao{
	
	private static final String LOGTAG = "VisitorDAO";

	public VisitorDAO(AppDatabaseHelper database) {
		super(database);
	}
	
	private String insertSql(){
		StringBuffer sql = new StringBuffer();
		
		sql.append(" INSERT INTO  t_visitor (  ");
		sql.append("\tcurr_user_id ,page_code , ");
		sql.append("\tuser_id, nick_name, head_img, signature, bg_image, sex, ");
		sql.append("\tbirthday, constellation, profession, education, vis_time  ");
		// There are 13 placeholders, matching the positions filled by toVisitorParams.
		sql.append(" ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,? )  ");
		
		return sql.toString();
	}
	
	/**
	 * Removes every cached visitor of this page type for currUserId.
	 */
	private void deleteVisitors(ContentType contentType,String currUserId){
		
		SQLiteDatabase database = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append(" DELETE FROM t_visitor  ");
			sql.append(" WHERE  curr_user_id = ? AND page_code = ? ");
			
			database = getWritableDatabase();
			database.execSQL(sql.toString(), new Object[]{currUserId,contentType.getCode()});
			
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			super.close(null, database);
		}
		
		return ;
	}
	
	private void trimVisitors(ContentType contentType,String currUserId , LoadDirection loadDirection){
		
		String symbol;
		String order;
		// For NEW, the newest rows are kept and older ones deleted. For any other direction, the
		// oldest rows are kept and newer ones deleted.
		if (LoadDirection.NEW.equals(loadDirection)){
			symbol = " < ";
			order = " DESC ";
		}
		else{
			symbol = " > ";
			order = " ASC ";
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM t_visitor ");
		sql.append(" WHERE curr_user_id = ? AND page_code = ? ");
		sql.append("   AND  vis_time " + symbol + " ");
		sql.append("   \t\t(  SELECT vis_time  ");
		sql.append(" \t\t\tFROM t_visitor  ");
		sql.append(" \t\t\tWHERE curr_user_id = ? AND page_code = ? ");
		// With LIMIT offset,1 the subquery picks the single vis_time at position
		// VISITOR_CACHE_SIZE-1. With a size of 50 and NEW, it finds the 50th newest time and
		// deletes rows strictly older than it. If fewer rows exist, the subquery yields NULL, the
		// comparison is never true and nothing is deleted. Rows tied on that time are all kept.
		sql.append(" \t\t\tORDER BY vis_time  "+ order);
		sql.append(" \t\t\tLIMIT ?,1 ");
		sql.append("  \t     ) ");
		
		Object[] params = new Object[]{currUserId,contentType.getCode(),
				currUserId,contentType.getCode(),ConfigCons.VISITOR_CACHE_SIZE - 1};
		
		SQLiteDatabase database = null;
		
		try {
			database = getReadableDatabase();
			database.execSQL(sql.toString(), params);
			
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			super.close(null, database);
		}
		
		return ;
	}
	
	
	private void deleteVisitorsByIds(ContentType contentType,String currUserId,List<VisitorsVO> users){
		
		List<Object> visitorIds = new ArrayList<Object>();
		
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM t_visitor  ");
		sql.append(" WHERE  curr_user_id = ? AND page_code = ? ");
		// The literal 0 seeds the IN list, so it is never empty even when users is empty.
		sql.append(" AND user_id IN ( 0 ");
		
		for(VisitorsVO v:users){
			sql.append(" ,? ");
			visitorIds.add(v.getUserId());
		}
		sql.append(" ) ");
		
		// The two WHERE values are inserted ahead of the user IDs to match placeholder order. For
		// two visitors the SQL is "IN ( 0  ,?  ,? )" and the parameters are [currUserId, code,
		// id1, id2].
		visitorIds.add(0, currUserId);
		visitorIds.add(1, contentType.getCode());
		
		Object[] params = new Object[visitorIds.size()];
		for (int i = 0; i < params.length; i++) {
			params[i] = visitorIds.get(i);
		}
		
		SQLiteDatabase database = null;
		
		try {
			database = getWritableDatabase();
			database.execSQL(sql.toString(), params);
			
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			super.close(null, database);
		}
		
		return ;
	}
	
	
	
	private Object[] toVisitorParams(ContentType contentType,String currUserId,VisitorsVO visitor){
		Object[] params = new Object[13];
		
		params[0] = currUserId;
		params[1] = contentType.getCode();
		params[2] = visitor.getUserId();
		params[3] = visitor.getNickName();
		params[4] = visitor.getHeadImg();
		params[5] = visitor.getSignature();
		params[6] = visitor.getBgImage();
		params[7] = visitor.getSex();
		
		// A blank birthday is stored as NULL here, and a non-blank one as epoch milliseconds of
		// the date.
		if (!StringUtils.isBlank(visitor.getBirthday()))
			params[8] = DateUtil.parseDate(visitor.getBirthday(), "yyyy-MM-dd").getTime();
		else
			params[8] = null;
		
		params[9] = visitor.getConstellation();
		params[10] = visitor.getProfession();
		params[11] = visitor.getEducation();
		params[12] = visitor.getVisTime();
		
		return params;
	}
	
	/**
	 * 保存我的访客
	 * @param contentType 页面类型
	 * @param currUserId 当前用户ID
	 * @param loadDirection 加载方向
	 * @param users 访客列表
	 */
	public void saveVisitors(ContentType contentType,String currUserId,LoadDirection loadDirection, List<VisitorsVO> users){
		
		// A NEW load that fills a whole page replaces the page's entire cache. Any smaller or
		// older-direction batch deletes only the visitors it is about to reinsert, so repeated
		// users do not duplicate.
		if (LoadDirection.NEW.equals(loadDirection) && users.size() >= ConfigCons.VISITOR_LOAD_SIZE)
			deleteVisitors(contentType,currUserId);
		else
			deleteVisitorsByIds(contentType ,currUserId ,users);
		
		
		SQLiteDatabase database = null;
		
		try {
			database = getWritableDatabase();
			database.beginTransaction();
			
			String sql = insertSql();
			for(VisitorsVO vuser:users){
				database.execSQL(sql, toVisitorParams(contentType ,currUserId,vuser));
			}
			
			database.setTransactionSuccessful();
			database.endTransaction();
			
			// Trimming runs after the commit on its own connection, so it sees the newly inserted
			// rows.
			trimVisitors(contentType,currUserId,loadDirection);
			
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			// Reached with an open transaction only when an insert failed. Ending it without
			// marking success rolls the batch back, while the earlier delete stays committed.
			if (database != null && database.inTransaction())
				database.endTransaction();
			super.close(null, database);
		}
		
		return ;
	}

}
