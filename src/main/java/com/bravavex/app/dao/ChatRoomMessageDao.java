/*
 * Caches chat room messages in the SQLite table t_chat_room_message_list, keyed by roomId plus a
 * numeric searchKey that every method treats as 0 when it is null. Reads go backwards through
 * sortVal a page at a time, and loading a first page also purges rows older than a DateUtil
 * cutoff. Saves replace rows by first deleting the same ids under the same searchKey and then
 * inserting them. Each method opens its own database into the shared db field and closes it in
 * finally, so a helper called partway through (deleteMessage, deleteMessages) must finish before
 * the caller takes its own handle.
 */
package com.bravavex.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天消息本地记录
 */
public class ChatRoomMessageDao extends BaseDao{

	/**
	 * Reassigned by every method before use and closed in that method's finally block, so no
	 * method depends on a handle left here by another call.
	 */
	private SQLiteDatabase db = null;
	
	private String tag = "ChatRoomMessageDAO";
	
	public ChatRoomMessageDao(AppDatabaseHelper helper) {
		super(helper);
	}

	/**
	 * 查询分页数据
	 * @param targetId
	 * @param sortVal
	 * @param pageSize
	 * @param userId
	 * @param searchKey
	 */
	public List<ChatMessage> queryMessagesPage(String targetId, Long sortVal, int pageSize ,String userId,Long searchKey) {
		// Returns up to pageSize messages for one room and searchKey, highest sortVal first, or an
		// empty list if the query fails before any row is read. A null or 0 sortVal loads the
		// first page, and a positive sortVal acts as a cursor: sortVal 500 with pageSize 20 yields
		// at most 20 rows below 500, so passing the smallest sortVal of one page fetches the next
		// older page.
		LogUtil.logErrorSimple(tag, "targetId:" + targetId + "      sortVal:" + sortVal + "      pageSize:" + pageSize + "      userId:" + userId);
		List<ChatMessage> returnMsgList = new ArrayList<ChatMessage>();
		int columnRoomId = 0;
		int columnMsgType = 0;
		int columnRedType =0;
		int columnContent = 0;
		int columnResource = 0;
		int columnSendStatus = 0;
		int columnStatus = 0;
		int columnRemark = 0;
		int columnCreateTime =0;
		int columnUserId = 0;
		int columnNickName = 0;
		int columnId = 0;
		int columnSignature =0;
		int columnHeadImg = 0;
		int columnLevel = 0;
		int columnSex =0;
		int columnSortVal =0;
		int columnUserType = 0;
		int  columnUserCount = 0;
		int columnOptType = 0;
		int columnRouteCode =0;
		int columnGoBackType = 0;
		int columnRouteName = 0;
		int columnEndStation = 0;
		int columnCurrStationName = 0;
		int columnCurrStationCode = 0;
		
		Cursor cursor = null;
		
		// Only a first-page load triggers the purge, so paging deeper never removes rows while the
		// user scrolls. It runs before db is taken here because deleteExpiredMessages opens and
		// closes the same shared field.
		if(sortVal == null || sortVal == 0){
			deleteExpiredMessages();
		}
		
		// Saves store searchKey 0 when none is given, so mapping null to 0 here makes unkeyed
		// reads find unkeyed saves.
		if(searchKey == null){
			searchKey = 0L;
		}
		
		String sql = "";
		String[] params;
		
		db = getReadableDatabase();
		try {
			// The strict "sortVal < ?" leaves out the cursor row itself, so the previous page's
			// last message is not returned a second time.
			if(sortVal != null && sortVal > 0){
				sql = "SELECT  id,roomId,msgType,redType,content,resource,sendStatus,status,remark,createTime,userId,nickName,signature,headImg,level,sex,sortVal,userType,userCount,optType,routeCode,goBackType,routeName,endStation,currStationName,currStationCode "
						+ " FROM t_chat_room_message_list"
						+ " WHERE roomId = ? AND searchKey = ? AND sortVal < ?"
						+ " ORDER BY sortVal DESC LIMIT ? ";
				
				params = new String[]{targetId , searchKey.toString() , sortVal.toString(), String.valueOf(pageSize)};
				
				LogUtil.logErrorSimple(tag, "后面调用");
			}else{
				sql = "SELECT  id,roomId,msgType,redType,content,resource,sendStatus,status,remark,createTime,userId,nickName,signature,headImg,level,sex,sortVal,userType,userCount,optType,routeCode,goBackType,routeName,endStation,currStationName,currStationCode "
						+ " FROM t_chat_room_message_list"
						+ " WHERE roomId = ? AND searchKey = ? "
						+ " ORDER BY sortVal DESC LIMIT ? ";
				
				params = new String[]{targetId , searchKey.toString() , String.valueOf(pageSize)};
				
				LogUtil.logErrorSimple(tag, "为零调用");
			}
			cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				// Indices come from the cursor's own column names, so the order of fields in the
				// SELECT can change without touching this mapping.
				columnId = cursor.getColumnIndex("id");
				columnRoomId = cursor.getColumnIndex("roomId");
				columnMsgType = cursor.getColumnIndex("msgType");
				columnRedType = cursor.getColumnIndex("redType");
				columnContent = cursor.getColumnIndex("content");
				columnResource = cursor.getColumnIndex("resource");
				columnSendStatus = cursor.getColumnIndex("sendStatus");
				columnStatus = cursor.getColumnIndex("status");
				columnRemark = cursor.getColumnIndex("remark");
				columnCreateTime = cursor.getColumnIndex("createTime");
				columnUserId = cursor.getColumnIndex("userId");
				columnNickName = cursor.getColumnIndex("nickName");
				columnSignature = cursor.getColumnIndex("signature");
				columnHeadImg = cursor.getColumnIndex("headImg");
				columnLevel = cursor.getColumnIndex("level");
				columnSex = cursor.getColumnIndex("sex");
				columnSortVal = cursor.getColumnIndex("sortVal");
				columnUserType = cursor.getColumnIndex("userType");
				columnUserCount = cursor.getColumnIndex("userCount");
				columnOptType = cursor.getColumnIndex("optType");
				columnRouteCode = cursor.getColumnIndex("routeCode");
				columnGoBackType = cursor.getColumnIndex("goBackType");
				columnRouteName = cursor.getColumnIndex("routeName");
				columnEndStation = cursor.getColumnIndex("endStation");
				columnCurrStationName = cursor.getColumnIndex("currStationName");
				columnCurrStationCode = cursor.getColumnIndex("currStationCode");
				
				long id = cursor.getLong(columnId);				
				String roomId = cursor.getString(columnRoomId);			
				int msgType = cursor.getInt(columnMsgType);
				int redType = cursor.getInt(columnRedType);
				String content = cursor.getString(columnContent);
				String resource = cursor.getString(columnResource);
				int sendStatus = cursor.getInt(columnSendStatus);
				int status = cursor.getInt(columnStatus);
				String remark = cursor.getString(columnRemark);
				long createTime = cursor.getLong(columnCreateTime);
				String userId1 = cursor.getString(columnUserId);
				String nickName = cursor.getString(columnNickName);
				String signature = cursor.getString(columnSignature);
				String headImg = cursor.getString(columnHeadImg);
				int level = cursor.getInt(columnLevel);
				int sex = cursor.getInt(columnSex);
				// sortVal is copied into each message so the caller can hand the last one back as
				// the next cursor.
				long localSort = cursor.getLong(columnSortVal);
				int userType = cursor.getInt(columnUserType);
				int  userCount = cursor.getInt(columnUserCount);
				int optType = cursor.getInt(columnOptType);
				long routeCode = cursor.getLong(columnRouteCode);
				int  goBackType = cursor.getInt(columnGoBackType);
				String routeName = cursor.getString(columnRouteName);
				String endStation = cursor.getString(columnEndStation);
				String currStationName = cursor.getString(columnCurrStationName);
				long currStationCode = cursor.getLong(columnCurrStationCode);
				
				ChatMessage tmpMsg = new ChatMessage();
				tmpMsg.setId(id);
				tmpMsg.setRoomId(roomId);
				tmpMsg.setMsgType(msgType);
				tmpMsg.setRedType(redType);
				tmpMsg.setContent(content);
				tmpMsg.setResource(resource);
				tmpMsg.setSendStatus(sendStatus);
				tmpMsg.setStatus(status);
				tmpMsg.setRemark(remark);
				tmpMsg.setCreateTime(createTime);
				tmpMsg.setUserId(userId1);
				tmpMsg.setNickName(nickName);
				tmpMsg.setSignature(signature);
				tmpMsg.setHeadImg(headImg);
				tmpMsg.setLevel(level);
				tmpMsg.setSex(sex);
				tmpMsg.setSortVal(localSort);
				tmpMsg.setUserType(userType);
				tmpMsg.setUserCount(userCount);
				tmpMsg.setOptType(optType);
				tmpMsg.setRouteCode(routeCode);
				tmpMsg.setGoBackType(goBackType);
				tmpMsg.setRouteName(routeName);
				tmpMsg.setEndStation(endStation);
				tmpMsg.setCurrStationName(currStationName);
				tmpMsg.setCurrStationCode(currStationCode);
				
				returnMsgList.add(tmpMsg);
			}
			
		} catch (Exception e) {
			// Errors are only logged, and the rows read before the failure are still returned, so
			// a failure partway through gives a short page instead of an exception.
			LogUtil.logError(tag, "", e);
		}finally{
			// Runs on success and on failure, and cursor is still null here if rawQuery itself
			// threw.
			close(cursor, db);
		}
		
		return returnMsgList;
	}
	
	
	/**
	 * 删除过期消息
	 */
	public void deleteExpiredMessages(){
		// Removes rows of every room and searchKey whose createTime is below the cutoff from
		// DateUtil.monthStartMillisAgo(1). Failures are only logged, so the page query that calls
		// this continues either way.
		String sql = "DELETE FROM t_chat_room_message_list WHERE createTime < ?";
		
		try {
			db = getWritableDatabase();
			long timeStamp = DateUtil.monthStartMillisAgo(1);
			db.execSQL(sql, new Object[]{timeStamp});
			LogUtil.logInfo(tag, "删除过期消息成功");
		} catch (Exception e) {
			LogUtil.logError(tag, "删除过期消息", e);
		}finally{
			close(null,db);
		}
	}
	
	
	/**
	 * 删除聊天
	 * @param roomId
	 * @param searchKey
	 */
	public void deleteRoomMessages(String roomId,Long searchKey){
		// Clears one room's history under one searchKey only, so messages of the same room saved
		// under other keys remain.
		String sql = "DELETE FROM t_chat_room_message_list WHERE roomId = ? AND searchKey = ? ";
		
		if(searchKey == null){
			searchKey = 0L;
		}
		
		try {
			db = getWritableDatabase();
			db.execSQL(sql, new Object[]{roomId,searchKey});
			LogUtil.logInfo(tag, "删除所有聊天消息成功");
		} catch (Exception e) {
			LogUtil.logError(tag, "删除所有聊天", e);
		}finally{
			close(null,db);
		}
	}
	
	
	/**
	 * 删除聊天
	 * @param id
	 * @param searchKey
	 */
	private void deleteMessage(Long id,Long searchKey){
		// Deletes at most the row with this id under this searchKey. A null or 0 id returns
		// without touching the table.
		String sql = "DELETE FROM t_chat_room_message_list WHERE id = ? AND searchKey = ? ";
		
		try {
			if(id == null || id == 0){
				return;
			}
			
			if(searchKey == null){
				searchKey = 0L;
			}
			
			db = getWritableDatabase();
			db.execSQL(sql, new Object[]{id,searchKey});
			LogUtil.logInfo(tag, "删除聊天消息成功");
		} catch (Exception e) {
			LogUtil.logError(tag, "删除聊天", e);
		}finally{
			close(null,db);
		}
	}
	
	
	/**
	 * 删除聊天
	 * @param msgList
	 * @param searchKey
	 */
	private void deleteMessages(List<ChatMessage> msgList,Long searchKey){
		// A null or empty list does nothing. Otherwise one DELETE covers all ids: for two messages
		// the SQL is "id in ( 0 , ? , ? ) AND searchKey = ?" with params [id1, id2, searchKey].
		// The leading 0 lets every placeholder be prefixed by a comma.
		if(!CollectionUtils.isEmpty(msgList)){
			
			if(null == searchKey){
				searchKey = 0L;
			}
			
			// Sized for one id per message plus the trailing searchKey, in the same order as the
			// placeholders built below.
			Object[] params = new Object[msgList.size() + 1];
			for(int i = 0; i < msgList.size(); i++){
				params[i] = msgList.get(i).getId();
			}
			params[msgList.size()] = searchKey;
			
			StringBuffer sql = new StringBuffer();
			sql.append(" DELETE FROM t_chat_room_message_list WHERE ");
			sql.append(" id in ( 0 " );
			// one placeholder per id; the last parameter is bound to searchKey
			for(int i = 0 ; i < msgList.size(); i++){
				sql.append(" , ?  ");
			}
			sql.append(" )  AND searchKey = ?");
			
			try {
				db = getWritableDatabase();
				db.execSQL(sql.toString(), params);
			} catch (Exception e) {
				LogUtil.logError(tag, "", e);
			}finally{
				close(null, db);
			}
		}
	}
	
	
	/**
	 * 删除聊天
	 * @param idList
	 */
	public void deleteMessagesByIds(List<Long> idList){
		// Uses the same leading-0 IN list as deleteMessages but has no searchKey filter, so
		// matching ids are removed under every room and key. For example, [7, 9] gives "id in ( 0
		// , ? , ? )" with params [7, 9].
		if(!CollectionUtils.isEmpty(idList)){
			
			Object[] params = new Object[idList.size()];
			for(int i = 0; i < idList.size(); i++){
				params[i] = idList.get(i);
			}
			
			StringBuffer sql = new StringBuffer();
			sql.append(" DELETE FROM t_chat_room_message_list WHERE ");
			sql.append(" id in ( 0 " );
			for(int i = 0 ; i < params.length; i++){
				sql.append(" , ?  ");
			}
			sql.append(" ) ");
			
			try {
				db = getWritableDatabase();
				db.execSQL(sql.toString(), params);
			} catch (Exception e) {
				LogUtil.logError(tag, "", e);
			}finally{
				close(null, db);
			}
		}
	}
	
	
	/**
	 * 按消息ID查询一条缓存的聊天消息，没有或出错时返回null
	 * @param id 消息ID
	 * @param searchKey 保存时使用的查询键，null 按 0 处理
	 */
	public ChatMessage queryById(Long id, Long searchKey) {
		// Returns the first row that matches both id and searchKey, or null when id is null, no
		// row matches or the query fails. Only nine columns are read, so fields such as redType,
		// status or the route and station data are left unset here.
		if (id == null) {
			return null;
		}
		if (searchKey == null) {
			searchKey = 0L;
		}
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery("SELECT id,roomId,msgType,content,createTime,userId,nickName,headImg,sortVal FROM t_chat_room_message_list WHERE id = ? AND searchKey = ? ",
					new String[]{id.toString(), searchKey.toString()});
			if (cursor.moveToNext()) {
				ChatMessage msg = new ChatMessage();
				msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
				msg.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
				msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
				msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msg.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				msg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				msg.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				msg.setHeadImg(cursor.getString(cursor.getColumnIndex("headImg")));
				msg.setSortVal(cursor.getLong(cursor.getColumnIndex("sortVal")));
				// Returning inside try still runs the finally block, so cursor and database are
				// closed before the caller receives the message.
				return msg;
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		} finally {
			close(cursor, db);
		}
		return null;
	}

	/**
	 * 保存一条聊天消息记录
	 * @param msg
	 * @param currUserId
	 * @param searchKey
	 */
	public boolean saveMessage(ChatMessage msg , String currUserId,Long searchKey){
		// Works as an upsert within one searchKey: deleteMessage drops any row with the same id
		// and key, then the full row is inserted. Returns true only if the insert ran without an
		// exception, and a null or 0 id skips the delete and goes straight to the insert.
		boolean flag = false;
		
		String sql = "INSERT INTO t_chat_room_message_list "
				+ " ( id,roomId,msgType,redType,content,resource,sendStatus,status,remark,createTime,userId,nickName,signature,headImg,level,sex,sortVal,currUserId,userType,userCount,optType,routeCode,goBackType,routeName,endStation,searchKey,currStationName,currStationCode ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			if(searchKey == null){
				searchKey = 0L;
			}
			// Must come before db is assigned below, because deleteMessage opens and closes the
			// shared db field itself.
			deleteMessage(msg.getId() , searchKey);
			db = getWritableDatabase();
			// Arguments must follow the 28 column names of the INSERT, with currUserId in position
			// 18 and searchKey in position 26.
			db.execSQL(sql, new Object[]{msg.getId() , msg.getRoomId() , msg.getMsgType() , msg.getRedType() , msg.getContent() , msg.getResource() , 
										msg.getSendStatus() , msg.getStatus() , msg.getRemark() , msg.getCreateTime() , msg.getUserId() , msg.getNickName() , msg.getSignature() ,
	                                    msg.getHeadImg() , msg.getLevel() , msg.getSex() , msg.getSortVal() , currUserId , msg.getUserType() , 
	                                    msg.getUserCount() , msg.getOptType() , msg.getRouteCode() , msg.getGoBackType() , msg.getRouteName() , msg.getEndStation() , searchKey,
	                                    msg.getCurrStationName() , msg.getCurrStationCode() });
			
			LogUtil.logErrorSimple(tag, "保存聊天消息成功  sortVal:" + msg.getSortVal() + "    roomId:" + msg.getRoomId());
			flag = true;
		} catch (Exception e) {
			LogUtil.logError(tag, "保存聊天消息", e);
		}finally{
			close(null,db);
		}
		return flag;
	}
	
	
	/**
	 * 保存聊天消息
	 * @param list
	 * @param currUserId
	 * @param searchKey
	 */
	public boolean saveMessages(List<ChatMessage> list , String currUserId,Long searchKey){
		// A null or empty list returns false without touching the table.
		boolean flag = false;
		if(CollectionUtils.isEmpty(list)){
			return flag;
		}
		
		String sql = "INSERT INTO t_chat_room_message_list "
				+ " ( id,roomId,msgType,redType,content,resource,sendStatus,status,remark,createTime,userId,nickName,signature,headImg,level,sex,sortVal,currUserId,userType,userCount,optType,routeCode,goBackType,routeName,endStation,searchKey,currStationName,currStationCode ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			
			if(searchKey == null){
				searchKey = 0L;
			}
			// The old rows are removed in a separate step before the insert transaction begins, so
			// rolling back the inserts does not bring those rows back.
			deleteMessages(list , searchKey);
			db = getWritableDatabase();
			db.beginTransaction();
			try {
			
			for(ChatMessage msg : list){
				db.execSQL(sql, new Object[]{msg.getId() , msg.getRoomId() , msg.getMsgType() , msg.getRedType() , msg.getContent() , msg.getResource() , 
						msg.getSendStatus() , msg.getStatus() , msg.getRemark() , msg.getCreateTime() , msg.getUserId() , msg.getNickName() , msg.getSignature() ,
						msg.getHeadImg() , msg.getLevel() , msg.getSex() , msg.getSortVal() , currUserId , msg.getUserType() , 
						msg.getUserCount() , msg.getOptType() , msg.getRouteCode() , msg.getGoBackType() , msg.getRouteName() , msg.getEndStation() , searchKey,
						msg.getCurrStationName() , msg.getCurrStationCode() });
			}
			
			// Without this mark, endTransaction rolls back every insert of the batch, so the
			// inserts are kept all together or not at all.
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			LogUtil.logInfo(tag, "保存所有聊天消息成功");
			// Only reached when every insert and endTransaction finished without an exception.
			flag = true;
		} catch (Exception e) {
			LogUtil.logError(tag, "保存所有聊天消息", e);
		}finally{
			close(null,db);
		}
		
		return flag;
	}
	
	
	/**
	 * 清除所有
	 */
	public void clearMessages(){
		// Deletes every row of every room and searchKey, and errors are only logged.
		String sql = " DELETE FROM  t_chat_room_message_list ";
		try {
			db = getReadableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}finally{
			close(null, db);	
		}
	}


	/**
	 * 更新用户数据
	 * @param upDateMsgList
	 */
	public void updateUserInfos(List<ChatUpDataMessage> upDateMsgList) {
		// Updates nickName and headImg by id alone, so a row with that id changes whatever its
		// room or searchKey. A null or empty list does nothing.
		if(!CollectionUtils.isEmpty(upDateMsgList)){
			String sql = " UPDATE t_chat_room_message_list" +
						" SET nickName = ?, headImg = ? " +
						" WHERE id = ? " ;
			
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				for(ChatUpDataMessage m : upDateMsgList){
					db.execSQL(sql,new Object[]{m.getNickName(), m.getHeadImg(), m.getId()});
				}
				
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				LogUtil.logError(tag, "", e);
			}finally{
				// After a failed update the transaction is still open, so ending it here without a
				// success mark rolls back the whole batch. On success inTransaction is already
				// false and this is skipped.
				if (db != null && db.inTransaction()) db.endTransaction();
				close(null, db);	
			}
		}
	}
}
