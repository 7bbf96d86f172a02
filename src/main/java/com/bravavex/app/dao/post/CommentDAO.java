/*
 * Caches the comments of a post in t_comment, kept apart for each current user, page code and post
 * ID. saveComments does all its work in one transaction: it either wipes the cached page or
 * deletes the incoming IDs, then inserts each comment through buildInsertSql and buildParams, and
 * finally trims the page to the cache size. queryComments reads a page back newest-first relative
 * to a base comment ID. buildComment turns each cursor row back into a CommentVO, and only reply
 * rows get a father comment.
 */
package com.bravavex.app.dao.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 类描述: 评论相关的数据库操作类
 * </p>
 * <p>
 * 缓存逻辑：每页缓存的评论数量由 ConfigCons.COMMENT_CACHE_SIZE 控制；
 * 加载最新评论且返回满一页时，先清除整页缓存，否则只清除重复的评论ID
 * </p>
 * 
 */
public class CommentDAO extends BaseDao {

	public CommentDAO(AppDatabaseHelper helper) {
		super(helper);
	}
	
	/**
	 * 
	* 解析单个评论信息
	* @param rs
	* @return 
	* 返回类型 CommentVO
	 */
	private CommentVO buildComment(Cursor rs)
	{
		CommentVO comment = new CommentVO();
			
		// Column values are read by name through the BaseDao helpers, so the SELECT in
		// queryComments must include every column used here.
		comment.setCommentId(getLongVal(rs, "comment_id"));
		comment.setPostId(getLongVal(rs, "post_id"));
		comment.setUserId(getStringVal(rs, "user_id"));
		comment.setNickName(getStringVal(rs, "nick_name"));
		comment.setHeadImg(getStringVal(rs, "head_img"));
		comment.setOptType(getIntegerVal(rs,  "opt_type"));
		comment.setCommentType(getIntegerVal(rs,  "type"));
			
		comment.setContent(getStringVal(rs, "content"));
		comment.setStatus(getIntegerVal(rs,  "status"));
		comment.setCreateTime(getLongVal(rs, "create_time"));
		
		//回复
		if(comment.getOptType() == OperationType.POST_COMMENT_REPLY.getValue())
		{
			// Only reply rows get a father comment; other rows leave it unset, even though
			// buildParams wrote 0 and empty strings into their father columns.
			CommentVO fatherComment = new CommentVO();
			fatherComment.setCommentId(getLongVal(rs, "father_id"));
			fatherComment.setUserId(getStringVal(rs, "father_userId"));
			fatherComment.setNickName(getStringVal(rs, "father_nickName"));
			fatherComment.setHeadImg(getStringVal(rs, "father_headImg"));
			
			comment.setFatherComment(fatherComment);
		}
		return comment;
	}
	
	/**
	 * 
	* 按页面清除评论 
	* @param contentType
	* @param currUserId
	* @param postId
	* @param database
	* 返回类型 void
	 */
	private void deleteByPage(ContentType contentType , 
			String currUserId , Long postId , SQLiteDatabase database){

		// Removes every cached comment for this user, page and post, whatever the load direction
		// was.
		StringBuffer sql = new StringBuffer() ; 
		sql.append(" DELETE FROM t_comment  ")
			.append(" WHERE  curr_user_id = ? AND page_code = ? AND post_id = ? ") ;
		
		Object[] param = {currUserId , contentType.getCode() , postId} ;
		
		database.execSQL(sql.toString() , param);
	}
	
	/**
	 * 
	* 清理一页的缓存数据
	* @param contentType
	* @param currUserId
	* @param postId
	* @param loadDirection
	* @param database
	* 返回类型 void
	 */
	private void trimComments(ContentType contentType ,String currUserId , 
			Long postId , LoadDirection loadDirection , SQLiteDatabase database){
		
		//排序方向
		String order = "" ; 
		//符号
		String operate="" ;
		// For NEW the newest COMMENT_CACHE_SIZE rows are kept and smaller IDs are deleted; any
		// other direction, null included, keeps the oldest rows and deletes larger IDs. Example
		// with a cache size of 3 and cached IDs 10, 9, 8, 7, 6 under NEW: the subquery sorts DESC
		// and skips 2 rows with LIMIT 2,1, picks 8, and so 7 and 6 are deleted. With fewer rows
		// than the cache size the subquery yields no row, the comparison is NULL, and nothing is
		// deleted.
		if (LoadDirection.NEW.equals(loadDirection)) {
			operate = " < ";
			order = " DESC "; 
		}else {  
			operate = " > ";
			order = " ASC ";
		}
		
		//排序，取一个
		StringBuffer orderSql = new StringBuffer()
			.append("   \t\t(  SELECT comment_id  ") 
			.append(" 			FROM t_comment  ") 
			.append(" 			WHERE curr_user_id = ? AND page_code = ? AND post_id = ?  ") 
			.append(" 			ORDER BY comment_id  "+order)
			.append(" 			LIMIT ?,1 ") 
			.append("  	     ) ") ; 
		
		StringBuffer sql = new StringBuffer()
							.append(" DELETE FROM t_comment ")
							.append(" WHERE curr_user_id = ? AND page_code = ? AND post_id = ?  ")
							.append("   AND  comment_id "+operate+" ") 
							.append(orderSql) ; 
		
		// Placeholders are bound in text order: the outer WHERE's three values first, then the
		// subquery's three, then the LIMIT offset, which is COMMENT_CACHE_SIZE-1 because the
		// offset is zero-based.
		Object[] params = {currUserId , contentType.getCode() , postId , 
				currUserId , contentType.getCode() , postId  , ConfigCons.COMMENT_CACHE_SIZE-1};
		
		database.execSQL(sql.toString(), params);
	}
	
	private void deleteByIds(ContentType contentType ,String currUserId , 
			Long postId , List<CommentVO> comments , SQLiteDatabase database){
		
		//转List
		List<Object> params = new ArrayList<Object>();
		
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM t_comment  ");
		sql.append(" WHERE  curr_user_id = ? AND page_code = ? AND post_id = ?  ");
		// The literal 0 opens the IN list so the SQL stays valid even when no comment IDs are
		// appended after it.
		sql.append(" AND comment_id IN ( 0 ");
		
		for (CommentVO comment : comments) {
			
			sql.append(" ,? "); 
			params.add(comment.getCommentId());
		}
		sql.append(" ) ");
		
		// The three header values are inserted at the front after the loop because the comment IDs
		// were added first, and the list order must match the placeholder order.
		params.add(0, currUserId);
		params.add(1,contentType.getCode());
		params.add(2,postId);
		
		//再转数组
		Object[] destParams = new Object[params.size()];  
		for (int i = 0; i < destParams.length; i++) {
			destParams[i] = params.get(i);
		}
		
		database.execSQL(sql.toString(), destParams);
	}
	
	/**
	 * 
	* 构造插入sql的参数
	* @param contentType
	* @param currUserId
	* @param comment
	* @return 
	* 返回类型 Object[]
	 */
	private Object[] buildParams(ContentType contentType , String currUserId ,CommentVO comment){
		
		// Indexes 0 to 15 match the 16 columns of buildInsertSql in order; changing one side means
		// changing the other.
		Object[] params = new Object[16];
		
		params[0] = currUserId; 
		params[1] = contentType.getCode();
		
		params[2] = comment.getCommentId();
		params[3] = comment.getPostId();
		
		params[4] = comment.getUserId();
		params[5] = comment.getNickName();
		params[6] = comment.getHeadImg();
		
		params[7] = comment.getOptType();
		params[8] = comment.getCommentType();
		
		params[9] = comment.getContent();
		CommentVO fatherComment = comment.getFatherComment();
		
		if (comment.getOptType() == OperationType.POST_COMMENT_REPLY.getValue()
				&& fatherComment != null) {
			params[10] = fatherComment.getCommentId();
			params[11] = fatherComment.getUserId();
			params[12] = fatherComment.getNickName();
			params[13] = fatherComment.getHeadImg();
			
		} else {
			// Non-reply comments, and replies with no father comment, store 0 and empty strings in
			// the four father columns.
			params[10] = 0;
			params[11] = "";
			params[12] = "";
			params[13] = "";
		}
		
		params[14] = comment.getStatus();
		params[15] = comment.getCreateTime();	
		
		return params ;
	}
	
	/**
	 * 
	* 构造插入语句
	* @return 
	* 返回类型 String
	 */
	private String buildInsertSql(){
		
		StringBuffer sql = new StringBuffer();
		sql.append(" INSERT INTO t_comment (  ");
		sql.append("	curr_user_id, page_code, ");
		sql.append("	comment_id, post_id, ");
		sql.append("	user_id, nick_name, head_img, ");
		sql.append("	opt_type, type, content, ");
		sql.append("	father_id, father_userId, father_nickName, father_headImg, ");
		sql.append("	status, create_time  ");
		// Sixteen placeholders, bound positionally by buildParams.
		sql.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) ");
		
		return sql.toString() ;
	}
	
	/**
	 * 
	* 查询评论列表
	* @param contentType
	* @param currUserId
	* @param postId
	* @param loadDirection 加载方向
	* @param baseCommentId 基准评论ID
	* @return 
	* 返回类型 List<CommentVO>
	 */
	public List<CommentVO> queryComments(ContentType contentType, String currUserId, Long postId,
			LoadDirection loadDirection, Long baseCommentId) { 

		// Every argument is turned into a String because rawQuery only takes a String array.
		StringBuffer sql = new StringBuffer() ;  
		List<String> paramList = new ArrayList<String>() ;
		//拼接查询列
		sql.append(" SELECT ") ;
		sql.append("	comment_id, post_id, ") ;
		sql.append("	user_id, nick_name, head_img, opt_type, type, content, ") ;
		sql.append("	father_id, father_userId, father_nickName, father_headImg, ") ;
		sql.append("	status, create_time  ") ;
		
		//from
		sql.append(" FROM t_comment ") ;
		
		//拼接查询条件
		sql.append(" WHERE curr_user_id = ? AND page_code = ? AND post_id= ? ") ;
		
		//起始ID
		if (baseCommentId != null && !baseCommentId.equals(0L)) {
			
			// OLD asks for comments older than the base ID, and any other direction asks for newer
			// ones. A null or 0 base ID adds no bound, so the newest page is returned.
			if (LoadDirection.OLD.equals(loadDirection)) {
				sql.append(" AND comment_id < ? ");
			}else
			{
				sql.append(" AND comment_id > ? ");
			}
			
			paramList.add(baseCommentId.toString());
		}
		//排序
		sql.append(" ORDER BY comment_id DESC   ") ;
		//设置查询条数
		sql.append(" LIMIT ?   ") ;

		// The key values go to the front because the base ID may already be in the list, and the
		// LIMIT value COMMENT_LOAD_SIZE goes last to match the final placeholder.
		paramList.add(0, currUserId);
		paramList.add(1, contentType.getCode() + "");
		paramList.add(2, postId.toString());
		paramList.add(ConfigCons.COMMENT_LOAD_SIZE+"");

		final String[] params = new String[paramList.size()];
		for (int i = 0; i < params.length; i++) {
			params[i] = paramList.get(i) ;
		}
		
		final List<CommentVO> comments = new ArrayList<CommentVO>();
		SQLiteDatabase database = null;
		Cursor rs = null;
		try {
			database = getReadableDatabase();
			rs = database.rawQuery(sql.toString(), params);
			while (rs.moveToNext()) {
				comments.add(buildComment(rs));
			}
			return comments;
		} catch (Exception e) {
			LogUtil.logError("CommentDAO", "", e);
			// Failure returns null rather than an empty list, so callers can tell an error apart
			// from "no cached comments".
			return null;
		} finally {
			close(rs, database);
		}
	}
	
	/**
	 * 
	* 清空评论信息
	* 
	* 返回类型 void
	 */
	public void clearAll(){
		
		// Deletes the rows of every user, page and post, not just one page.
		final String sql = new StringBuffer()
			.append(" DELETE FROM t_comment  ").toString() ;
		
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase();
			database.execSQL(sql);
		} catch (Exception e) {
			LogUtil.logError("CommentDAO", "", e);
		} finally {
			close(null, database);
		}
	}

	/**
	 * 
	* 保存动态评论列表
	* @param contentType
	* @param currUserId
	* @param postId
	* @param loadDirection
	* @param comments 
	* 返回类型 void
	 */
	public void saveComments(ContentType contentType,String currUserId, Long postId,
			LoadDirection loadDirection, List<CommentVO> comments) {
		
		// Nothing to save, so the database is never opened.
		if (CollectionUtils.isEmpty(comments)) {
			return;
		}
		
		final String sql = buildInsertSql();

		SQLiteDatabase database = null;
		try {
			// Inside one transaction: a NEW load that fills a whole COMMENT_LOAD_SIZE page
			// replaces the cached page; a shorter page, or any other direction, only deletes the
			// rows whose IDs are about to be inserted, so re-inserting them does not duplicate.
			database = getWritableDatabase();
			
			//事物开始
			database.beginTransaction();
			
			//新评论加载
			if (LoadDirection.NEW.equals(loadDirection) 
					&& comments.size() >= ConfigCons.COMMENT_LOAD_SIZE) {
				//每页只保存一份数据 
				
				//清除整页缓存
				deleteByPage(contentType, currUserId, postId , database);
			}else {
				//清除重复的评论id
				deleteByIds(contentType, currUserId, postId, comments, database);
			}
			
			//逐个插入
			for(CommentVO comment : comments){
				//构造动态参数
				final Object[] params = buildParams(contentType, currUserId, comment) ;
				//插入
				database.execSQL(sql , params );
			}
			
			//控制缓存大小
			trimComments(contentType, currUserId, postId, loadDirection, database);
			
			// If any step throws, this line is skipped and the finally block ends the transaction
			// unsuccessfully, which rolls back the deletes, inserts and trim together. After a
			// normal end here, inTransaction() is false, so the transaction is not ended twice.
			database.setTransactionSuccessful();
			//结束事物
			database.endTransaction();
			
		} catch (Exception e) {
			LogUtil.logError("CommentDAO", "", e);
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			close(null, database);
		}
		
	}
	

}
