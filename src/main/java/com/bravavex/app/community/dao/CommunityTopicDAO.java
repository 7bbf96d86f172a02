/*
 * Caches a list of pinned community posts in the local table t_community_top_topic_post and reads
 * them back. Saving replaces the whole cache: clearAll deletes every row, then each post is turned
 * into a 42-value parameter array by toParams and inserted inside one transaction. Loading runs
 * selectSql and maps each cursor row back into a CommunityTopicPost with readPost. Publish and
 * update times are stored as epoch milliseconds, with 0 meaning unset, and are exposed on the post
 * as "yyyy-MM-dd HH:mm:ss" strings. Connections come from BaseDao and are closed in a finally
 * block after each operation.
 */
package com.bravavex.app.community.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicDAO extends BaseDao{
	
	private static final String LOGTAG = "CommunityTopicDAO";
	
	/**
	 * Instance field used only by clearAll; loadTopPosts and saveTopPosts declare a local of the
	 * same name that hides it.
	 */
	SQLiteDatabase database ;
	
	public CommunityTopicDAO(AppDatabaseHelper database) {
		super(database);
	}
	
	/**
	 * 读出贴子的属性值
	 */
	private CommunityTopicPost readPost(Cursor cur){
		
		CommunityTopicPost post = new CommunityTopicPost();
		
		post.setTopicPostId(getLongVal(cur, "post_id"));
		post.setTopicId(getLongVal(cur, "topic_id"));
		post.setTopicTitle(getStringVal(cur, "topic_title"));
		post.setTopicImageId(getStringVal(cur, "topic_image_id"));
		post.setTopicPostTitle(getStringVal(cur, "post_title"));
		post.setPostContext(getStringVal(cur, "post_context"));
		post.setPostImageId(getStringVal(cur, "post_image_id"));
		post.setPostImageIds(getStringVal(cur, "post_image_ids"));
		post.setPostPublisherId(getStringVal(cur, "user_id"));
		post.setPostPublisherImageId(getStringVal(cur, "head_img"));
		post.setPostPublisherNickName(getStringVal(cur, "nick_name"));
		post.setPostPublisherSex(getIntegerVal(cur, "sex"));
		post.setPostPublisherBirthday(getStringVal(cur, "birthday"));
		post.setPostPublisherProfession(getStringVal(cur, "profession"));
		post.setTrafficeWay(getIntegerVal(cur, "traffice_way"));
		post.setTrafficeWayView(getStringVal(cur, "traffice_way_view"));
		post.setPraiseType(getIntegerVal(cur, "praise_type"));
		post.setPraiseGoodCount(getIntegerVal(cur, "praise_good_count"));
		post.setPostCommentCount(getIntegerVal(cur, "comment_count"));
		post.setPostVisitCount(getIntegerVal(cur, "visit_count"));
		post.setPostStatus(getIntegerVal(cur, "post_status"));
		post.setHotStatus(getIntegerVal(cur, "hot_status"));
		post.setJingHuaStatus(getIntegerVal(cur, "jing_hua_status"));
		post.setZhiDingStatus(getIntegerVal(cur, "zhi_ding_status"));
		post.setCityCode(getLongVal(cur, "city_code"));
		post.setLocationAddress(getStringVal(cur, "location_address"));
		post.setFavoriteType(getIntegerVal(cur, "favorite_type"));
		post.setPostPublisherAnonymousName(getStringVal(cur, "anonymous_name"));
		post.setRevelationType(getLongVal(cur, "revelation_type"));
		post.setRevelationTypeView(getStringVal(cur, "revelation_type_view"));
		post.setCityName(getStringVal(cur, "city_name"));
		post.setSystemType(getIntegerVal(cur, "system_type"));
		Integer level = getIntegerVal(cur, "level");
		// A stored level of 0 is raised to 1, so a row read back never reports level 0.
		if(level ==0){//为0时默认为1
			level =1;
		}
		post.setLevel(level);
		
		Long postPublishDateTime = getLongVal(cur, "post_publish_datetime");
		Long postUpdatetime = getLongVal(cur, "post_updatetime");
		
		// A time is formatted only when it is non-null and non-zero, because toParams writes 0 for
		// a blank date; such posts keep a null date string.
		if (postPublishDateTime != null && !postPublishDateTime.equals(0l))
			post.setPostPublishDateTime(DateUtil.formatDate(postPublishDateTime, "yyyy-MM-dd HH:mm:ss"));
		
		if (postUpdatetime != null && !postUpdatetime.equals(0l))
			post.setPostLastUpdatetime(DateUtil.formatDate(postUpdatetime, "yyyy-MM-dd HH:mm:ss"));
		
		// The column name is date_type, not data_type; it must match the name used in selectSql
		// and insertSql.
		post.setDataType(getIntegerVal(cur, "date_type"));
		post.setShowImg(getStringVal(cur, "show_img"));
		post.setWebUrl(getStringVal(cur, "web_url"));
		post.setWebTitle(getStringVal(cur, "web_title"));
		return post;
	}
	
	/**
	 *  转为插入参数。
	 */
	private Object[] toParams(CommunityTopicPost post,int pageCode,String currUserId,long currCityCode){
		// Position i here must match the i-th column listed in insertSql: 42 values for 42
		// placeholders. Note that nick_name comes before head_img, and zhi_ding_status comes
		// before jing_hua_status and hot_status.
		Object[] params  = new Object[42];
		params[0]  = pageCode;  
		params[1]  = currUserId;  
		params[2]  = post.getTopicPostId();  
		params[3]  = post.getTopicId();  
		params[4]  = post.getTopicTitle();  
		params[5]  = post.getTopicImageId();  
		params[6]  = post.getTopicPostTitle();  
		params[7]  = post.getPostContext();  
		params[8]  = post.getPostImageId();  
		params[9]  = post.getPostImageIds();  
		params[10]  = post.getPostPublisherId();  
		params[11]  = post.getPostPublisherNickName();  
		params[12]  = post.getPostPublisherImageId();  
		params[13]  = post.getPostPublisherSex();  
		params[14]  = post.getPostPublisherBirthday();  
		params[15]  = post.getPostPublisherProfession(); 
		params[16]  = post.getTrafficeWay(); 
		params[17]  = post.getTrafficeWayView(); 
		params[18]  = post.getPraiseType(); 
		params[19]  = post.getPraiseGoodCount(); 
		params[20]  = post.getPostCommentCount();
		params[21] = post.getPostVisitCount();
		params[22] = post.getPostStatus();
		params[23] = post.getZhiDingStatus();
		params[24] = post.getJingHuaStatus();
		params[25] = post.getHotStatus();

		// Blank date strings become 0, which readPost treats as unset when reading the row back.
		long postPublishDateTime = 0l;
		long postUpdatetime = 0l;
		
		if (!StringUtils.isBlank(post.getPostPublishDateTime()))
			postPublishDateTime = DateUtil.parseDate(post.getPostPublishDateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
		
		if (!StringUtils.isBlank(post.getPostLastUpdatetime()))
			postUpdatetime = DateUtil.parseDate(post.getPostLastUpdatetime(), "yyyy-MM-dd HH:mm:ss").getTime();
		
		params[26] = postPublishDateTime;
		params[27] = postUpdatetime;
		params[28] = post.getCityCode();
		params[29] = post.getLocationAddress();  
		params[30] = post.getFavoriteType();
		params[31] = post.getRevelationType();
		params[32] = post.getRevelationTypeView();  
		params[33] = post.getPostPublisherAnonymousName();
		params[34] = post.getLevel();
		params[35] = post.getSystemType();
		params[36] = post.getCityName();
		// Only currCityCode (column curr_city_code) comes from the caller; selectSql does not read
		// it back.
		params[37] = currCityCode;
		params[38] = post.getDataType();
		params[39] = post.getShowImg();
		params[40] = post.getWebUrl();
		params[41] = post.getWebTitle();
		return params;
	}
	
	
	/**
	 * 查询置顶贴子的查询语句
	 */
	private String selectSql(){
		// Has no WHERE clause, so rows for every user and city in the table are returned. The
		// single placeholder is the LIMIT row count.
		StringBuffer sql = new StringBuffer();
		
		sql.append(" SELECT ");
		sql.append(" \tpage_code,curr_user_id,post_id, topic_id ,topic_title,topic_image_id,post_title,post_context,post_image_id,post_image_ids, ");
		sql.append("\tuser_id,nick_name,head_img,sex,birthday,profession,");
		sql.append(" \ttraffice_way,traffice_way_view,praise_type,praise_good_count,comment_count,visit_count,");
		sql.append("\tpost_status,zhi_ding_status,jing_hua_status,hot_status, ");
		sql.append(" \tpost_publish_datetime,post_updatetime,city_code,location_address,favorite_type,revelation_type,revelation_type_view,anonymous_name,level, ");
		sql.append(" \tsystem_type,city_name,date_type,show_img,web_url,web_title ");
		sql.append(" FROM t_community_top_topic_post ");
		// loadTopPosts binds its pageCode argument here, so pageCode caps how many rows are
		// returned.
		sql.append(" LIMIT ? ");
		
		return sql.toString();
	}
	
	
	/**
	 * 插入置顶贴子的插入语句
	 */
	private String insertSql(){
		StringBuffer sql = new StringBuffer();
		
		sql.append(" INSERT INTO t_community_top_topic_post ( ");
		sql.append(" \tpage_code,curr_user_id,post_id, topic_id ,topic_title,topic_image_id,post_title,post_context,post_image_id,post_image_ids, ");
		sql.append("\tuser_id,nick_name,head_img,sex,birthday,profession,");
		sql.append(" \ttraffice_way,traffice_way_view,praise_type,praise_good_count,comment_count,visit_count,");
		sql.append("\tpost_status,zhi_ding_status,jing_hua_status,hot_status, ");
		sql.append(" \tpost_publish_datetime,post_updatetime,city_code,location_address,favorite_type,revelation_type,revelation_type_view,anonymous_name,level, ");
		sql.append(" \tsystem_type,city_name,curr_city_code,date_type,show_img,web_url,web_title ");
		sql.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		
		return sql.toString();
	}
	
	/**
	 * 加载本地数据库里面的置顶贴子
	 */
	public List<CommunityTopicPost> loadTopPosts(int pageCode){
				
		List<CommunityTopicPost> list = new ArrayList<CommunityTopicPost>();
		
		String sql = selectSql();
		
		Cursor cursor = null;
		SQLiteDatabase database = null;
		
		try {
			// rawQuery accepts only String arguments, so the number is passed as text and SQLite
			// applies it as the LIMIT value.
			String[] params = new String[]{String.valueOf(pageCode)};
			database = super.getWritableDatabase();
			cursor = database.rawQuery(sql, params);
			
			while(cursor.moveToNext()){
				list.add(readPost(cursor));
			}
		} catch (Exception e) {
				// Any failure while reading discards rows already mapped, so the caller gets
				// either a complete list or an empty one.
				list =new ArrayList<CommunityTopicPost>();
				LogUtil.logError(LOGTAG, "", e);
		}finally{
			// Closes the cursor and connection on both the success path and the failure path.
			super.close(cursor,database);
		}
		
		LogUtil.logDebug(LOGTAG, "DB\u83b7\u53d6\u9876\u90e8\u5217\u8868 size = " + list.size());
		
		return list;
	}
	
	
	/**
	 * 清空置顶贴子
	 */
	public void clearAll(){
		try {
			// Deletes every row regardless of page, user or city; failures are logged and
			// swallowed.
			database = super.getReadableDatabase();
			String sql = "DELETE FROM t_community_top_topic_post";
			database.execSQL(sql);
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			super.close(null,database);
		}
		return  ;
	}
	
	
	/**
	 * 保存置顶贴子
	 */
	public void saveTopPosts(int pageCode,String currUserId,Long currCityCode,List<CommunityTopicPost> posts){
		
		// A null or empty list returns before clearAll, so the existing cache is kept instead of
		// being wiped.
		if (posts == null || posts.size() == 0)
			return ;
		
		SQLiteDatabase database = null;
		
		try {
			
			//先清空，再插入
			clearAll();
			
			String sql = insertSql();
			
			database = super.getReadableDatabase();
			database.beginTransaction();
			for(CommunityTopicPost post:posts){
				// Per-row failures are logged and skipped, so the transaction still commits the
				// rows that did insert.
				try {
					database.execSQL(sql, toParams(post,pageCode,currUserId,currCityCode));
				} catch (Exception e) {
					LogUtil.logError(LOGTAG, "", e);
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			LogUtil.logDebug(LOGTAG, "\u4fdd\u5b58\u8bdd\u9898\u8d34\u5b50\u6570\u636e\u5230\u672c\u5730DB\u6210\u529f");
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			super.close(null,database);
		}
		return;
	}

}
