/*
 * Caches community topic posts in the local SQLite table t_community_topic_post, with each row
 * scoped by page code, current user id and the city code in effect when it was saved. The save
 * methods first delete the rows a batch overlaps, then insert the batch and trim the cache to a
 * size limit inside one transaction. The query methods read pages back with keyset paging on
 * post_id or post_updatetime. parsePost is the read side of the row mapping; buildInsertSql and
 * buildPostArgs are the write side. Other methods patch counters, publisher details or praise
 * state, or delete rows by id.
 */
package com.bravavex.app.community.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.ImagePraiseDTO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 话题或帖子，SQL查询增加了 和当前登录用户关联的条件
 */
public class CommunityTopicDAO2 extends BaseDao{

	/**
	 * The helper goes to BaseDao, which supplies the inherited getReadableDatabase,
	 * getWritableDatabase, close and cursor getters that every method here relies on.
	 */
	public CommunityTopicDAO2(AppDatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	/**
	 * Only clearAll assigns and uses this shared handle; every other method opens and closes its
	 * own local handle.
	 */
	SQLiteDatabase database ;
	
	/**
	 * Reads columns by name, so each column read here must be present in the SELECT lists of both
	 * query methods. curr_city_code is never read back. Timestamps are stored as epoch
	 * milliseconds and are turned back into "yyyy-MM-dd HH:mm:ss" strings here.
	 */
	private CommunityTopicPost parsePost(Cursor cursor){
		CommunityTopicPost item = new CommunityTopicPost();
		item.setTopicPostId(getLongVal(cursor, "post_id"));
		item.setTopicId(getLongVal(cursor, "topic_id"));
		item.setTopicTitle(getStringVal(cursor, "topic_title"));
		item.setTopicImageId(getStringVal(cursor, "topic_image_id"));
		item.setTopicPostTitle(getStringVal(cursor, "post_title"));
		item.setPostContext(getStringVal(cursor, "post_context"));
		item.setPostImageId(getStringVal(cursor, "post_image_id"));
		item.setPostImageIds(getStringVal(cursor, "post_image_ids"));
		item.setPostPublisherId(getStringVal(cursor, "user_id"));
		item.setPostPublisherImageId(getStringVal(cursor, "head_img"));
		item.setPostPublisherNickName(getStringVal(cursor, "nick_name"));
		item.setPostPublisherSex(getIntegerVal(cursor, "sex"));
		item.setPostPublisherBirthday(getStringVal(cursor, "birthday"));
		item.setPostPublisherProfession(getStringVal(cursor, "profession"));
		item.setTrafficeWay(getIntegerVal(cursor, "traffice_way"));
		item.setTrafficeWayView(getStringVal(cursor, "traffice_way_view"));
		item.setPraiseType(getIntegerVal(cursor, "praise_type"));
		item.setPraiseGoodCount(getIntegerVal(cursor, "praise_good_count"));
		item.setPostCommentCount(getIntegerVal(cursor, "comment_count"));
		item.setPostVisitCount(getIntegerVal(cursor, "visit_count"));
		item.setPostStatus(getIntegerVal(cursor, "post_status"));
		item.setHotStatus(getIntegerVal(cursor, "hot_status"));
		item.setJingHuaStatus(getIntegerVal(cursor, "jing_hua_status"));
		item.setZhiDingStatus(getIntegerVal(cursor, "zhi_ding_status"));
		
		item.setCityCode(getLongVal(cursor, "city_code"));
		item.setLocationAddress(getStringVal(cursor, "location_address"));
		item.setFavoriteType(getIntegerVal(cursor, "favorite_type"));
		item.setPostPublisherAnonymousName(getStringVal(cursor, "anonymous_name"));
		
		item.setRevelationType(getLongVal(cursor, "revelation_type"));
		item.setRevelationTypeView(getStringVal(cursor, "revelation_type_view"));
		
		item.setCityName(getStringVal(cursor, "city_name"));
		item.setSystemType(getIntegerVal(cursor, "system_type"));
		// A stored level of 0 is reported as 1, so level 0 becomes 1 while level 3 stays 3.
		int level = getIntegerVal(cursor, "level");
		item.setLevel(level==0?1:level);
	
		Long postPublishDateTime = getLongVal(cursor, "post_publish_datetime");
		Long postUpdatetime = getLongVal(cursor, "post_updatetime");
		// buildPostArgs writes 0 when a date string is empty, so this zero check turns an absent
		// date back into an unset field instead of the epoch start.
		if(postPublishDateTime != null && !postPublishDateTime.equals(0l))
			item.setPostPublishDateTime(DateUtils.format(postPublishDateTime, "yyyy-MM-dd HH:mm:ss"));
		if(postUpdatetime != null && !postUpdatetime.equals(0l))
			item.setPostLastUpdatetime(DateUtils.format(postUpdatetime, "yyyy-MM-dd HH:mm:ss"));
		
		return item;
	}
	
	/**
	 * Clears the cached rows for one page and user within a topic scope. Topic 7 covers every
	 * topic except 6; any other id matches only itself. It opens its own writable handle, so its
	 * delete commits on its own, before and outside the caller's insert transaction.
	 */
	private void deleteTopicPosts(int pageCode,String currUserId,Long topicId){
		
		String sql ;
		Object[] args;
		if(topicId.longValue()==7L){
			sql  = 
					" DELETE FROM t_community_topic_post WHERE page_code = ? AND curr_user_id = ?   "
					+ " AND topic_id <> 6 " ;
					
			args = new Object[]{pageCode,currUserId};
		}else{
			sql  = 
					" DELETE FROM t_community_topic_post WHERE page_code = ? AND curr_user_id = ?   "
					+ " AND topic_id = ? " ;
					
			args = new Object[]{pageCode,currUserId,topicId};
		}
		
		SQLiteDatabase db = null;
		
		db = getWritableDatabase();
		
		db.execSQL(sql,args);
		close(null, db);
	}
	
	/***
	 * 只保留最新的saveCount条数据。
	 * @param pageCode
	 * @param currUserId
	 * @param topicId
	 * @param direction
	 * @param saveCount
	 * @param db
	 */
	private void trimTopicPosts(int pageCode,String currUserId,Long topicId,LoadDirection direction,int saveCount,SQLiteDatabase db){
		
		// Keeps only saveCount rows in post_id order and deletes the rest, using the caller's
		// handle so the trim joins the caller's transaction. The subquery takes the post_id at
		// offset saveCount-1, which is the last row kept. For example, with direction NEW,
		// saveCount 3 and ids 10,9,8,7,6 in DESC order, the value at offset 2 is 8, so ids below 8
		// (7 and 6) are deleted. Any other direction sorts ASC and keeps the smallest ids. With
		// fewer than saveCount rows the subquery yields NULL and nothing is deleted.
		StringBuffer sql = new StringBuffer();
		
		String sign;
		String order;
		
		if(LoadDirection.NEW.equals(direction)){
			sign = " < ";
			order = " DESC ";
		}else{
			sign = " > ";
			order = " ASC ";
		}
		
		String whereSql;
		Object[] args;
		if(topicId.longValue()==7L){
			whereSql  = " page_code = ? AND curr_user_id = ?  AND topic_id <> 6  ";
					
			// whereSql appears twice in the statement, once in the outer DELETE and once in the
			// subquery, so its values are listed twice, followed by the LIMIT offset. Placeholder
			// order and argument order must stay aligned.
			args = new Object[]{pageCode,currUserId,pageCode,currUserId,saveCount-1};
		}else{
			whereSql = " page_code = ? AND curr_user_id = ? AND topic_id = ?    ";
			
			args = new Object[]{pageCode,currUserId,topicId,pageCode,currUserId,topicId,saveCount-1};
		}
		
		sql.append(" DELETE FROM t_community_topic_post  ");
		sql.append("	WHERE  "+whereSql);
		// Both branches build the same post_id-based statement. trimTopicPostsByUpdateTime is the
		// variant that switches to post_updatetime for topics other than 6.
		if(topicId.longValue()==6L){
			sql.append(" AND post_id " + sign + " ( ");
			
			sql.append("		SELECT post_id FROM t_community_topic_post ");
			sql.append("		WHERE "+whereSql);
			sql.append("		ORDER BY post_id " + order);
			sql.append("		LIMIT ?,1 ");
			
			sql.append(" ) ");
		}else{
			sql.append(" AND post_id " + sign + " ( ");
			
			sql.append("		SELECT post_id FROM t_community_topic_post ");
			sql.append("		WHERE "+whereSql);
			sql.append("		ORDER BY post_id " + order);
			sql.append("		LIMIT ?,1 ");
			
			sql.append(" ) ");
		}
		
		db.execSQL(sql.toString(),args);
	}
	
	/**
	 * Removes cached rows whose post_id matches an incoming post so that re-inserting the batch
	 * does not create duplicates. Errors are logged and swallowed, and the caller still goes on to
	 * insert.
	 */
	private void deleteTopicPostsByIds(int pageCode,String currUserId,final Long topicId,List<CommunityTopicPost> posts){
		if(posts == null || posts.size() == 0) return;
		
		SQLiteDatabase db = null;
			
		StringBuffer sql = new StringBuffer();
		
		sql.append(" DELETE FROM  t_community_topic_post ");
		sql.append(" WHERE page_code = ?  ");
		sql.append(" AND curr_user_id  = ? ");
		
		// index marks where the post ids begin, right after the scope arguments. For three posts
		// outside topic 7, args has 6 slots and the ids fill slots 3, 4 and 5.
		int index = 2;
		
		Object[] args;
		
		if(topicId.longValue()==7L){
			sql.append(" AND topic_id  <> 6 ");
			args = new Object[posts.size()+2];
			args[0] = pageCode;
			args[1] = currUserId;
		}else{
			sql.append(" AND topic_id  = ? ");
			args = new Object[posts.size()+3];
			args[0] = pageCode;
			args[1] = currUserId;
			args[2] = topicId;
			index = 3;
		}
		
		sql.append(" AND post_id in ( ");
		
		// Emits one placeholder per post, comma separated, so their count equals the number of ids
		// bound below.
		for(int i=0;i<posts.size();i++){
			if(i==0)
				sql.append(" ? ");
			else
				sql.append(" ,? ");
		}
		
		sql.append(" ) ");
		
		for (CommunityTopicPost communityTopicPost : posts) {
			args[index] = communityTopicPost.getTopicPostId();
			index++;
		}
		
		try {
			db = getReadableDatabase();
			db.execSQL(sql.toString(),args);
			
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(null, db);
		}
	}

	/**
	 * Returns 38 values in exactly the column order of buildInsertSql, so moving any index shifts
	 * every later column. The last value, currentCityCode, is stored as curr_city_code, which both
	 * query methods filter on.
	 */
	private Object[] buildPostArgs(CommunityTopicPost topicPost,int pageCode,String currUserId,long currentCityCode){
		
		Object[] args = new Object[38];
		
		args[0] = pageCode;
		args[1] = currUserId;
		
		args[2] = topicPost.getTopicPostId();
		
		args[3] = topicPost.getTopicId();
		args[4] = topicPost.getTopicTitle();
		args[5] = topicPost.getTopicImageId();
		
		args[6] = topicPost.getTopicPostTitle();
		args[7] = topicPost.getPostContext();
		
		args[8] = topicPost.getPostImageId();
		args[9] = topicPost.getPostImageIds();
		
		args[10] = topicPost.getPostPublisherId();
		args[11] = topicPost.getPostPublisherNickName();
		args[12] = topicPost.getPostPublisherImageId();
		args[13] = topicPost.getPostPublisherSex();
		args[14] = topicPost.getPostPublisherBirthday();
		args[15] = topicPost.getPostPublisherProfession();
		
		args[16] = topicPost.getTrafficeWay();
		args[17] = topicPost.getTrafficeWayView();
		
		args[18] = topicPost.getPraiseType();
		args[19] = topicPost.getPraiseGoodCount();
		args[20] = topicPost.getPostCommentCount();
		args[21] = topicPost.getPostVisitCount();
		
		args[22] = topicPost.getPostStatus();
		args[23] = topicPost.getZhiDingStatus();
		args[24] = topicPost.getJingHuaStatus();
		args[25] = topicPost.getHotStatus();
		
		// An empty date string is stored as 0, and parsePost reads 0 back as no date.
		long postPublishDateTime = 0;
		if(!StringUtils.isEmpty(topicPost.getPostPublishDateTime())){
			Date d = DateUtils.parse(topicPost.getPostPublishDateTime(),"yyyy-MM-dd HH:mm:ss");
			postPublishDateTime = d.getTime();
		}
		long postLastUpdatetime = 0;
		if(!StringUtils.isEmpty(topicPost.getPostLastUpdatetime())){
			Date d = DateUtils.parse(topicPost.getPostLastUpdatetime(),"yyyy-MM-dd HH:mm:ss");		  
			postLastUpdatetime = d.getTime();
		}
		
		args[26] = postPublishDateTime;
		args[27] = postLastUpdatetime;
		
		args[28] = topicPost.getCityCode();
		args[29] = topicPost.getLocationAddress();
		
		args[30] = topicPost.getFavoriteType();
		
		args[31] = topicPost.getRevelationType();
		args[32] = topicPost.getRevelationTypeView();
		
		args[33] = topicPost.getPostPublisherAnonymousName();
		
		args[34] = topicPost.getLevel();
		args[35] = topicPost.getSystemType();
		args[36] = topicPost.getCityName();
		
		args[37] = currentCityCode;
		
		return args;
	}
	
	/**
	 * Lists 38 columns and 38 placeholders that match the indices of buildPostArgs. This is a
	 * plain INSERT, so duplicates are avoided only by the callers deleting overlapping rows first.
	 */
	private String buildInsertSql(){
		String sql = new StringBuffer()
		.append(" INSERT INTO t_community_topic_post ( ")
		.append(" 	page_code,curr_user_id,post_id, topic_id ,topic_title,topic_image_id,post_title,post_context,post_image_id,post_image_ids, ") 
		.append("	user_id,nick_name,head_img,sex,birthday,profession,")
		.append(" 	traffice_way,traffice_way_view,praise_type,praise_good_count,comment_count,visit_count,")
		.append("	post_status,zhi_ding_status,jing_hua_status,hot_status, ")
		.append(" 	post_publish_datetime,post_updatetime,city_code,location_address,favorite_type,revelation_type,revelation_type_view,anonymous_name,level, ")
		.append(" 	system_type,city_name,curr_city_code ")
		.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ")
		.toString();
		
		return sql;
	}
	
	/**
	 * Works like trimTopicPosts, except that topics other than 6 are trimmed by post_updatetime
	 * instead of post_id. For example, with NEW, saveCount 2 and update times 500,400,300, the
	 * value at offset 1 is 400, so only the row at 300 is deleted. Because the comparison is
	 * strict, every row that shares the boundary time is kept.
	 */
	private void trimTopicPostsByUpdateTime(int pageCode,String currUserId,Long topicId,LoadDirection direction,int saveCount,SQLiteDatabase db){
		
		StringBuffer sql = new StringBuffer();
		
		String sign;
		String order;
		
		if(LoadDirection.NEW.equals(direction)){
			sign = " < ";
			order = " DESC ";
		}else{
			sign = " > ";
			order = " ASC ";
		}
		
		String whereSql;
		Object[] args;
		if(topicId.longValue()==7L){
			whereSql  = " page_code = ? AND curr_user_id = ?  AND topic_id <> 6  ";
					
			args = new Object[]{pageCode,currUserId,pageCode,currUserId,saveCount-1};
		}else{
			whereSql = " page_code = ? AND curr_user_id = ? AND topic_id = ?    ";
			
			args = new Object[]{pageCode,currUserId,topicId,pageCode,currUserId,topicId,saveCount-1};
		}
		
		sql.append(" DELETE FROM t_community_topic_post  ");
		sql.append("	WHERE  "+whereSql);
		if(topicId.longValue()==6L){
			sql.append(" AND post_id " + sign + " ( ");
			
			sql.append("		SELECT post_id FROM t_community_topic_post ");
			sql.append("		WHERE "+whereSql);
			sql.append("		ORDER BY post_id " + order);
			sql.append("		LIMIT ?,1 ");
			
			sql.append(" ) ");
		}else{
			sql.append(" AND post_updatetime " + sign + " ( ");
			
			sql.append("		SELECT post_updatetime FROM t_community_topic_post ");
			sql.append("		WHERE "+whereSql);
			sql.append("		ORDER BY post_updatetime " + order);
			sql.append("		LIMIT ?,1 ");
			
			sql.append(" ) ");
		}
		
		db.execSQL(sql.toString(),args);
	}
	
	/**
	 * Returns up to size rows for the page, user and city within the topic scope, always newest
	 * post_id first. A null or 0 lastTopicPostId loads the first page. NEW then asks for ids above
	 * it; any other direction asks for ids below it. For NEW, because the order is DESC with a
	 * LIMIT, 50 newer rows and size 20 return the 20 highest ids. On any failure it returns an
	 * empty list.
	 */
	public List<CommunityTopicPost> queryPosts(int pageCode,String currUserId,Long currentCityCode,final Long topicId,final Long lastTopicPostId,LoadDirection direction,int size){
		
		StringBuffer sql = new StringBuffer();
		
		sql.append(" SELECT ");
		sql.append(" 	page_code,curr_user_id,post_id, topic_id ,topic_title,topic_image_id,post_title,post_context,post_image_id,post_image_ids, ");
		sql.append("	user_id,nick_name,head_img,sex,birthday,profession,");
		sql.append(" 	traffice_way,traffice_way_view,praise_type,praise_good_count,comment_count,visit_count,");
		sql.append("	post_status,zhi_ding_status,jing_hua_status,hot_status, ");
		sql.append(" 	post_publish_datetime,post_updatetime,city_code,location_address,favorite_type,revelation_type,revelation_type_view,anonymous_name,level, ");
		sql.append(" 	system_type,city_name ");
		sql.append(" FROM t_community_topic_post ");
		sql.append(" WHERE page_code = ? ");
		sql.append(" AND curr_user_id = ? ");
		sql.append(" AND curr_city_code = ? ");
		
		List<String> args = new ArrayList<String>();
		
		// rawQuery accepts only String arguments, so the numbers are turned into text. They must
		// be added in placeholder order: page, user, city, optional topic, optional cursor, then
		// limit.
		args.add(pageCode+"");
		args.add(currUserId);
		args.add(currentCityCode+"");
		
		if(topicId.longValue()==7L){
			sql.append(" AND topic_id <> 6 ");
		}else{
			sql.append(" AND topic_id = ? ");
			args.add(topicId.toString());
		}
		
		// Both branches add the same post_id condition and ordering.
		if(topicId.longValue()==6L){
			if(lastTopicPostId!=null && !lastTopicPostId.equals(0l)){
				if(direction.equals(LoadDirection.NEW)){
					sql.append(" AND post_id > ?");
				}else {
					sql.append(" AND post_id < ? ");
				}
				
				args.add(lastTopicPostId.toString());
			}
			sql.append(" ORDER BY post_id desc ");
		}else{
			if(lastTopicPostId!=null && !lastTopicPostId.equals(0l)){
				if(direction.equals(LoadDirection.NEW)){
					sql.append(" AND post_id > ?");
				}else {
					sql.append(" AND post_id < ? ");
				}
				
				args.add(lastTopicPostId.toString());
			}
			sql.append(" ORDER BY post_id desc ");
		}
		sql.append(" LIMIT ? ");
		args.add(size+"");
		
		String[] ss = new String[args.size()];
		for(int i=0;i<args.size();i++){
			ss[i] = args.get(i);
		}
		
		List<CommunityTopicPost> posts= new ArrayList<CommunityTopicPost>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			
			db = getWritableDatabase();
			
			cursor = db.rawQuery(sql.toString(), ss);
			
			while(cursor.moveToNext()){
				CommunityTopicPost post = parsePost(cursor);
				posts.add(post);
			}
			
		} catch (Exception e) {
			posts = new ArrayList<CommunityTopicPost>();
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(cursor, db);
		}
		
		return posts;
	}
	
	/**
	 * Empties the post table and the topic table for every user and page at once. Failures are
	 * only logged.
	 */
	public void clearAll(){
		try {
			database = getReadableDatabase();
			database.execSQL("DELETE FROM t_community_topic_post ");
			database.execSQL("DELETE FROM t_community_topic ");
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(null, database);
		}
	}

	/***
	 * 保存贴子到DB中
	 * @param currentPage
	 * @param currUserID
	 * @param currentCityCode
	 * @param topicId
	 * @param direction
	 * @param topicPosts
	 * @param closeRefreshCount
	 * @param cacheSize
	 */
	public void saveTopicPosts(int currentPage,String currUserID,Long currentCityCode,final Long topicId,LoadDirection direction,List<CommunityTopicPost> topicPosts,int closeRefreshCount,int cacheSize){
		// The order of steps matters. First the overlap is removed: a NEW batch with at least
		// closeRefreshCount posts wipes the whole scope, while smaller batches or other directions
		// delete only their own ids. Then every post is inserted and the cache is trimmed to
		// cacheSize, both in one transaction. For example, with closeRefreshCount 20, a NEW batch
		// of 20 clears the scope, while a batch of 5 deletes just those 5 ids.
		if(topicPosts == null||topicPosts.size() == 0 ) return;
		
		SQLiteDatabase db = null;
		
		try {
			
			if(LoadDirection.NEW.equals(direction)){
				if(topicPosts.size()>=closeRefreshCount){
					//1.先删除数据
					deleteTopicPosts(currentPage,currUserID,topicId);
				}else{
					deleteTopicPostsByIds(currentPage,currUserID,topicId,topicPosts);
				}
			}else{
				deleteTopicPostsByIds(currentPage,currUserID,topicId,topicPosts);
			}
			
			String sql = buildInsertSql();
			
			db = getReadableDatabase();
			
			db.beginTransaction();
			
			for(CommunityTopicPost topicPost : topicPosts){
				// Each insert has its own try, so a single bad post is logged and skipped without
				// rolling back the rest of the batch.
				try {
					Object[] args = buildPostArgs(topicPost,currentPage,currUserID,currentCityCode.longValue());
					db.execSQL(sql, args);
				} catch (Exception e) {
					LogUtil.logError("CommunityTopicDAO", "", e);
				}
			}
			
			//只保留当前用户最新的cacheSize条数据
			trimTopicPosts(currentPage,currUserID,topicId,direction,cacheSize,db);
			
			db.setTransactionSuccessful();
			
			db.endTransaction();
			
			LogUtil.logError("CommunityTopicDAO", "保存话题贴子数据到本地DB成功");
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			// This runs only if an exception escaped before endTransaction.
			// setTransactionSuccessful was not reached in that case, so ending the transaction
			// here rolls back the inserts and the trim.
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
		
	}
	
	
	/***
	 * DB中替换贴子信息
	 * @param topicPost
	 */
	public void updatePublisherInfo(final CommunityTopicPost topicPost){
		// Rewrites the profile columns on every cached row with this publisher's user_id, across
		// all pages and current users.
		if(CollectionUtils.isEmpty(topicPost)) return;
		
		SQLiteDatabase db = null;
		
		
		String sql = " UPDATE t_community_topic_post SET nick_name = ? ,head_img =  ? ,sex = ? ,birthday = ? ,profession = ? , level = ?"
					+ "WHERE user_id = ? ";
		Object[] args = new Object[]{topicPost.getPostPublisherNickName(),topicPost.getPostPublisherImageId()
		,topicPost.getPostPublisherSex(),topicPost.getPostPublisherBirthday(),topicPost.getPostPublisherProfession()
		,topicPost.getLevel(),topicPost.getPostPublisherId()
		
		};
		
		try {
			db = getWritableDatabase();
			db.execSQL(sql, args);
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(null, db);
		}
	}
	
	
	/**
	 * Applies the server's figures to cached posts in one transaction, matching rows by post_id
	 * only, so every cached copy of a post changes. Topic 2000 updates only post_context. Every
	 * other topic updates counters, statuses, level and the update time, and an empty time is
	 * written as 0. An exception stops the loop before setTransactionSuccessful, so the whole
	 * batch rolls back.
	 */
	public void updatePostStats(String currUserId,List<CommunityTopicPost> topicPosts){
		if(CollectionUtils.isEmpty(topicPosts)) return;
		
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			
			db.beginTransaction();
			
			for (CommunityTopicPost communityTopicPost : topicPosts) {
				if(communityTopicPost.getTopicId().longValue()==2000L){
					String sql = " UPDATE t_community_topic_post SET post_context = ? WHERE post_id = ? ";
					Object[] args = new Object[]{communityTopicPost.getPostContext(),communityTopicPost.getTopicPostId()};
					db.execSQL(sql, args);
				}
				else{
					//帖子最后更新时间
					long postLastUpdatetime = 0;
					if(!StringUtils.isEmpty(communityTopicPost.getPostLastUpdatetime())){
						Date d = DateUtils.parse(communityTopicPost.getPostLastUpdatetime(),"yyyy-MM-dd HH:mm:ss");		  
						postLastUpdatetime = d.getTime();
					}
					
					String sql = " UPDATE t_community_topic_post SET praise_type = ?, praise_good_count = ? "
							+ ",comment_count = ? ,visit_count = ?,favorite_type = ? "
							+ ", zhi_ding_status = ? ,jing_hua_status = ? ,hot_status = ? ,post_updatetime = ?,level = ? "
							+ "WHERE post_id = ? ";
					Object[] args = new Object[]{
							communityTopicPost.getPraiseType(),communityTopicPost.getPraiseGoodCount()
							,communityTopicPost.getPostCommentCount(),communityTopicPost.getPostVisitCount()
							,communityTopicPost.getFavoriteType(),communityTopicPost.getZhiDingStatus()
							,communityTopicPost.getJingHuaStatus(),communityTopicPost.getHotStatus()
							,postLastUpdatetime,communityTopicPost.getLevel()
							,communityTopicPost.getTopicPostId()};
					db.execSQL(sql, args);
				}
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			if(db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
	}
	
	/**
	 * The IN list starts with a literal 0 and then adds one placeholder per id. For example, ids
	 * [5,9] give "in ( 0 , ? , ? )". Rows are removed across all pages and users.
	 */
	public void deletePostsByIds(List<Long> deletePostIds){
		if(CollectionUtils.isEmpty(deletePostIds)) return;
		
		SQLiteDatabase db = null;
		
		Object[] args =  new Object[deletePostIds.size()];
		for(int i=0;i<deletePostIds.size();i++){
			args[i] = deletePostIds.get(i);
		}
		
		StringBuffer b = new StringBuffer();
		
		b.append(" DELETE FROM t_community_topic_post WHERE  post_id in ( 0 ");
		
		for(int i=0;i<args.length;i++){
			b.append(" , ?  ");
		}
		
		b.append(" ) ");
		
		try {
			db = getWritableDatabase();
			db.execSQL(b.toString(), args);
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(null, db);
		}
	}
	
	/**
	 * Works like deletePostsByIds but is limited to one page. args[0] holds pageCode, so the ids
	 * shift up by one: ids [5,9] become {pageCode,5,9}.
	 */
	public void deletePagePostsByIds(List<Long> deletePostIds,int pageCode){
		if(CollectionUtils.isEmpty(deletePostIds)) return;
		
		SQLiteDatabase db = null;
		
		Object[] args =  new Object[deletePostIds.size()+1];
		args[0] = pageCode;
		for(int i=1;i<=deletePostIds.size();i++){
			args[i] = deletePostIds.get(i-1);
		}
		
		StringBuffer b = new StringBuffer();
		
		b.append(" DELETE FROM t_community_topic_post WHERE  page_code = ? AND  post_id in ( 0 ");
		
		for(int i=0;i<deletePostIds.size();i++){
			b.append(" , ?  ");
		}
		
		b.append(" ) ");
		
		try {
			db = getWritableDatabase();
			db.execSQL(b.toString(), args);
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(null, db);
		}
	}
	
	
	/***
	 * 更新图片对应的贴子点赞状态
	 * @param currentReqImagePraises
	 * @param userID
	 */
	public void updateImagePraise(List<ImagePraiseDTO> currentReqImagePraises ,String userID){
		// Updates praise state for each DTO inside one transaction. Rows are matched by
		// post_image_id and curr_user_id, so every cached page copy for that user changes. A null
		// list throws in the loop, and the exception is logged and rolled back.
		SQLiteDatabase db = null;
		
		try {
			db = getReadableDatabase();
			db.beginTransaction();
			
			for(ImagePraiseDTO imagePraiseDTO : currentReqImagePraises){
				int count;
				int praiseType;
				// A cancel subtracts one and sets the type to NO, so a count of 5 becomes 4. Any
				// other operation adds one and sets the type to GOOD.
				if(imagePraiseDTO.getOptType() == PraiseAction.CANCEL.getValue()){
					count = -1;
					praiseType = Evaluation.NO.getValue();
				}else{
					praiseType = Evaluation.GOOD.getValue();
					count = 1;
				}
				String sql = "UPDATE t_community_topic_post SET praise_good_count = praise_good_count + ?"
					+ " , praise_type = ? "
						+ "  WHERE post_image_id = ? "
					+ " AND curr_user_id = ? ";
				db.execSQL(sql, new Object[]{count,praiseType,imagePraiseDTO.getImageId(),userID});
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
	}
	
	
	/**
	 * Works like queryPosts, except that topics other than 6 page and order by post_updatetime,
	 * with lastTopicPostUpdateTime holding epoch milliseconds. For topic 6 it still pages by
	 * post_id, so the cursor argument is compared to a post id. On failure it returns null rather
	 * than an empty list, so callers must check for null.
	 */
	public List<CommunityTopicPost> queryPostsByUpdateTime(int pageCode,String currUserId,Long currentCityCode,final Long topicId,final Long lastTopicPostUpdateTime,LoadDirection direction,int size){
		
		StringBuffer sql = new StringBuffer();
		
		sql.append(" SELECT ");
		sql.append(" 	page_code,curr_user_id,post_id, topic_id ,topic_title,topic_image_id,post_title,post_context,post_image_id,post_image_ids, ");
		sql.append("	user_id,nick_name,head_img,sex,birthday,profession,");
		sql.append(" 	traffice_way,traffice_way_view,praise_type,praise_good_count,comment_count,visit_count,");
		sql.append("	post_status,zhi_ding_status,jing_hua_status,hot_status, ");
		sql.append(" 	post_publish_datetime,post_updatetime,city_code,location_address,favorite_type,revelation_type,revelation_type_view,anonymous_name ,level,");
		sql.append(" 	system_type,city_name ");
		sql.append(" FROM t_community_topic_post ");
		sql.append(" WHERE page_code = ? ");
		sql.append(" AND curr_user_id = ? ");
		sql.append(" AND curr_city_code = ? ");
		
		List<String> args = new ArrayList<String>();
		
		args.add(pageCode+"");
		args.add(currUserId);
		args.add(currentCityCode+"");
		
		if(topicId.longValue()==7L){
			sql.append(" AND topic_id <> 6 ");
		}else{
			sql.append(" AND topic_id = ? ");
			args.add(topicId.toString());
		}
		
		if(topicId.longValue()==6L){
			if(lastTopicPostUpdateTime!=null && !lastTopicPostUpdateTime.equals(0l)){
				if(direction.equals(LoadDirection.NEW)){
					sql.append(" AND post_id > ?");
				}else {
					sql.append(" AND post_id < ? ");
				}
				
				args.add(lastTopicPostUpdateTime.toString());
			}
			sql.append(" ORDER BY post_id desc ");
		}else{
			if(lastTopicPostUpdateTime!=null && !lastTopicPostUpdateTime.equals(0l)){
				//不为空代表有指定时间
				if(direction.equals(LoadDirection.NEW)){
					sql.append(" AND post_updatetime > ?");
				}else {
					sql.append(" AND post_updatetime < ? ");
				}
				args.add(lastTopicPostUpdateTime.toString());
			}
			sql.append(" ORDER BY post_updatetime desc ");
		}
		sql.append(" LIMIT ? ");
		args.add(size+"");
		
		String[] ss = new String[args.size()];
		for(int i=0;i<args.size();i++){
			ss[i] = args.get(i);
		}
		
		List<CommunityTopicPost> posts= new ArrayList<CommunityTopicPost>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Only the SQL text is logged; the bound values are not included.
			LogUtil.logErrorSimple("CommunityTopicDAO", "========POST-SQL: "+sql.toString());
			
			db = getWritableDatabase();
			
			cursor = db.rawQuery(sql.toString(), ss);
			
			while(cursor.moveToNext()){
				CommunityTopicPost post = parsePost(cursor);
				posts.add(post);
			}
			
		} catch (Exception e) {
			posts = null;
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			close(cursor, db);
		}
		
		return posts;
	}
	
	/***
	 * 保存贴子到DB中
	 * @param currentPage
	 * @param currUserID
	 * @param currentCityCode
	 * @param topicId
	 * @param direction
	 * @param topicPosts
	 * @param closeRefreshCount
	 * @param cacheSize
	 */
	public void saveTopicPostsByTime(int currentPage,String currUserID,Long currentCityCode,final Long topicId,LoadDirection direction,List<CommunityTopicPost> topicPosts,int closeRefreshCount,int cacheSize){
		// Follows the same delete, insert and trim flow as saveTopicPosts, but trims by update
		// time, which matches the ordering that queryPostsByUpdateTime reads back.
		if(topicPosts == null||topicPosts.size() == 0 ) return;
		
		SQLiteDatabase db = null;
		
		try {
			
			if(LoadDirection.NEW.equals(direction)){
				if(topicPosts.size()>=closeRefreshCount){
					//1.先删除数据
					deleteTopicPosts(currentPage,currUserID,topicId);
				}else{
					deleteTopicPostsByIds(currentPage,currUserID,topicId,topicPosts);
				}
			}else{
				deleteTopicPostsByIds(currentPage,currUserID,topicId,topicPosts);
			}
			
			String sql = buildInsertSql();
			
			db = getReadableDatabase();
			
			db.beginTransaction();
			
			for(CommunityTopicPost topicPost : topicPosts){
				try {
					Object[] args = buildPostArgs(topicPost,currentPage,currUserID,currentCityCode.longValue());
					db.execSQL(sql, args);
				} catch (Exception e) {
					LogUtil.logError("CommunityTopicDAO", "", e);
				}
			}
			
			//只保留当前用户最新的cacheSize条数据
			trimTopicPostsByUpdateTime(currentPage,currUserID,topicId,direction,cacheSize,db);
			
			db.setTransactionSuccessful();
			
			db.endTransaction();
			
			LogUtil.logError("CommunityTopicDAO", "保存话题贴子数据到本地DB成功");
		} catch (Exception e) {
			LogUtil.logError("CommunityTopicDAO", "", e);
		}finally{
			// This runs only if an exception escaped before endTransaction. It rolls back the
			// inserts and the trim, while the earlier deletes, which ran on their own handles,
			// stay committed.
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
		
	}
}
