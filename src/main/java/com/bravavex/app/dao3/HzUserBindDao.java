/*
 * Stores a user's bound accounts in the SQLite table t_hzuser_bind, one row per binding, holding
 * the bound account's identity, token pair, expiry values and platform data. Writers open a
 * writable database from the base class and run parameterized statements built by insertSql and
 * buildInsertArgs. Readers turn each result row back into an HZUser through cursorToUser. Errors
 * are logged, not thrown: writers return false and queryByUserId returns null.
 */
package com.bravavex.app.dao3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 用户绑定账号DAO
 */
public class HzUserBindDao extends BaseDao {
	
	public HzUserBindDao(AppDatabaseHelper databaseHelper){
		super(databaseHelper);
	}
	
	
	/**
	 * Any existing row with the same user id and user type is deleted before the insert, so saving
	 * replaces that type's binding instead of adding a second one. The delete and the insert are
	 * not wrapped in a transaction. A null user fails on getUserId; the exception is caught and
	 * the method returns false.
	 */
	public boolean saveUser(HZUser user){
		SQLiteDatabase database = null;
		try{
			database = getWritableDatabase();
			removeBindingByUserType(user.getUserId(), user.getUserType(), database);
			
			database.execSQL(insertSql(), buildInsertArgs(user));
			return true;
		}catch (Exception e) {
			LogUtil.logError("HZUserBindDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
	}
	
	public boolean deleteByUserId(String userId){
		try{
			SQLiteDatabase database = getWritableDatabase();
			database.execSQL("DELETE FROM t_hzuser_bind WHERE user_id = ? ", new Object[]{ userId });
			return true;
		}catch (Exception e) {
			LogUtil.logError("HZUserBindDAO", "", e);
			return false;
		}
	}
	
	public boolean deleteByUserType(String userId, int userType){
		SQLiteDatabase database = null;
		try{
			database = getWritableDatabase();
			removeBindingByUserType(userId, userType, database);
			return true;
		}catch (Exception e) {
			LogUtil.logError("HZUserBindDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
	}
	
	/**
	 * A null or empty list only clears the user's rows. The method then returns true without
	 * checking what deleteByUserId returned.
	 */
	public boolean replaceUsers(String userId, List<HZUser> users){
		if(CollectionUtils.isEmpty(users)){
			deleteByUserId(userId);
			return true;
		}
		
		SQLiteDatabase database = null;
		try{
			database = getWritableDatabase();
			// The delete and every insert commit together. If any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
			// user's previous rows stay in place and the method returns false.
			database.beginTransaction();
			try{
				database.execSQL("DELETE FROM t_hzuser_bind WHERE user_id = ? ", new Object[]{ userId });
				String sql = insertSql();
				for (HZUser user : users) {
					database.execSQL(sql, buildInsertArgs(user));
				}
				database.setTransactionSuccessful();
			}finally{
				database.endTransaction();
			}
			
			return true;
		}catch (Exception e) {
			LogUtil.logError("HZUserBindDAO", "", e);
			return false;
		}finally{
			close(null, database);
		}
	}
	
	/**
	 * Returns an empty list when the user has no rows and null when the query fails, so callers
	 * must handle both cases.
	 */
	public List<HZUser> queryByUserId(String userId){
		List<HZUser> users = new ArrayList<HZUser>();
		Cursor cursor = null;
		SQLiteDatabase mDatabase = null;
		try{
			String sql = selectSql();
			mDatabase = getReadableDatabase();
			cursor = mDatabase.rawQuery(sql, new String[]{ userId });
			while(cursor.moveToNext()){
				users.add(cursorToUser(cursor));
			}
		}catch (Exception e) {
			LogUtil.logError("HZUserBindDAO", "", e);
			users = null;
		}finally{
			close(cursor, mDatabase);
		}
		
		return users;
	}
	
	/**
	 * Used by saveUser and deleteByUserType, which pass in the handle they already opened. The
	 * caller is responsible for closing it.
	 */
	private void removeBindingByUserType(String userId, int userType, SQLiteDatabase database){
		database.execSQL("DELETE FROM t_hzuser_bind WHERE user_id = ? AND user_type = ? ", new Object[]{ userId, userType });
	}
	
	/**
	 * The 14 values bind by position to the 14 placeholders in insertSql, so their order must
	 * match that column list exactly.
	 */
	private Object[] buildInsertArgs(HZUser user){
		if(user == null){
			return null;
		}
		Object[] args = new Object[] {
				user.getUserId(), user.getUserType(), user.getBindType(), user.getHzUserId(), user.getHzNickName(), 
				user.getToken(), user.getTokenSecret(), user.getExpiresIn(), user.getExpiresTime(), 
				user.getPlatformName(), user.getPlatformVersion(), 
				user.getExtension(), user.getRemark(), user.getCreateTime()
		};
		return args;
	}
	
	
	private String selectSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT  ");
		sb.append("\tuser_id, user_type, bind_type, hz_user_id, hz_nick_name, ");
		sb.append("\ttoken, tokenSecret, expires_in, expires_time, ");
		sb.append("\tplatform_name, platform_version, ");
		sb.append("\textension, remark, create_time ");
		sb.append(" FROM t_hzuser_bind  ");
		sb.append(" WHERE user_id = ?  ");
		
		return sb.toString();
	}
	
	private String insertSql(){
		StringBuffer sb = new StringBuffer();
		sb.append(" INSERT INTO  t_hzuser_bind (  ");
		sb.append("\tuser_id, user_type, bind_type, hz_user_id, hz_nick_name, ");
		sb.append("\ttoken, tokenSecret, expires_in, expires_time, ");
		sb.append("\tplatform_name, platform_version, ");
		sb.append("\textension, remark, create_time ");
		sb.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		
		return sb.toString();
	}
	
	/**
	 * Each column is fetched by name, so this mapping does not depend on the column order in
	 * selectSql.
	 */
	private HZUser cursorToUser(Cursor cursor){
		HZUser user = new HZUser();
		user.setUserId(getStringVal(cursor, "user_id"));
		user.setUserType(getIntegerVal(cursor, "user_type"));
		user.setBindType(getIntegerVal(cursor, "bind_type"));
		user.setHzUserId(getStringVal(cursor, "hz_user_id"));
		user.setHzNickName(getStringVal(cursor, "hz_nick_name"));
		user.setToken(getStringVal(cursor, "token"));
		user.setTokenSecret(getStringVal(cursor, "tokenSecret"));
		user.setExpiresIn(getLongVal(cursor, "expires_in"));
		user.setExpiresTime(getLongVal(cursor, "expires_time"));
		user.setPlatformName(getStringVal(cursor, "platform_name"));
		user.setPlatformVersion(getIntegerVal(cursor, "platform_version"));
		user.setExtension(getStringVal(cursor, "extension"));
		user.setRemark(getStringVal(cursor, "remark"));
		user.setCreateTime(getStringVal(cursor, "create_time"));
		return user;
	}

}
