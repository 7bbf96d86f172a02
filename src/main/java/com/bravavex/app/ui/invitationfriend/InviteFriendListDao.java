/*
 * Caches invitation records for each current user in the t_invite_friend_record_list SQLite table
 * and reads them back one page at a time. saveInviteList first either clears the user's rows or
 * removes rows that duplicate the incoming ids. It then inserts the new records in one transaction
 * and trims the table to the cache size, depending on the load direction. getInviteList builds a
 * size-limited query ordered by id descending, filtered by a sort value and direction, and maps
 * each row to an InviteFriendRecord. Every statement is scoped by curr_user_id.
 */
package com.bravavex.app.ui.invitationfriend;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.invitefriend.InviteFriendRecord;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendListDao extends BaseDao{
	
	private static final String TAG = "ReportAllShowListDao";

	public InviteFriendListDao(AppDatabaseHelper databaseHelper) {
		super(databaseHelper);
	}
	
	/**
	 * 光标转换为邀请好友记录
	 * 
	 * @param cursor
	 * @param mInviteFriendRecord
	 */
	private void cursor2InviteFriendRecord(Cursor cursor,
			InviteFriendRecord mInviteFriendRecord) {
		// Columns are looked up by name, so any select list that contains them works. The valid,
		// phone, remark and city_code columns are stored but not copied back here.
		mInviteFriendRecord.setId(cursor.getLong(cursor
				.getColumnIndex("id")));
		mInviteFriendRecord.setUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		mInviteFriendRecord.setUserType(cursor.getInt(cursor
				.getColumnIndex("user_type")));
		mInviteFriendRecord.setNickName(cursor.getString(cursor
				.getColumnIndex("nick_name")));
		mInviteFriendRecord.setSignature(cursor.getString(cursor
				.getColumnIndex("signature")));
		mInviteFriendRecord.setHeadImg(cursor.getString(cursor
				.getColumnIndex("head_img")));
		mInviteFriendRecord.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		mInviteFriendRecord.setCreateTime(cursor.getLong(cursor
				.getColumnIndex("create_time")));
		mInviteFriendRecord.setSortVal(cursor.getLong(cursor
				.getColumnIndex("sort_val")));
	}

	/**
	 * @Title: delExcessReport
	 * @Description: 删除超出存储大小之外的记录
	 * @param userId
	 * @param direction
	 * @param mSqLiteDatabase
	 */
	private void delExcessReport(String userId, LoadDirection direction,
			SQLiteDatabase mSqLiteDatabase) {
		StringBuffer sBuffer = new StringBuffer();
		
		String operator = "";
		String order = "";
		// NEW keeps the highest ids: the subquery finds the id at offset POST_CACHE_SIZE - 1 in
		// descending order, and rows below that id are deleted. For example, with a cache size of
		// 3 and ids 1 to 5, the id at offset 2 is 3, so ids 1 and 2 are deleted. OLD mirrors this
		// in ascending order and keeps the lowest ids.
		if (LoadDirection.NEW.equals(direction)) {// 下拉刷新
			operator = " < ";
			order = " DESC ";
		} else { // 上啦加载更多
			operator = " > ";
			order = " ASC ";
		}
		// If the user has fewer rows than the offset, the subquery yields NULL, the comparison is
		// never true and nothing is deleted.
		sBuffer.append(" DELETE FROM t_invite_friend_record_list  ")
				.append("\tWHERE  curr_user_id = ?  ")
				.append(" AND id " + operator + " ( ")
				.append("\t\tSELECT id FROM t_invite_friend_record_list ")
				.append("\t\tWHERE  curr_user_id = ?  ")
				.append("\t\tORDER BY id " + order)
				.append("\t\tLIMIT ?,1 ").append(" ) ");
		Object[] os = new Object[] { userId, userId, ConfigCons.POST_CACHE_SIZE - 1 };
		// Runs on the caller's handle, inside saveInviteList's open transaction, and is not closed
		// here.
		mSqLiteDatabase.execSQL(sBuffer.toString(), os);
	}

	/**
	 * @Title: deleteExistReport
	 * @Description: 删除已存在的邀请记录
	 * @param userId
	 * @param mInviteFriendRecordList
	 * @return void
	 */
	private void deleteExistReport(String userId,
			List<InviteFriendRecord> mInviteFriendRecordList) {
		// Returning early on empty input also avoids building an empty IN list.
		if (mInviteFriendRecordList == null
				|| mInviteFriendRecordList.size() == 0) {
			return;
		}
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(" DELETE FROM  t_invite_friend_record_list ");
		sBuffer.append(" WHERE curr_user_id = ? ");
		sBuffer.append(" AND id in ( ");
		// There is one placeholder per record. The bind args are the user id followed by each
		// record's id in the same order.
		for (int i = 0; i < mInviteFriendRecordList.size(); i++) {
			if (i == 0)
				sBuffer.append(" ? ");
			else
				sBuffer.append(" ,? ");
		}
		sBuffer.append(" ) ");
		Object[] os = new Object[mInviteFriendRecordList.size() + 1];
		os[0] = userId;
		int i = 1;
		for (InviteFriendRecord mInviteFriendRecord : mInviteFriendRecordList) {
			os[i++] = mInviteFriendRecord.getId();
		}
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = getReadableDatabase();
			sqLiteDatabase.execSQL(sBuffer.toString(), os);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} finally {
			close(null, sqLiteDatabase);
		}
	}
	
	/**
	 * @Title: deleteReportList
	 * @Description: 删除当前用户的全部邀请记录
	 * @param userId
	 * @return void
	 */
	private void deleteReportList(String userId){
		// This is not wrapped in try/finally, so an exception propagates to saveInviteList's
		// catch, which then skips the inserts.
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(" DELETE FROM t_invite_friend_record_list where curr_user_id = ?  ");
		sqLiteDatabase.execSQL(sBuffer.toString(), new Object[]{userId});
		close(null, sqLiteDatabase);
	}

	/**
	 * @Title: getAddInviteParams
	 * @Description: 添加邀请记录的参数
	 * @param mInviteFriendRecord
	 * @param userId
	 * @param cityCode
	 * @return
	 * @return Object[]
	 */
	private Object[] getAddInviteParams(InviteFriendRecord mInviteFriendRecord,String userId,Long cityCode) {
		// The order must match the fourteen columns of getAddInviteSQL. The current user id and
		// cityCode come from the caller, and the rest come from the record.
		Object[] ob = new Object[] {
				mInviteFriendRecord.getId(),
				mInviteFriendRecord.getUserId(),
				userId,
				mInviteFriendRecord.getNickName(),
				mInviteFriendRecord.getHeadImg(),
				mInviteFriendRecord.getUserType(),
				cityCode,
				mInviteFriendRecord.getSignature(),
				mInviteFriendRecord.getType(),
				mInviteFriendRecord.getValid(),
				mInviteFriendRecord.getPhone(),
				mInviteFriendRecord.getRemark(),
				mInviteFriendRecord.getCreateTime(),
				mInviteFriendRecord.getSortVal()
		};
		return ob;
	}

	/**
	 * @Title: getAddInviteSQL
	 * @Description: 添加邀请记录的sql
	 * @return
	 * @return String
	 */
	private String getAddInviteSQL() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(" insert into t_invite_friend_record_list ( ")
				.append(" \tid, user_id, curr_user_id, nick_name, head_img, user_type, city_code, ")
				.append(" \tsignature, type, valid, phone, remark, create_time, sort_val  ")
				.append(" ) values (?,?,?,?,?, ?,?,?,?,?, ?,?,?,? ); ");
		return sBuffer.toString();
	}
	
	/**
	 * Returned as a StringBuffer so that the caller can append the WHERE, ORDER and LIMIT clauses.
	 */
	private StringBuffer getSearchInviteListSQL(){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(" SELECT  ")
			.append(" \tid, user_id, curr_user_id, nick_name, head_img, user_type, city_code, ")
			.append(" \tsignature, type, sort_val, phone, remark, create_time, sort_val  ")
			.append("    FROM  t_invite_friend_record_list  ");
		return sBuffer;
	}
	
	/**
	 * @Title: getSearchReportListSqlAPs
	 * @Description: 查询邀请记录的sql及参数
	 * @param userId
	 * @param sortVal
	 * @param direction
	 * @return
	 * @return List<Object>
	 */
	private List<Object> getSearchReportListSqlAPs(String userId, Long sortVal, LoadDirection direction) {
		// Returns a two-element list: index 0 is the SQL string and index 1 is the String[] of
		// bind args, which is the shape getInviteList casts to. The args are strings because
		// rawQuery takes a String[].
		List<String> sqlParams = new ArrayList<String>();
		sqlParams.add(userId);
		StringBuffer sBuffer = getSearchInviteListSQL();
		sBuffer.append(" WHERE curr_user_id = ? ");
		// A null or zero sortVal means a first page with no sort filter. Otherwise NEW asks for
		// rows with a larger sort_val and OLD asks for smaller ones; for example, OLD with 500
		// returns rows whose sort_val is below 500.
		if(sortVal != null && !sortVal.equals(0L)){
			if(direction.equals(LoadDirection.NEW)){
				sBuffer.append(" AND sort_val > ?");
			}else{
				sBuffer.append(" AND sort_val < ? ");
			}
			sqlParams.add(sortVal.toString());
		}
		// Rows come back with the highest id first, capped at POST_LOAD_SIZE.
		sBuffer.append(" ORDER BY id desc ");
		sBuffer.append(" LIMIT ? ");
		sqlParams.add(ConfigCons.POST_LOAD_SIZE + "");

		String[] sqlParamsNew = new String[sqlParams.size()];
		for(int i=0;i<sqlParams.size();i++){
			sqlParamsNew[i]=sqlParams.get(i);
		}
		List<Object> requestParams = new ArrayList<Object>();
		requestParams.add(sBuffer.toString());
		requestParams.add(sqlParamsNew);
		return requestParams;
	}
	
	/**
	 * @Title: getInviteList
	 * @Description: 查询邀请记录
	 * @param userId
	 * @param sortVal
	 * @param direction
	 * @return
	 * @return List<InviteFriendRecord>
	 */
	public List<InviteFriendRecord> getInviteList(String userId,
			Long sortVal, LoadDirection direction) {
		List<InviteFriendRecord> mInviteFriendRecordList = new ArrayList<InviteFriendRecord>();
		long start = System.currentTimeMillis();
		SQLiteDatabase sqLiteDatabase = null;
		Cursor mCursor = null;
		try {
			List<Object> requestParams = getSearchReportListSqlAPs(userId, sortVal, direction);
			sqLiteDatabase = getReadableDatabase();
			mCursor = sqLiteDatabase.rawQuery(requestParams.get(0).toString(),
					(String[]) requestParams.get(1));
			while (mCursor.moveToNext()) {
				InviteFriendRecord mInviteFriendRecord = new InviteFriendRecord();
				cursor2InviteFriendRecord(mCursor, mInviteFriendRecord);
				mInviteFriendRecordList.add(mInviteFriendRecord);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			// Any failure returns null rather than a partial list. An empty list means the query
			// ran but matched nothing.
			mInviteFriendRecordList = null;
		} finally {
			this.close(mCursor, sqLiteDatabase);
		}
		LogUtil.logInfo(TAG, "getPostList\uff1a" + (System.currentTimeMillis() - start));
		return mInviteFriendRecordList;
	}
	
	/**
	 * @Title: saveInviteList
	 * @Description: 保存邀请记录。加载新数据且数量达到加载阈值时，清空现有缓存；
	 * 				否则删除与返回数据重复的记录；
	 * @param userId
	 * @param cityCode
	 * @param direction
	 * @param mInviteFriendRecordList
	 * @return void
	 */
	public void saveInviteList(String userId, Long cityCode,
			LoadDirection direction,
			List<InviteFriendRecord> mInviteFriendRecordList) {
		if (mInviteFriendRecordList == null
				|| mInviteFriendRecordList.size() == 0) {
			return;
		}
		SQLiteDatabase mSqLiteDatabase = null;
		try {
			String sql = "";
			// A full NEW page, of at least POST_LOAD_SIZE records, replaces the user's whole
			// cache. A shorter NEW page or any OLD page only removes rows whose ids match incoming
			// ones, so the inserts that follow do not duplicate them.
			if(LoadDirection.NEW.equals(direction)&& mInviteFriendRecordList.size()>=ConfigCons.POST_LOAD_SIZE){
				//当加载的数据量大于等于信息阀值时,删除所有缓存
				deleteReportList(userId);
			}else{
				//删除已经存在的相同记录
				deleteExistReport(userId, mInviteFriendRecordList);
			}
			sql = getAddInviteSQL();
			mSqLiteDatabase = getReadableDatabase();
			// The deletes above run on their own handles before this point, while the inserts and
			// the trim share this one transaction.
			mSqLiteDatabase.beginTransaction();
			for (InviteFriendRecord mInviteFriendRecord : mInviteFriendRecordList) {
				// Each insert fails on its own: a bad record is logged and skipped, and the rest
				// still commit.
				try {
					mSqLiteDatabase.execSQL(sql, getAddInviteParams(mInviteFriendRecord,userId,cityCode));
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
			//删除超出规定大小的记录
			delExcessReport(userId,direction,mSqLiteDatabase);
			mSqLiteDatabase.setTransactionSuccessful();
			mSqLiteDatabase.endTransaction();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} finally {
			// Ends a transaction left open when an exception skipped the endTransaction call
			// above. After a normal commit inTransaction is false, so this step is skipped.
			if (mSqLiteDatabase != null && mSqLiteDatabase.inTransaction()) mSqLiteDatabase.endTransaction();
			close(null, mSqLiteDatabase);
		}
	}
}
