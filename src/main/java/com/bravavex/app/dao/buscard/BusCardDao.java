/*
 * Stores bus cards and caches their consumption records in SQLite through the connection helpers
 * inherited from BaseDao. Each public method opens its own database handle and closes it in a
 * finally block, logging and swallowing any exception. Saving consumptions first clears
 * overlapping or stale rows, then inserts the new page and trims the card's cache to a fixed size
 * in one transaction. Queries return one page, newest first, optionally bounded by a time cursor
 * in the requested load direction.
 */
package com.bravavex.app.dao.buscard;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.domain.card.BusCardConsumption;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交卡
 * 公交卡消费数据库操作
 */
public class BusCardDao extends BaseDao {

    public BusCardDao(AppDatabaseHelper dbHelper) {
    	super(dbHelper);
    }
	
	/**
	 * 保存公交卡
	 * 
	 * @param card 公交卡对象
	 */
	public boolean saveCard(BusCard card) {
		// A null card saves nothing and reports false.
		if(null == card){
			return false;
		}
		
		// Replacing a card is done as delete-then-insert; the delete runs and closes its own
		// connection before the insert, so the two steps are not atomic.
		deleteByCardId(card.getCardId());
		
		SQLiteDatabase sdb = null;
		boolean bool = false;
		try {
			sdb = getWritableDatabase();
			String sql = insertCardSql();
			Object[] sqlArgs = cardArgs(card);
			sdb.execSQL(sql,sqlArgs);
			bool = true;
		} catch (Exception e) {
			LogUtil.e("BusCardDAO","", e);
		} finally {
			// 关闭数据库
			close(null, sdb);
		}
		return bool;
	}
	
	/**
	 * 查询消费记录
	 * @param cardId 卡号
	 * @param condTime 查询条件
	 * @param load_dir 查询方向
	 * @return 消费记录
	 */
	public List<BusCardConsumption> queryConsumptions(Long cardId, Long condTime,
			LoadDirection load_dir) {
		// 查询数据库
		Cursor cursor = null;
		SQLiteDatabase sdb = null;
		List<BusCardConsumption> consumptions = new ArrayList<BusCardConsumption>();
		try {
			// The builder returns a two-element list, the SQL text at index 0 and a String[] of
			// bind values at index 1, which is why the cast below depends on that order.
			List<Object> consumptionQuery = buildConsumptionQuery(cardId,condTime,load_dir);
			sdb = getReadableDatabase();
			cursor = sdb.rawQuery(consumptionQuery.get(0).toString(), (String[]) consumptionQuery.get(1));
			while (cursor.moveToNext()) {
				consumptions.add(toConsumption(cursor));
			}
			return consumptions;
		} catch (Exception e) {
			LogUtil.e("BusCardDAO","", e);
		} finally {
			// 关闭记录指针
			close(cursor, sdb);
		}
		// Null, not an empty list, is returned whenever an exception was logged, such as a null
		// cardId failing in the builder; callers must tell the two apart.
		return null;
	}

	/**
	 * 保存消费记录，并清理超出缓存条数的旧记录
	 */
	public boolean saveConsumptions( Long cardId, LoadDirection load_dir, List<BusCardConsumption> consumptions) {
		if(CollectionUtils.isEmpty(consumptions)){
			return false;
		}
		// After a non-empty list, true is returned whenever the code reaches the end, including
		// when an exception was logged and caught below.
		try{
			//如果是新数据 并且 条数达到查询上限，直接全部删除
			if (LoadDirection.NEW.equals(load_dir) && consumptions.size() >= ConfigCons.BUSCARD_LIST_SEARCH_SIZE) {
				deleteConsumptionsByCardId(cardId);
			}else{
				deleteConsumptionsByIds(consumptions);
			}
			// 清理完缓存插入数据
			SQLiteDatabase sdb = getReadableDatabase();
			// The deletes above ran on their own connections before this transaction, so they stay
			// applied even if an insert here fails and rolls back.
			sdb.beginTransaction();
			try {
			String insertSql = insertConsumptionSql();
			Object[] sqlArgs = null;
			for (BusCardConsumption consumption : consumptions) {
				sqlArgs = consumptionArgs(consumption);
				sdb.execSQL(insertSql,sqlArgs);
			}
			// Trimming runs inside the same transaction so the inserted rows and the trim commit
			// together.
			deleteOldConsumptions(cardId,load_dir,sdb);
			sdb.setTransactionSuccessful();
			} finally {
				sdb.endTransaction();
				// 关闭数据库
				close(null, sdb);
			}
		}catch(Exception ex){
			LogUtil.e("BusCardDAO","", ex);
		}
		return true;
	}
	
	/**
	 * 根据需要保留记录条数，删除旧的记录
	 */
	private void deleteOldConsumptions(Long cardId, LoadDirection load_dir, SQLiteDatabase db) {
		// The subquery picks the cache-size-th row ordered by time, and rows beyond it in that
		// order are deleted. Example with a cache size of 3 and direction NEW: DESC order with
		// offset 2 gives the third-newest time, and rows older than it go, keeping the newest
		// three. Otherwise ASC with ">" keeps the oldest three. Rows that share the pivot time are
		// kept, so more than the cache size can remain. With fewer rows than the cache size the
		// subquery yields NULL, the comparison is never true and nothing is deleted.
		String op = " > ";
		String sort = " ASC ";
		if(LoadDirection.NEW.equals(load_dir)){
			op = " < ";
			sort = " DESC ";
		}
		StringBuffer deleteOldSql = new StringBuffer();
		deleteOldSql.append(" DELETE FROM t_bus_card_consumption  ");
		deleteOldSql.append("\tWHERE  card_id = ? ");
		deleteOldSql.append(" AND consumption_time " + op + " ( ");
		deleteOldSql.append("\t\tSELECT consumption_time FROM t_bus_card_consumption ");
		deleteOldSql.append("\t\tWHERE  card_id = ? ");
		deleteOldSql.append("\t\tORDER BY consumption_time " + sort);
		deleteOldSql.append("\t\tLIMIT ?,1 ");
		deleteOldSql.append(" ) ");
        Object[] sqlArgs = new Object[] { cardId, cardId, ConfigCons.BUSCARD_LIST_CACHE_SIZE -1} ;
        db.execSQL(deleteOldSql.toString(), sqlArgs);
	}
	
    /**
     * 根据主键批量删除记录
     */
    private void deleteConsumptionsByIds(List<BusCardConsumption> consumptions) {
		if(CollectionUtils.isEmpty(consumptions)){
			return;
		}
    	// One placeholder is emitted per record, giving "id in ( ? ,? ,? )" for three records, and
    	// the ids are bound in the same order.
    	StringBuffer delsql = new StringBuffer();
		delsql.append(" DELETE FROM  t_bus_card_consumption ");
		delsql.append(" WHERE id in ( ");
		for(int i=0;i<consumptions.size();i++){
			if(i==0){
				delsql.append(" ? ");
			}else{
				delsql.append(" ,? ");
			}
		}
		delsql.append(" ) ");
		
		Object[] sqlArgs = new Object[consumptions.size()] ;
		int index = 0;
		for(BusCardConsumption consumption : consumptions){
			sqlArgs[index++] = consumption.getId();
		}
		// 清空缓存数据
        SQLiteDatabase sdb = null;
        try {
            sdb = getReadableDatabase();
            sdb.execSQL(delsql.toString(), sqlArgs);
        } catch (Exception e) {
        	LogUtil.e("BusCardDAO","", e);
        } finally {
            // 关闭数据库
            close(null, sdb);
        }
    }
	
	/**
	 * 根据卡号删除公交卡
	 */
	public void deleteByCardId(Long card_id) {
		SQLiteDatabase sdb = null;
		try {
			sdb = getWritableDatabase();
			String delete = "DELETE FROM t_bus_card WHERE card_id = ? ";
			sdb.execSQL(delete, new Object[] { card_id });
		} catch (Exception e) {
			LogUtil.e("BusCardDAO","", e);
		} finally {
			// 关闭数据库
			close(null, sdb);
		}
	}
	/**
	 * 根据公交卡id 删除消费记录
	 */
	public void deleteConsumptionsByCardId(Long card_id) {
		SQLiteDatabase sdb = null;
		try {
			sdb = getWritableDatabase();
			String delete = " DELETE FROM t_bus_card_consumption WHERE card_id = ? ";
			sdb.execSQL(delete, new Object[] { card_id });
		} catch (Exception e) {
			LogUtil.e("BusCardDAO","", e);
		} finally {
			// 关闭数据库
			close(null, sdb);
		}
	}
	
	/**
	 * Values must follow the column order of insertCardSql exactly; both hold eleven entries.
	 */
	private Object[] cardArgs(BusCard card) {
		Object[] sqlArgs = null;
		sqlArgs = new Object[]{
			card.getCardId(),
			card.getCardNo(),
			card.getUserId(),
			card.getCityCode(),
			
			card.getCardType(),
			card.getBalance(),
			card.getConsumptionTime(),
			card.getValidityTime(),
			
			card.getStatus(),
			card.getRemark(),
			card.getUpdateTime()
		};
		return sqlArgs;
	}

	private String insertCardSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO t_bus_card ( ");
		buffer.append(" \tcard_id, card_no, user_id ,city_code ,card_type , ");
		buffer.append(" \tbalance, consumption_time ,validity_time , ");
		buffer.append(" \tstatus, remark, update_time ");
		buffer.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,? )");
		return buffer.toString();
	}
	
	/**
	 * 构建消费记录查询，返回 [SQL, 参数数组]
	 */
	private List<Object> buildConsumptionQuery( Long cardId, Long condTime, LoadDirection load_dir) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT ");
		sql.append(" \tid, card_id, ");
		sql.append(" \tbf_balance, balance, type, recharge, consumption, ");
		sql.append(" \tbf_consumption_time, consumption_time, remark, create_time ");
		sql.append(" FROM  t_bus_card_consumption ");
		sql.append(" WHERE card_id = ? ");
		
		List<String> sqlArgs = new ArrayList<String>();
		// A null cardId throws here.
		sqlArgs.add(cardId.toString());
		if (condTime != null && !condTime.equals(0L)) {
			if(load_dir.equals(LoadDirection.NEW)){
				sql.append(" AND consumption_time > ?");
			}else{
				sql.append(" AND consumption_time < ? ");
			}
			sqlArgs.add(condTime.toString());
		}
		sql.append(" ORDER BY consumption_time DESC ");
		sql.append(" LIMIT ? ");
		sqlArgs.add(ConfigCons.BUSCARD_LIST_SEARCH_SIZE+"");
		String[] sqlargs = new String[sqlArgs.size()];
		for(int i=0;i<sqlArgs.size();i++){
			sqlargs[i] = sqlArgs.get(i);
		}
		List<Object> consumptionQuery = new ArrayList<Object>();
		consumptionQuery.add(sql.toString());
		consumptionQuery.add(sqlargs);
		
		return consumptionQuery;
	}
	
	private String insertConsumptionSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO t_bus_card_consumption (  ");
		buffer.append(" \tid, card_id, ");
		buffer.append(" \tbf_balance, balance, type, recharge, consumption, ");
		buffer.append(" \tbf_consumption_time, consumption_time, remark, create_time ");
		buffer.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?) ");
		return buffer.toString();
	}
	
	/**
	 * 将Cursor转换为公交卡消费记录对象
	 */
	private BusCardConsumption toConsumption(Cursor cursor) {
		BusCardConsumption consumption = new BusCardConsumption();
		consumption.setId(this.getLongVal(cursor, "id"));
		consumption.setCardId(this.getLongVal(cursor, "card_id"));
		
		consumption.setBfBalance(this.getDoubleVal(cursor, "bf_balance"));
		consumption.setBalance(this.getDoubleVal(cursor, "balance"));
		consumption.setType(this.getIntegerVal(cursor, "type"));
		consumption.setRecharge(this.getDoubleVal(cursor, "recharge"));
		consumption.setConsumption(this.getDoubleVal(cursor, "consumption"));
		
		consumption.setBfConsumptionTime(this.getLongVal(cursor, "bf_consumption_time"));
		consumption.setConsumptionTime(this.getLongVal(cursor, "consumption_time"));
		consumption.setRemark(this.getStringVal(cursor, "remark"));
		consumption.setCreateTime(this.getLongVal(cursor, "create_time"));
		
		return consumption;
	}

	/**
	 * Values must follow the column order of insertConsumptionSql, eleven in all, and the id is
	 * written explicitly, which is what lets deleteConsumptionsByIds clear rows by id before they
	 * are reinserted.
	 */
	private Object[] consumptionArgs(BusCardConsumption consumption) {
		Object[] sqlArgs = null;
		sqlArgs = new Object[] { 
				consumption.getId(), 
				consumption.getCardId(),
				
				consumption.getBfBalance(), 
				consumption.getBalance(), 
				consumption.getType(),
				consumption.getRecharge(),
				
				consumption.getConsumption(),
				consumption.getBfConsumptionTime(), 
				consumption.getConsumptionTime(), 
				consumption.getRemark(), 
				consumption.getCreateTime() 
				};
		return sqlArgs;
	}
}
