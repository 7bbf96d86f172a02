/*
 * Caches a user's Integral records in t_integral_list and pages through them by id.
 * getIntegralList builds a parameterised SELECT through buildQuery and maps each cursor row with
 * readIntegral. saveIntegralList first removes the rows that the incoming page replaces, using
 * deleteByUser or deleteByIds, then inserts the page in one transaction with buildInsertSql and
 * toBindArgs. Each delete helper opens and closes its own database handle before the insert handle
 * is opened, so the deletes are not part of the insert transaction.
 */
package com.bravavex.app.dao3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.user.Integral;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class IntegralDAO extends BaseDao {
	
	public IntegralDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	private StringBuffer buildSelectSql(){
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT  ")
		   .append(" \tuser_id,id,create_time , rule_type ,bill_type, num ,bf_total ,rule_type_name,curr_total,explain, source_id")
		   .append(" FROM  t_integral_list i");
		return sql;
	}
	
	/**
	 * Returns a two-element list: the SQL text at index 0 and a String[] of bind values at index
	 * 1, which getIntegralList casts back. Every bind value is a String, so the cast in the copy
	 * loop holds.
	 */
	private List<Object> buildQuery(String userId, Long id, LoadDirection direction){
		List<Object> args = new ArrayList<Object>();
		args.add(userId);
		StringBuffer sql = buildSelectSql();
		sql.append(" WHERE user_id = ? ");
		// An id of 0 or null means no paging anchor, so the query returns the newest page. For
		// example, id 120 with NEW adds "id > ?" bound to "120", and any other direction adds "id
		// < ?".
		if(id != null && !id.equals(0L)){
			if(direction.equals(LoadDirection.NEW)){
				sql.append(" AND id > ?");
			}else{
				sql.append(" AND id < ? ");
			}
			args.add(id.toString());
		}
		// Both directions sort newest first and stop at INTEGRAL_DETAIL_LIST_LOAD_SIZE rows, so a
		// NEW query returns the highest ids above the anchor.
		sql.append(" ORDER BY id desc ");
		sql.append(" LIMIT ? ");
		args.add(ConfigCons.INTEGRAL_DETAIL_LIST_LOAD_SIZE+"");
		
		String[] aa = new String[args.size()];
		for (int i = 0; i < args.size(); i++) {
			aa[i] = (String) args.get(i);
		}
		
		List<Object> results = new ArrayList<Object>();
		results.add(sql.toString());
		results.add(aa);
		
		return results;
	}
	
	/**
	 * 读取积分明细数据
	 * @param cursor
	 * @param integral
	 */
	private void readIntegral(Cursor cursor, Integral integral){
		integral.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		integral.setId(cursor.getLong(cursor.getColumnIndex("id")));
		integral.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		integral.setRuleType(cursor.getInt(cursor.getColumnIndex("rule_type")));
		integral.setBillType(cursor.getInt(cursor.getColumnIndex("bill_type")));
		integral.setNum(cursor.getInt(cursor.getColumnIndex("num")));
		integral.setBfTotal(cursor.getInt(cursor.getColumnIndex("bf_total")));
		integral.setRuleTypeName(cursor.getString(cursor.getColumnIndex("rule_type_name")));
		integral.setCurrTotal(cursor.getInt(cursor.getColumnIndex("curr_total")));
		integral.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
		integral.setSourceId(cursor.getString(cursor.getColumnIndex("source_id")));
	}
	
	/**
	 * 删除用户积分明细
	 * @param userId
	 */
	private void deleteByUser(String userId){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(" DELETE FROM t_integral_list where user_id = ? ", new Object[]{userId});
		close(null, db);
	}
	
	/**
	 * Builds one placeholder per record. For three records the clause is "id in ( ? ,? ,? )" with
	 * four bind values: the userId first, then the three ids in list order.
	 */
	private void deleteByIds(String userId, List<Integral> iList){
		if(iList == null || iList.size() == 0){
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM  t_integral_list ");
		sql.append(" WHERE user_id = ?  ");
		sql.append(" AND id in ( ");
		for(int i=0; i<iList.size(); i++){
			if(i == 0){
				sql.append(" ? ");
			}else{
				sql.append(" ,? ");
			}
		}
		sql.append(" ) ");
		
		Object[] bindArgs = new Object[iList.size()+1];
		bindArgs[0] = userId;
		int numIndex = 1;
		for (Integral i : iList) {
			bindArgs[numIndex] = i.getId();
			numIndex++;
		}
		
		for (Object o : bindArgs) {
			System.out.println(o == null ? (Object) Integer.valueOf(0) : (Object) o.toString());
		}
		
		SQLiteDatabase db = null;
		// Failures are logged and swallowed, so saveIntegralList still goes on to insert after a
		// failed delete.
		try {
			db = getReadableDatabase();
			db.execSQL(sql.toString(), bindArgs);
		} catch (Exception e) {
			LogUtil.logError("IntegralDAO", "", e);
		} finally {
			close(null, db);
		}
	}
	
	/**
	 * 将实体Integral转为Object[]数组
	 * @param integral
	 * @return
	 */
	private Object[] toBindArgs(Integral integral){
		// The order must match the column list in buildInsertSql, value for value, 11 in all.
		return new Object[]{
				integral.getUserId(),integral.getId(),
				integral.getCreateTime(),integral.getRuleType(),
				integral.getBillType(),integral.getNum(),
				integral.getBfTotal(),integral.getRuleTypeName(),
				integral.getCurrTotal(),integral.getExplain(),
				integral.getSourceId()
		};
	}
	
	private String buildInsertSql(){
		StringBuffer sql = new StringBuffer();
		sql.append(" insert into t_integral_list ( ")
		   .append(" \tuser_id,id,create_time , rule_type ,bill_type, num ,bf_total ,rule_type_name,curr_total,explain, source_id")
		   .append(" ) values (?,?, ?,?, ?,? ,?,? ,?,? ,?); ");
		return sql.toString();
	}
	
	/**
	 * Returns null, not an empty list, when the query throws. An empty list means no rows matched.
	 */
	public List<Integral> getIntegralList(String userId, long id, LoadDirection direction){
		List<Integral> list = new ArrayList<Integral>();
		long t1 = System.currentTimeMillis();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			List<Object> obj = buildQuery(userId, id, direction);
			db = getReadableDatabase();
			c = db.rawQuery(obj.get(0).toString(), (String[])obj.get(1));
			while(c.moveToNext()){
				Integral integral = new Integral();
				readIntegral(c, integral);
				list.add(integral);
			}
		} catch (Exception e) {
			list = null;
			LogUtil.logError("IntegralDAO", "", e);
		} finally {
			close(c, db);
		}
		LogUtil.logInfo("IntegralDAO", "getPostList\uff1a"+(System.currentTimeMillis()-t1));
		return list;
	}
	

	/**
	 * 保存积分明细
	 * @param userId
	 * @param direction
	 * @param iList
	 */
	public void saveIntegralList(String userId, LoadDirection direction, List<Integral> iList) { 
		System.out.println("saveIntegralList");
		if(iList == null || iList.size() == 0){
			return;
		}
		SQLiteDatabase db = null;
		try{
			// A full page of newer rows clears every stored row for the user before inserting. Any
			// smaller or older page deletes only the rows whose ids it carries, so reinserting
			// them does not duplicate them.
			if(LoadDirection.NEW.equals(direction) && iList.size() >= ConfigCons.INTEGRAL_DETAIL_LIST_LOAD_SIZE){
				deleteByUser(userId);
			}else{
				deleteByIds(userId, iList);
			}
			
			String sql = buildInsertSql();
			db = getReadableDatabase();
			db.beginTransaction();
			for (Integral integral : iList) {
				// Each insert has its own try, so one failing record is logged and skipped while
				// the rest still commit with the transaction.
				try {
					// Overwrites the userId on the caller's objects so that every inserted row
					// belongs to the given user.
					integral.setUserId(userId);
					db.execSQL(sql, toBindArgs(integral));
				} catch (Exception e) {
					LogUtil.logError("IntegralDAO", "", e);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogUtil.logError("IntegralDAO", "", e);
		} finally {
			close(null, db);
		}
	}
	
}
