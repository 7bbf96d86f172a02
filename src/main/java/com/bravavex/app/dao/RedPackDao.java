/*
 * Caches red-packet receive records in t_red_pack_detail_receive_list, each row stamped with
 * curr_user_id so one table holds the histories of several users. listPage reads newest-first
 * pages keyed on sort_val. saveAll first removes any stored rows with the incoming ids through
 * deleteByIds, then inserts the whole list in one transaction. deleteByUser removes one user's
 * rows and clearAll removes every row. Errors inside the try blocks are logged and swallowed, so
 * callers see an empty list or false.
 */
package com.bravavex.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类: 红包详细领取记录 数据库操作类
 */
public class RedPackDao extends BaseDao
{

    /** SQLiteDatabase 实例 */
    private SQLiteDatabase database = null;

    /** 日志标记 */
    private String tag = "RedPackDAO";

    /**
     * 构造函数
     * @param ap
     */
    public RedPackDao(AppDatabaseHelper ap)
    {
        super(ap);
    }

    /**
     * 分页显示抢红包详细列表
     * @param userId
     * @param sortVal
     * @param pageSize
     * @return
     */
    public List<RedPackDetail> listPage(String userId, Long sortVal, int pageSize)
    {
        LogUtil.logVerbose(tag, "sortVal:" + sortVal + "      pageSize:" + pageSize + "      userId:" + userId);
        List<RedPackDetail> list = new ArrayList<RedPackDetail>();
        // 0、游标
        Cursor cursor = null;
        // 1、数据库
        database = getReadableDatabase();

        // The database is opened above, outside this try, so a failure to open propagates to the
        // caller instead of yielding an empty list.
        try
        {
            // Keyset paging: a null or non-positive sortVal asks for the first page, any other
            // value for rows strictly below it. With pageSize 20, a first page holding sort_val
            // 100 down to 81 is followed by passing 81, which returns 80 down to 61.
            if (sortVal != null && sortVal > 0)
            {
                String sql = "SELECT  user_id,nick_name,head_img,signature,id,red_id,red_type,opt_type,money,company,url,time,sort_val  FROM t_red_pack_detail_receive_list "
                        + " WHERE curr_user_id = ? AND sort_val < ? ORDER BY sort_val DESC LIMIT ? ";
                // All three arguments are bound as strings, including sortVal and the LIMIT value.
                cursor = database.rawQuery(sql, new String[] { userId, sortVal.toString(), String.valueOf(pageSize) });
                LogUtil.logVerbose(tag, "后面调用");
            }
            else
            {
                String sql = "SELECT  user_id,nick_name,head_img,signature,id,red_id,red_type,opt_type,money,company,url,time,sort_val  FROM t_red_pack_detail_receive_list "
                        + " WHERE curr_user_id = ?  " + " ORDER BY sort_val DESC LIMIT ? ";
                cursor = database.rawQuery(sql, new String[] { userId, String.valueOf(pageSize) });
                LogUtil.logVerbose(tag, "为零调用");
            }

            while (cursor.moveToNext())
            {
                RedPackDetail rpd = new RedPackDetail();
                rpd.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                rpd.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
                rpd.setHeadImg(cursor.getString(cursor.getColumnIndex("head_img")));
                rpd.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                rpd.setId(cursor.getLong(cursor.getColumnIndex("id")));
                rpd.setRedId(cursor.getLong(cursor.getColumnIndex("red_id")));
                rpd.setRedType(cursor.getInt(cursor.getColumnIndex("red_type")));
                rpd.setOptType(cursor.getInt(cursor.getColumnIndex("opt_type")));
                rpd.setMoney(cursor.getDouble(cursor.getColumnIndex("money")));
                rpd.setCompany(cursor.getString(cursor.getColumnIndex("company")));
                rpd.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                rpd.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                // Each record keeps its sort_val so the caller can pass the last one back as the
                // next sortVal.
                rpd.setSortVal(cursor.getLong(cursor.getColumnIndex("sort_val")));

                list.add(rpd);
            }
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "", e);
        }
        finally
        {
            close(cursor, database);
        }
        // Empty when the user has no rows, when the page lies past the end, or when the query
        // failed.
        return list;
    }

    /**
     * 清空所有缓存信息
     */
    public void clearAll()
    {
        // A local variable shadows the field, so this method leaves the shared handle alone.
        SQLiteDatabase database = null;
        try
        {
            database = getReadableDatabase();
            // Removes the cached records of every user, unlike deleteByUser.
            String sql = " DELETE FROM  t_red_pack_detail_receive_list ";
            database.execSQL(sql);
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "", e);
        }
        finally
        {
            close(null, database);
        }
    }

    /**
     * 根据当前用户 删除 红包历史信息
     * @param userId
     */
    public void deleteByUser(String userId)
    {
        try
        {
            // A blank id deletes nothing.
            if (StringUtils.isBlank(userId))
            {
                return;
            }
            database = getWritableDatabase();
            String sql = "DELETE FROM t_red_pack_detail_receive_list WHERE curr_user_id = ?  ";
            database.execSQL(sql, new Object[] { userId });
            LogUtil.logInfo(tag, "删除成功");
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "删除", e);
        }
        finally
        {
            close(null, database);
        }

    }

    /**
     * 保存领红包和领取线下红包数据
     * @param list
     * @return
     */
    public boolean saveAll(List<RedPackDetail> list, String currUserId)
    {
        boolean ret = true;
        try
        {
            // An empty list returns false before any database work.
            if (CollectionUtils.isEmpty(list))
            {
                return false;
            }
            // 1、删除主键信息之前 保存的信息
            deleteByIds(list, currUserId);

            // deleteByIds ran on its own handle outside this transaction, so rows it removed stay
            // removed even if the inserts below roll back; its errors are only logged.
            database = getWritableDatabase();
            // All inserts commit together or not at all.
            database.beginTransaction();

            // Every row is stamped with currUserId, so the same record id cached under two users
            // is stored as two rows.
            String sql = "INSERT INTO t_red_pack_detail_receive_list  ( user_id,nick_name,head_img,signature,id,red_id,red_type,opt_type,money,time,sort_val,company,url,curr_user_id )  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            for (RedPackDetail pack : list)
            {
                database.execSQL(sql, new Object[] { pack.getUserId(), pack.getNickName(), pack.getHeadImg(), pack.getSignature(), pack.getId(), pack.getRedId(), pack.getRedType(), pack.getOptType(),
                        pack.getMoney(), pack.getTime(), pack.getSortVal(), pack.getCompany(), pack.getUrl(), currUserId });
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            LogUtil.logInfo(tag, "保存成功");
        }
        catch (Exception e)
        {
            ret = false;
            LogUtil.logInfoWithThrowable(tag, "保存消息", e);
        }
        finally
        {
            // An open transaction here means an insert threw before setTransactionSuccessful, so
            // ending it rolls every insert back.
            if (database != null && database.inTransaction()) database.endTransaction();
            close(null, database);
        }
        return ret;
    }

    /**
     * 根据信息主键ids 删除 红包历史信息
     * @param mList
     */
    public void deleteByIds(List<RedPackDetail> mList, String userId)
    {
        if (CollectionUtils.isEmpty(mList))
        {
            return;
        }

        // Bind arguments are the user id first, then each record id in list order; for three
        // records this is userId, id1, id2, id3.
        Object[] ids_1 = new Object[mList.size() + 1];
        ids_1[0] = userId;
        for (int i = 0; i < mList.size(); i++)
        {
            ids_1[i + 1] = mList.get(i).getId();
        }

        StringBuffer sql = new StringBuffer();
        // The literal 0 opens the IN list so every placeholder can be appended with a leading
        // comma.
        sql.append(" DELETE FROM t_red_pack_detail_receive_list WHERE curr_user_id = ? AND id in ( 0 ");
        for (Object str : ids_1)
        {
            sql.append(" , ?  ");
        }
        sql.append(" ) ");

        // A local handle, separate from the field, so saveAll can call this before opening its
        // own.
        SQLiteDatabase database = null;
        try
        {
            database = getWritableDatabase();
            database.execSQL(sql.toString(), ids_1);
        }
        catch (Exception e)
        {
            // Failures are only logged; saveAll goes on with its inserts regardless.
            LogUtil.logInfoWithThrowable(tag, "", e);
        }
        finally
        {
            close(null, database);
        }
    }
}
