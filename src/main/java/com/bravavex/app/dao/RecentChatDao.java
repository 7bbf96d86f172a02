/*
 * Keeps each user's recent-conversation list in the t_recent_chat_user table, one row per pair of
 * r_udid (the owner) and r_withudid (the other party), holding the latest content, its time, an
 * unread count and a flag. saveChat is the upsert entry point: it looks the pair up through
 * findChat, then calls insertChat when nothing is found and updateChat otherwise. Each method that
 * runs SQL opens its own handle into the shared database field and passes it to close in its
 * finally block, so no call order is needed and no handle is carried from one call to the next.
 * Errors are logged rather than thrown; findChat alone rethrows, and saveChat turns that into
 * false.
 */
package com.bravavex.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：最近聊天用户表 操作类
 */
public class RecentChatDao extends BaseDao
{
    /** SQLiteDatabase 实例 */
    private SQLiteDatabase database = null;

    /** 日志标记 */
    private String tag = "RecentChatUserDAO";

    /**
     * 构造函数
     * @param appDatabaseHelper
     */
    public RecentChatDao(AppDatabaseHelper appDatabaseHelper)
    {
        super(appDatabaseHelper);
    }

    /**
     * 查询最近聊天用户列表
     * @param udid
     * @return List<RecentChat>
     */
    public List<RecentChat> listByUser(String udid)
    {
        // Returned even on failure; if a row fails to parse, the rows read before it are kept and
        // the rest are dropped.
        List<RecentChat> chats = new ArrayList<RecentChat>();

        Cursor cursor = null;
        try
        {
            LogUtil.logVerbose(tag, "#########   userid"+udid);
            database = getReadableDatabase();
            // Newest conversation first; r_datetime holds Timestamp.toString text written by
            // insertChat and saveAll, so this is a text comparison of that layout.
            String sql = "SELECT r_chatno,r_udid,r_withudid,r_withname,r_channelname,r_content,r_unreadnumber,r_iscommsg,r_datetime,r_content_type FROM t_recent_chat_user WHERE r_udid = ? ORDER BY r_datetime DESC";
            // Concatenating with an empty string turns a null udid into the text "null" rather
            // than a null bind argument, so the query then matches only rows stored with that
            // text.
            cursor = database.rawQuery(sql, new String[] { "" + udid });
            while (cursor.moveToNext())
            {
                int chatNo = cursor.getInt(cursor.getColumnIndex("r_chatno"));
                String r_udid = cursor.getString(cursor.getColumnIndex("r_udid"));
                String r_withudid = cursor.getString(cursor.getColumnIndex("r_withudid"));
                String r_withname = cursor.getString(cursor.getColumnIndex("r_withname"));
                String r_content = cursor.getString(cursor.getColumnIndex("r_content"));
                String r_datetime = cursor.getString(cursor.getColumnIndex("r_datetime"));
                String r_channelname = cursor.getString(cursor.getColumnIndex("r_channelname"));
                int r_unreadnumber = cursor.getInt(cursor.getColumnIndex("r_unreadnumber"));
                // The flag is stored as an integer; any non-zero value reads back as true,
                // matching the 1 or 0 the writers store.
                int r_iscommsg = cursor.getInt(cursor.getColumnIndex("r_iscommsg"));
                int r_content_type = cursor.getInt(cursor.getColumnIndex("r_content_type"));
                // Timestamp.valueOf expects the yyyy-mm-dd hh:mm:ss[.f] text that
                // Timestamp.toString produces; a null or differently laid-out value throws, which
                // ends the loop through the catch below.
                chats.add(new RecentChat(chatNo, r_udid, r_withudid, r_withname, r_content, r_channelname, r_unreadnumber, r_iscommsg != 0, java.sql.Timestamp.valueOf(r_datetime), r_content_type));
            }
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "查询聊天用户列表", e);
        }
        finally
        {
            // Runs on every path, so the cursor and handle reach close even when parsing throws.
            close(cursor, database);
        }
        return chats;
    }

    /**
     * 哪个用户的聊天对象 清空当前未读信息数量
     * @param udid
     * @param withudid
     */
    public void clearUnread(String udid, String withudid)
    {
        try
        {
            database = getWritableDatabase();
            // Zeroes the counter of one conversation only; if no row matches the pair, nothing
            // changes and no error is raised.
            String sql = "UPDATE t_recent_chat_user SET r_unreadnumber= 0 WHERE  r_udid = ? AND r_withudid = ?";
            database.execSQL(sql, new Object[] { udid, withudid });

            LogUtil.logVerbose(tag, "清除聊天对象当前未读信息数量 成功");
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
     * 清空当前的聊天信息
     * @param chat
     * @return
     */
    public boolean deleteChat(RecentChat chat)
    {
        boolean ret = true;

        try
        {
            database = getWritableDatabase();
            // Both deletes share one transaction, so a failure in either leaves the messages and
            // the list row as they were.
            database.beginTransaction();

            // Removes every stored message of the conversation's channel, matched on channel name
            // alone and not on the owning user.
            String sql = "DELETE FROM t_recent_chat_message WHERE m_channelName = ?";
            database.execSQL(sql, new Object[] { chat.getChannelName() });

            // SQLite column names ignore case, so r_withUdid here is the same column as r_withudid
            // elsewhere.
            sql = "DELETE FROM t_recent_chat_user WHERE r_withUdid = ? AND r_udid = ?";
            database.execSQL(sql, new Object[] { chat.getWithUdid(), chat.getUdid() });

            database.setTransactionSuccessful();
            // After this call inTransaction is false, so the finally block does not end the
            // transaction a second time.
            database.endTransaction();

            LogUtil.logInfo(tag, "删除聊天对象信息 成功");
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "", e);
            ret = false;
        }
        finally
        {
            // An open transaction here means an exception skipped setTransactionSuccessful, so
            // ending it rolls both deletes back.
            if (database != null && database.inTransaction()) database.endTransaction();
            close(null, database);
        }

        return ret;
    }

    /**
     * 更新聊天对象信息
     * @param chat
     * @return
     */
    public boolean updateChat(RecentChat chat)
    {
        boolean ret = true;
        try
        {
            database = getWritableDatabase();
            // Only the latest-message fields are overwritten; r_withname and r_channelname keep
            // the values from the first insert.
            String sql = "UPDATE t_recent_chat_user SET r_chatno = ?,r_content=?,r_datetime=?,r_unreadnumber=?,r_iscommsg=?,r_content_type=?  WHERE r_withUdid = ? AND r_udid = ?";
            // execSQL binds the Boolean as 1 or 0 and the Timestamp as its string form, the layout
            // insertChat stores. A pair with no row updates nothing, yet the method still returns
            // true.
            database.execSQL(sql, new Object[] { chat.getChatNo(), chat.getContent(), chat.getLastUpdated(), chat.getUnReadNumber(), chat.isComMsg(), chat.getContentType(), chat.getWithUdid(), chat.getUdid() });

            LogUtil.logInfo(tag, "更新最近聊天对象信息 成功");
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "", e);
            ret = false;
        }
        finally
        {
            close(null, database);
        }
        return ret;
    }

    /**
     * 向聊天用户列表中 增加一个聊天用户
     * @param chat
     * @return
     */
    private boolean insertChat(RecentChat chat)
    {
        // Only saveChat calls this, after findChat has found no row for the pair.
        boolean ret = false;
        try
        {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("r_chatno", chat.getChatNo());
            values.put("r_udid", chat.getUdid());
            values.put("r_withudid", chat.getWithUdid());
            values.put("r_withname", chat.getWithName());
            values.put("r_channelname", chat.getChannelName());
            values.put("r_content", chat.getContent());
            values.put("r_unreadnumber", Integer.valueOf(chat.unReadNumber));
            // The Boolean is written as 1 or 0, which listByUser and findChat read back with
            // getInt.
            values.put("r_iscommsg", Boolean.valueOf(chat.isComMsg()));
            // Stored as Timestamp.toString text so Timestamp.valueOf can parse it back; a null
            // getLastUpdated throws here and the method returns false.
            values.put("r_datetime", chat.getLastUpdated().toString());
            values.put("r_content_type", Integer.valueOf(chat.getContentType()));
            // insert reports failure by returning -1 rather than throwing, so both outcomes are
            // checked here.
            if (database.insert("t_recent_chat_user", null, values) != -1)
            {
                ret = true;
                LogUtil.logInfo(tag, "保存最近聊天对象 成功：");
            }
            else
            {
                ret = false;
                LogUtil.logInfo(tag, "保存最近聊天对象 失败：");
            }
        }
        catch (Exception e)
        {
            ret = false;
            LogUtil.logInfoWithThrowable(tag, "保存最近聊天对象", e);
        }
        finally
        {
            close(null, database);
        }

        return ret;
    }

    // 更新最新一条聊天记录对象
    public boolean saveChat(RecentChat chat)
    {
        boolean ret = false;
        RecentChat saveChat;
        try
        {
            // Rows lacking either id are never written, so blank ids return false without touching
            // the database; a null chat throws here and the catch also turns it into false.
            if (StringUtils.isAnyEmpty(new String[] { chat.getUdid(), chat.getWithUdid() }))
            {
                return ret;
            }

            LogUtil.logVerbose(tag, "### newRecentChatting：  udid:" + chat.getUdid() + "   withudid:" + chat.getWithUdid());

            // findChat rethrows read errors, so a failed lookup returns false and neither inserts
            // nor updates.
            saveChat = findChat(chat.getUdid(), chat.getWithUdid());
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable(tag, "", e);
            return ret;
        }

        // No row for the pair means insert; an existing row is overwritten with the incoming
        // values.
        if (saveChat == null)
        {
            ret = insertChat(chat);
            if (ret == true)
            {
                LogUtil.logVerbose(tag, "新增聊天对象成功");
            }
            else
            {
                LogUtil.logVerbose(tag, "新增聊天对象失败");
            }
        }
        else
        {
            ret = updateChat(chat);
            LogUtil.logVerbose(tag, "更新聊天对象   " + ret);
        }
        return ret;
    }

    /**
     * 查询聊天对象信息
     * @param udid
     * @param withUdid
     * @return
     */
    private RecentChat findChat(String udid, String withUdid) throws Exception
    {
        RecentChat chat = null;

        if (StringUtils.isAnyEmpty(new String[] { udid, withUdid }))
        {
            chat = null;
        }
        else
        {
            Cursor cursor = null;
            try
            {
                database = getReadableDatabase();
                // Ascending by r_datetime while the loop overwrites chat on each row, so if
                // several rows share the pair, the one with the greatest r_datetime text is
                // returned.
                String sql = "SELECT r_chatno,r_udid,r_withudid,r_withname,r_channelname,r_content,r_unreadnumber,r_iscommsg,r_datetime,r_content_type FROM t_recent_chat_user WHERE r_udid = ? and  r_withudid = ? ORDER BY r_datetime";
                cursor = database.rawQuery(sql, new String[] { udid, withUdid });
                while (cursor.moveToNext())
                {
                    int chatNo = cursor.getInt(cursor.getColumnIndex("r_chatno"));
                    String r_udid = cursor.getString(cursor.getColumnIndex("r_udid"));
                    String r_withudid = cursor.getString(cursor.getColumnIndex("r_withudid"));
                    String r_withname = cursor.getString(cursor.getColumnIndex("r_withname"));
                    String r_content = cursor.getString(cursor.getColumnIndex("r_content"));
                    String r_datetime = cursor.getString(cursor.getColumnIndex("r_datetime"));
                    String r_channelname = cursor.getString(cursor.getColumnIndex("r_channelname"));
                    int r_iscommsg = cursor.getInt(cursor.getColumnIndex("r_iscommsg"));
                    int r_content_type = cursor.getInt(cursor.getColumnIndex("r_content_type"));
                    boolean b_r_iscommsg = r_iscommsg != 0;
                    int r_unreadnumber = cursor.getInt(cursor.getColumnIndex("r_unreadnumber"));
                    chat = new RecentChat(chatNo, r_udid, r_withudid, r_withname, r_content, r_channelname, r_unreadnumber, b_r_iscommsg, java.sql.Timestamp.valueOf(r_datetime), r_content_type);
                }
            }
            catch (Exception e)
            {
                LogUtil.logInfoWithThrowable(tag, "", e);
                // Rethrown after logging so saveChat can tell a failed read from a missing row,
                // which returns null.
                throw e;
            }
            finally
            {
                close(cursor, database);
            }
        }
        return chat;
    }

    /**
     * 保存所有 聊天对象
     * @param chats
     * @return
     */
    public boolean saveAll(List<RecentChat> chats)
    {
        // Replaces the table's content with the given list inside one transaction.
        boolean ret = true;
        try
        {
            database = getWritableDatabase();
            database.beginTransaction();

            // Deletes every row of every user, not only the rows of the users in chats.
            String sql = " DELETE FROM t_recent_chat_user ";
            database.execSQL(sql);

            for (RecentChat chat : chats)
            {
                // Entries missing either id are skipped silently; they neither fail the
                // transaction nor appear after it.
                if (StringUtils.isAnyEmpty(new String[] { chat.getUdid(), chat.getWithUdid() }))
                {
                    continue;
                }

                sql = "INSERT INTO t_recent_chat_user (r_chatno,r_udid,r_withudid,r_withname,r_channelname,r_content,r_unreadnumber,r_iscommsg,r_datetime,r_content_type) " + "values (?,?,?,?,?,?,?,?,?,?)";
                // The flag is converted to 1 or 0 by hand and the Timestamp to its toString text,
                // matching what listByUser and findChat parse.
                database.execSQL(sql, new Object[] { chat.getChatNo(), chat.getUdid(), chat.getWithUdid(), chat.getWithName(), chat.getChannelName(), chat.getContent(), chat.getUnReadNumber(),
                        chat.isComMsg() ? 1 : 0, (chat.getLastUpdated()).toString(), chat.getContentType() });

                LogUtil.logVerbose(tag, chat.toString());
            }

            // Until this runs, any failure, such as a null list or a null timestamp, rolls the
            // delete back too, so the previous list survives.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        catch (Exception e)
        {
            ret = false;
            LogUtil.logInfoWithThrowable(tag, "", e);
            // Ending the transaction without marking it successful rolls it back; the isOpen check
            // keeps endTransaction off a closed handle.
            if (database != null && database.isOpen() && database.inTransaction())
            {
                database.endTransaction();
            }
        }
        finally
        {
            close(null, database);
        }
        return ret;
    }
}
