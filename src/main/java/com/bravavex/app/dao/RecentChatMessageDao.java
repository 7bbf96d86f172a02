/*
 * Keeps a per-user history of channel chat messages in t_recent_chat_message, filtered by channel
 * name and the current user's id. Reads page by offset and count, newest m_datetime first, and
 * rebuild ChatMsg objects from the rows. Batch saves first delete rows with the same chat numbers
 * for that user, then insert the batch in one transaction. Each method opens its own database into
 * the shared db field and closes it in finally, and most errors are only logged and show up as
 * false or an empty list.
 */
package com.bravavex.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最近聊天消息本地记录
 */
public class RecentChatMessageDao extends BaseDao{

	
	/**
	 * Reassigned by every method before use. saveMessages calls deleteExistingMessages, which
	 * opens and closes this same field, before taking its own handle.
	 */
	private SQLiteDatabase db = null;
	
	private String tag = "RecentChatMessageDAO";
	
	public RecentChatMessageDao(AppDatabaseHelper appDatabaseHelper) {
		super(appDatabaseHelper);
	}

	/**
	 * 获取最近聊天记录list
	 * @param params 查询参数：channelName、currUserId、firstResult、maxResult
	 * @return List<ChatMsg>    返回聊天记录list
	 */
	public List<ChatMsg> queryRecentMessages(Map<String, Object> params){
		// Read outside the try block, so a missing key throws NullPointerException, and a
		// non-numeric firstResult or maxResult throws NumberFormatException, to the caller.
		String channelName = params.get("channelName").toString();
		String currUserId = params.get("currUserId").toString();
		int firstResult = Integer.valueOf(params.get("firstResult").toString()).intValue();
		int maxResult = Integer.valueOf(params.get("maxResult").toString()).intValue();
		List<ChatMsg> returnMsgList = new ArrayList<ChatMsg>();
		int columnIndex_chatNo = 0;
		int columnIndex_userId = 0;
		int columnIndex_name = 0;
		int columnIndex_channelName = 0;
		int columnIndex_content = 0;
		int columnIndex_msgType = 0;
		int columnIndex_status = 0;
		int columnIndex_dateTime = 0;
		int columnIndex_contentType = 0;
		int columnIndex_redType = 0;
		int columnIndex_resource = 0;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();  //打开数据库
			// SQLite reads "LIMIT ?,?" as offset then count, so firstResult 20 with maxResult 10
			// returns the 21st to 30th rows by descending m_datetime.
			cursor = db.rawQuery("SELECT m_chatno,m_userid,m_name,m_channelname,m_content,m_iscommsg,"
					+ "m_msgstatus,m_datetime,m_content_type,m_red_type,m_resource FROM t_recent_chat_message"
					+ " WHERE m_channelname = ? AND m_curr_user_id = ?"
					+ " ORDER BY m_datetime DESC LIMIT ?,? ", new String[]{channelName, currUserId, String.valueOf(firstResult), String.valueOf(maxResult)});
			while (cursor.moveToNext()) {
				columnIndex_chatNo = cursor.getColumnIndex("m_chatno");
				columnIndex_userId = cursor.getColumnIndex("m_userid");
				columnIndex_name = cursor.getColumnIndex("m_name");
				columnIndex_channelName = cursor.getColumnIndex("m_channelname");
				columnIndex_content = cursor.getColumnIndex("m_content");
				columnIndex_msgType = cursor
						.getColumnIndex("m_iscommsg");
				columnIndex_status = cursor.getColumnIndex("m_msgstatus");
				columnIndex_dateTime = cursor.getColumnIndex("m_datetime");
				columnIndex_contentType = cursor.getColumnIndex("m_content_type");
				columnIndex_redType = cursor.getColumnIndex("m_red_type");
				columnIndex_resource = cursor.getColumnIndex("m_resource");
				
				int chatNo = cursor.getInt(columnIndex_chatNo);
				String userId = cursor.getString(columnIndex_userId);
				String name = cursor.getString(columnIndex_name);
				String channelName1 = cursor.getString(columnIndex_channelName);
				String content = cursor.getString(columnIndex_content);
				int msgType = cursor.getInt(columnIndex_msgType);
				String status = cursor.getString(columnIndex_status);
				String dateTime = cursor.getString(columnIndex_dateTime);
				int contentType = cursor.getInt(columnIndex_contentType);
				int redtype=cursor.getInt(columnIndex_redType);
				String resource=cursor.getString(columnIndex_resource);
				ChatMsg tmpMsg = new ChatMsg();
				tmpMsg.setChatNo(chatNo);
				tmpMsg.setUserId(userId);
				tmpMsg.setName(name);
				tmpMsg.setChannelName(channelName1);
				tmpMsg.setContent(content);
				// m_datetime is kept as text and must be in the JDBC form "yyyy-mm-dd hh:mm:ss".
				// Timestamp.valueOf throws on anything else or on null, which ends the loop and
				// returns only the rows read so far.
				tmpMsg.setDateTime(Timestamp.valueOf(dateTime));
				tmpMsg.setMsgStatus(status);
				tmpMsg.setContentType(contentType);
				tmpMsg.setRedType(redtype);
				tmpMsg.setResource(resource);
				// A stored m_iscommsg of 0 maps to false, and any other value maps to true.
				if (msgType == 0) {
					tmpMsg.setMsgType(false);
				} else {
					tmpMsg.setMsgType(true);
				}
				returnMsgList.add(tmpMsg);
			}  //end of while
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		} finally {
			close(cursor, db);  //关闭数据库连接
		}
		return returnMsgList;
	}
	
	/**
	 * 保存一条聊天记录
	 * @param recentMsg 聊天消息对象
	 * @param currUserId 当前用户ID
	 * @return boolean    返回成功状态
	 */
	public boolean saveMessage(ChatMsg recentMsg, String currUserId){
		// Inserts one row with no prior delete, unlike saveMessages. Returns true only if execSQL
		// ran without an exception.
		boolean isSuccess = false;
		String sql = "INSERT INTO t_recent_chat_message " +
				"(m_chatno,m_userid,m_name,m_channelname,m_content,m_iscommsg,m_msgstatus,m_datetime,"
				+ "m_content_type,m_red_type,m_resource,m_curr_user_id ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			db = getWritableDatabase();
			// Values follow the 12 column names in order, with currUserId last. Whatever
			// getDateTime binds must be stored in the text form that the query parses with
			// Timestamp.valueOf.
			db.execSQL(sql,
					new Object[] { recentMsg.getChatNo(),recentMsg.getUserId(), recentMsg.getName(),
							recentMsg.getChannelName(), recentMsg.getContent(),recentMsg.getMsgType(),
							recentMsg.getMsgStatus(), recentMsg.getDateTime(),recentMsg.getContentType(),recentMsg.getRedType(),recentMsg.getResource(), currUserId});
			isSuccess = true;
			LogUtil.logInfo(tag, "保存聊天消息成功");
		} catch (Exception e) {
			LogUtil.logError(tag, "保存聊天消息", e);
		} finally {
			close(null, db);
		}
		return isSuccess;
	}
	
	/**
	 * 删除指定频道所有聊天记录
	 * @param channelName 所属频道名称
	 * @param currUserId 当前用户ID
	 * @return boolean    返回删除成功状态
	 */
	public boolean deleteChannelMessages(String channelName, String currUserId){
		// Removes only this user's rows for one channel. true means the DELETE ran, not that any
		// row matched.
		boolean flag = false;
		String sql = "DELETE FROM t_recent_chat_message"
				+ " WHERE  m_channelname = ? AND m_curr_user_id = ?";
		try {
			db = getWritableDatabase();
			db.execSQL(sql, new Object[]{channelName, currUserId});
			flag = true;
			LogUtil.logInfo(tag, "删除所有聊天消息成功");
		} catch (Exception e) {
			LogUtil.logError(tag, "删除所有聊天消息", e);
		} finally {
			close(null, db);
		}
		return flag;
	}
	
	/**
	 * 保存聊天消息
	 */
	public boolean saveMessages(List<ChatMsg> list, String currUserId){
		boolean flag = false;
		String sql = "INSERT INTO t_recent_chat_message " +
				"(m_chatno,m_userid,m_name,m_channelname,m_content,m_iscommsg,m_msgstatus,m_datetime,"
				+ "m_content_type,m_red_type,m_resource,m_curr_user_id ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			/**
			 * 先删除消息中存在的
			 */
			deleteExistingMessages(list, currUserId);
			// Taken after deleteExistingMessages returns, because that call has already closed the
			// shared db. Its deletions were committed in their own transaction and stay in place
			// even if an insert below fails.
			db = getWritableDatabase();
			db.beginTransaction();
			for(ChatMsg recentMsg : list){
				db.execSQL(sql,
						new Object[] { recentMsg.getChatNo(),recentMsg.getUserId(), recentMsg.getName(),
								recentMsg.getChannelName(), recentMsg.getContent(),recentMsg.getMsgType(),
								recentMsg.getMsgStatus(), recentMsg.getDateTime(),recentMsg.getContentType(),
								recentMsg.getRedType(),recentMsg.getResource(), currUserId});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			flag = true;
			LogUtil.logInfo(tag, "保存所有聊天消息成功");
		} catch (Exception e) {
			LogUtil.logError(tag, "保存所有聊天消息", e);
		} finally {
			// a failed insert (m_chatno is the table's key: the device may keep that message for
			// another user) ends the transaction too, else the connection stays held and every call waits
			if (db != null && db.inTransaction()) db.endTransaction();
			close(null, db);
		}
		return flag;
	}
	
	/**
	 * 删除所有已存在的聊天消息
	 * @param list
	 * @param currUserId
	 * @return boolean    返回成功状态
	 */
	public boolean deleteExistingMessages(List<ChatMsg> list, String currUserId){
		// Deletes by m_chatno and current user across all channels, all in one transaction.
		// Returns true only if every delete ran, and a null list throws inside the try, so it is
		// only logged and the method returns false.
		boolean flag = false;
		String sql = "DELETE FROM t_recent_chat_message"
				+ " WHERE  m_chatno = ? AND m_curr_user_id = ?";
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				for(ChatMsg msg : list){
					db.execSQL(sql, new Object[]{msg.getChatNo(), currUserId});
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				flag = true;
				LogUtil.logInfo(tag, "删除所有已存在的聊天消息成功");
			} catch (Exception e) {
				LogUtil.logError(tag, "删除所有已存在的聊天消息", e);
			} finally {
				if (db != null && db.inTransaction()) db.endTransaction();
				close(null, db);
			}
		return flag;
	}
}
