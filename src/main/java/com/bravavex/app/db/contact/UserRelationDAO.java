/*
 * Keeps a local copy of the current user's relations to other users in t_user_relation. Saving
 * works by replace: deleteRelations first removes any existing rows for the incoming user IDs,
 * then saveRelations inserts the new rows in one transaction. The methods share the private
 * database field, and each method assigns it and closes it before the next one reassigns it.
 * Failures are logged and not rethrown.
 */
package com.bravavex.app.db.contact;

import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRelationDAO extends BaseDao{
	
	private static final String LOGTAG = "UserRelationDAO";
	
	private SQLiteDatabase database = null;

	public UserRelationDAO(AppDatabaseHelper database) {
		super(database);
	}
	
	/**
	 * Removes every relation row stored for currUserId.
	 */
	public void deleteByUser(String currUserId){
		try {
			String sql = "delete from t_user_relation where curr_user_id = ? ";
			Object[] params = new Object[]{currUserId};
			database = getReadableDatabase();
			database.execSQL(sql, params);
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		}finally{
			super.close(null, database);
		}
	}

	
	/**
	 * 保存用户关系
	 */
	public void saveRelations(String currUserId, List<UserMainInfoVO> relations){
		// Returns without writing when the user ID or the list is blank or empty.
		if(CollectionUtils.isBlankOrEmpty(currUserId, relations)){
			return ;
		}
		
		//收集待保存的用户ID
		List<String> users = new ArrayList<String>();
		
		for (UserMainInfoVO relation : relations) {
			LogUtil.logDebug(LOGTAG, "88888888888888   " + CollectionUtils.toJson(relation));
			users.add(relation.getUserId());
		}
		
		//删除已有的用户关系数据
		deleteRelations(currUserId, users);
		
		StringBuffer sql = new StringBuffer();
		
		sql.append(" insert into t_user_relation (  ");
		sql.append(" \tcurr_user_id,follow_type , ");
		sql.append(" \tuser_id,user_type,nick_name,head_img,signature , ");
		sql.append("\tsex,birthday,profession,education,create_time ) ");
		sql.append(" values ( ?,?,?,?,?,?,?,?,?,?,?,? ) ");
		
		try {
			database = getReadableDatabase();
			database.beginTransaction();
			for(UserMainInfoVO relation : relations){
				long createTime = 0l;
				// createTime is parsed with date and time but birthday only with date; a blank
				// value of either is stored as 0.
				if (!CollectionUtils.isBlankOrEmpty(relation.getCreateTime()))
					createTime = DateUtil.parseDate(relation.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
				long birth = 0l;
				if (!CollectionUtils.isBlankOrEmpty(relation.getBirthday()))
					birth = DateUtil.parseDate(relation.getBirthday(), "yyyy-MM-dd").getTime();
				Object[] params  = new Object[]{
						currUserId ,
						relation.getFollowType() ,
						relation.getUserId(),
						relation.getUserType() ,
						relation.getNickName() ,
						relation.getHeadImg(),
						relation.getSignature(),
						relation.getSex(),
						birth,
						relation.getProfession(),
						relation.getEducation(),
						createTime
				};
				database.execSQL(sql.toString(), params);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		} finally{
			// On the exception path the transaction is still open; ending it here without
			// setTransactionSuccessful rolls back the partial inserts before the connection is
			// closed.
			if (database != null && database.isOpen() && database.inTransaction()) {
				database.endTransaction();
			}
			super.close(null, database);
		}
		return ;
	}
	
	public void deleteRelations(String currUserId,List<String> userIds){
		
		StringBuffer sql = new StringBuffer();
		sql.append("delete from t_user_relation where curr_user_id = ? and user_id in ( ");
		
		// Emits one placeholder per ID, for example three IDs give "in (  ?  ,?  ,? )", with four
		// parameters counting currUserId.
		for (int i = 0; i < userIds.size(); i++) {
			if(i == 0){
				sql.append(" ? ");
			}else{
				sql.append(" ,? ");
			}
		}
		
		sql.append(" ) ");
		
		// Slot 0 holds currUserId for the first placeholder, and the IDs follow in list order.
		Object[] params = new Object[userIds.size() + 1];
		int index = 0;
		params[index] = currUserId;
		
		index +=1 ;
		for (String userId : userIds) {
			params[index] = userId;
			index ++;
		}
		
		try {
			
			database = getReadableDatabase();
			database.execSQL(sql.toString(), params);
		} catch (Exception e) {
			LogUtil.logError(LOGTAG, "", e);
		} finally {
			super.close(null, database);
		}
		return ;
	}

}
