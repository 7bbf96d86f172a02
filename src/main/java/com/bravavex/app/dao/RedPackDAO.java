/*
 * Stores and reads red-pack push records in table t_red_pack_detail_push_list, with each row keyed
 * by red_id and owned by a user_id. saveAll first deletes that user's rows with the same red ids
 * by calling deleteByIdsForUser, then inserts the whole batch in one transaction, so saving a
 * record again replaces it rather than duplicating it. updateStatus rewrites only the three
 * receive columns, and queryRedPacks pages through a user's rows in descending sort_val order.
 * Each method opens its own database handle and closes it in finally; failures are logged, not
 * thrown, and show up only as a false or partial result.
 */
package com.bravavex.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 红包数据库访问操作
 */
public class RedPackDAO extends BaseDao {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private String tag = "RedPackDAO";

    /**
     * Shared handle that deleteByUser, saveAll and queryRedPacks assign instead of a local
     * variable, so its value stays from one call to the next.
     */
    private SQLiteDatabase database = null;

    public RedPackDAO(AppDatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    /**
     * 删除-通过红包(推送)ID
     * @param redIds
     */
    public void deleteByIds(List<Long> redIds){
        // A null or empty list returns here without opening the database.
        if(CollectionUtils.isEmpty(redIds)){
            return ;
        }
        // Bind arguments are in the same order as the placeholders appended below, one per id.
        Object[] args = new Object[redIds.size()];
        for(int i=0;i<redIds.size();i++){
            args[i] = redIds.get(i);
        }

        StringBuffer sb = new StringBuffer();
        // The leading literal 0 keeps the IN list valid SQL before any " , ? " is added; for ids
        // [5, 7] the statement becomes red_id in ( 0 , ? , ? ) with args {5, 7}. The 0 also
        // matches any row whose red_id is 0.
        sb.append(" DELETE FROM t_red_pack_detail_push_list WHERE  red_id in ( 0 ");
        for(int i = 0 ;i<args.length;i++){
            sb.append(" , ?  ");
        }
        sb.append(" ) ");
        SQLiteDatabase database = null;
        try{
            database = this.getWritableDatabase();
            database.execSQL(sb.toString(),args);
            LogUtil.logDebug(tag,"ID删除红包信息");
        }catch (Exception e){
            LogUtil.logError(tag,"",e);
        }finally {
            // Runs on success and on failure; a cursor is never opened here, so null is passed.
            close(null,database);
        }
    }
    /**
     * 删除-通过红包(推送)ID-用户
     * @param redPackDetails
     */
    public void deleteByIdsForUser(List<RedPackDetail> redPackDetails,String userId){
        if(CollectionUtils.isEmpty(redPackDetails)){
            return ;
        }
        // Slot 0 holds userId for the user_id placeholder, and the red ids follow from index 1, so
        // their order matches the WHERE clause.
        Object[] args = new Object[redPackDetails.size()+1];
        args[0] = userId;
        for(int i=0;i<redPackDetails.size();i++){
            args[i+1] = redPackDetails.get(i).getRedId();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(" DELETE FROM t_red_pack_detail_push_list WHERE user_id = ? AND red_id in ( 0 ");
        for(int i = 0 ;i<args.length;i++){
            sb.append(" , ?  ");
        }
        sb.append(" ) ");
        SQLiteDatabase database = null;
        try{
            database = this.getWritableDatabase();
            database.execSQL(sb.toString(),args);
        }catch (Exception e){
            LogUtil.logError(tag,"",e);
        }finally {
            close(null,database);
        }
    }

    /**
     * 删除-通过用户ID
     * @param userId
     */
    public void deleteByUser(String userId){
        try {
            // A blank user id returns before any delete is run.
            if(StringUtils.isBlank(userId)){
                return  ;
            }
            database = this.getWritableDatabase();
            String sql = "DELETE FROM t_red_pack_detail_push_list WHERE user_id = ?  ";
            database.execSQL(sql,new Object[]{userId});
            LogUtil.logInfo(tag,"删除成功");
        }catch (Exception e){
            LogUtil.logError(tag,"删除",e);
        }finally {
            close(null,database);
        }
    }

    /**
     * 删除整个表
     */
    public void clearAll() {
        SQLiteDatabase database = null;
        try {
            // Deletes every row for every user, with no WHERE clause.
            database = this.getReadableDatabase();
            String sql = " DELETE FROM  t_red_pack_detail_push_list ";
            database.execSQL(sql);
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        } finally {
            close(null, database);
        }
    }

    /**
     * 保存多条消息
     * @param redPackDetails
     */
    public boolean saveAll(List<RedPackDetail> redPackDetails,String userId) {
        try {
            // An empty batch returns false, so false means either nothing to save or an error.
            if(CollectionUtils.isEmpty(redPackDetails)){
                return false;
            }
            //删除本地
            deleteByIdsForUser(redPackDetails,userId);
            database = this.getWritableDatabase();
            database.beginTransaction();
            // The 14 columns and placeholders are in the same order as the getter array below; num
            // takes redCount, total takes toAllMoney, receive_status takes redStatus and
            // receive_num takes robCount.
            String sql = "INSERT INTO t_red_pack_detail_push_list  ( red_id,red_type,opt_type,num,money,total,receive_status,receive_num,receive_total,time,sort_val,company,url,user_id )  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            for(RedPackDetail redPackDetail : redPackDetails){
                database.execSQL(sql, new Object[]{redPackDetail.getRedId(),redPackDetail.getRedType(),redPackDetail.getOptType(),redPackDetail.getRedCount(), redPackDetail.getMoney(), redPackDetail.getToAllMoney(),redPackDetail.getRedStatus(),redPackDetail.getRobCount(),redPackDetail.getReceiveTotal(),redPackDetail.getTime(),redPackDetail.getSortVal(),redPackDetail.getCompany(),redPackDetail.getUrl(),userId});
            }
            // Marking the transaction successful before endTransaction commits all inserts
            // together; if any execSQL throws, this is skipped.
            database.setTransactionSuccessful();
            database.endTransaction();
            LogUtil.logInfo(tag, "保存成功");
        } catch (Exception e) {
            LogUtil.logError(tag, "保存消息", e);
            return false;
        } finally {
            // Ends a transaction left open by an exception so it rolls back; after a normal commit
            // inTransaction is false and this does nothing.
            if (database != null && database.inTransaction()) database.endTransaction();
            close(null, database);
        }

        return true;
    }

    /**
     * 更新红包信息
     * @param redPackDetailList
     * @param userId
     */
    public boolean updateStatus(List<RedPackDetail> redPackDetailList,String userId){
        // An empty list returns false without touching the database.
        if(CollectionUtils.isEmpty(redPackDetailList)){
            return false ;
        }
        SQLiteDatabase database = null;
        try{
            database = getWritableDatabase();
            database.beginTransaction();
            // Rows are matched by user and red id; an item with no stored row updates nothing and
            // still counts as success.
            String sql = " UPDATE t_red_pack_detail_push_list SET receive_status = ?, receive_num = ? ,receive_total = ? WHERE user_id = ? AND red_id = ?  ";
            for(RedPackDetail redPackDetail : redPackDetailList){
                database.execSQL(sql,new Object[]{redPackDetail.getRedStatus(),redPackDetail.getRobCount(),redPackDetail.getReceiveTotal(),userId,redPackDetail.getRedId()});
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            LogUtil.logDebug(tag,"修改红包信息");
        }catch (Exception e){
            LogUtil.logError(tag,"",e);
            return false ;
        }finally {
            if (database != null && database.inTransaction()) database.endTransaction();
            close(null,database);
        }
        return true;
    }

    /**
     * 分页查询用户红包, sortVal 大于0时只查询 sort_val 小于它的数据
     * @param sortVal
     * @param pageSize
     */
    public List<RedPackDetail> queryRedPacks(String userId,Long sortVal,int pageSize){
        LogUtil.logDebug(tag,"sortVal:"+sortVal+"      pageSize:"+pageSize+"      userId:"+userId);
        List<RedPackDetail> redPackDetailList = new ArrayList<RedPackDetail>();
        Cursor cursor = null;
        database = this.getReadableDatabase();
        try{
            // Null or non-positive sortVal loads the first page; a positive value loads rows
            // strictly below it. For example, if a page ends with sort_val 70, passing 70 returns
            // the next pageSize rows with sort_val < 70.
            if(sortVal != null && sortVal > 0) {
                // The LIMIT value is bound as a string; SQLite converts it to a number.
                cursor = database.rawQuery("SELECT  red_id,red_type,opt_type,num,money,total,receive_status,receive_num,receive_total,time,company,url,sort_val  FROM t_red_pack_detail_push_list  WHERE user_id = ? AND sort_val < ? ORDER BY sort_val DESC LIMIT ? ", new String[]{userId,sortVal.toString(), String.valueOf(pageSize)});
                LogUtil.logDebug(tag,"后面调用");
            }else{
                cursor = database
                        .rawQuery(
                                "SELECT  red_id,red_type,opt_type,num,money,total,receive_status,receive_num,receive_total,time,company,url,sort_val  FROM t_red_pack_detail_push_list  WHERE user_id = ?   ORDER BY sort_val DESC LIMIT ? ",
                                new String[]{userId,String.valueOf(pageSize)});
                LogUtil.logDebug(tag,"为零调用");
            }
            // Columns are read by name, so the SELECT order does not matter, but each name must
            // appear in the SELECT list.
            while (cursor.moveToNext()) {
                RedPackDetail redPackDetail = new RedPackDetail();
                redPackDetail.setRedId(cursor.getLong(cursor.getColumnIndex("red_id")));
                redPackDetail.setRedType(cursor.getInt(cursor.getColumnIndex("red_type")));
                redPackDetail.setOptType(cursor.getInt(cursor.getColumnIndex("opt_type")));
                redPackDetail.setRedCount(cursor.getInt(cursor.getColumnIndex("num")));
                redPackDetail.setMoney(cursor.getDouble(cursor.getColumnIndex("money")));
                // total is read as an int, while money and receive_total are read as doubles.
                redPackDetail.setToAllMoney(cursor.getInt(cursor.getColumnIndex("total")));
                redPackDetail.setRedStatus(cursor.getInt(cursor.getColumnIndex("receive_status")));
                redPackDetail.setRobCount(cursor.getInt(cursor.getColumnIndex("receive_num")));
                redPackDetail.setReceiveTotal(cursor.getDouble(cursor.getColumnIndex("receive_total")));
                redPackDetail.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                redPackDetail.setSortVal(cursor.getLong(cursor.getColumnIndex("sort_val")));
                redPackDetail.setCompany(cursor.getString(cursor.getColumnIndex("company")));
                redPackDetail.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                redPackDetailList.add(redPackDetail);
            }
        }catch (Exception e){
            LogUtil.logError(tag,"",e);
            // On failure the rows read so far are returned, so the caller cannot tell a partial
            // page from a complete one.
            return redPackDetailList;
        }finally {
            close(cursor,database);
        }
        return redPackDetailList ;
    }
}
