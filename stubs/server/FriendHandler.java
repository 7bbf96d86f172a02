/*
 * Stand-in for the app's servers (the backend replacement): the methods of friends, private chat,
 * shop red packets and the message centre. Written from the callers: UserServer
 * (search, friend info, visitors), UserRelationServer, ChatServer (the chat site's plain calls),
 * RedPacketApi and MessageServer.
 *
 * Tables: "users" (UserMainInfoVO fields, userId first), "relations" (userId follows followId),
 * "visits" (visitorId visited userId), "chatMessages", "recentChatDeletes", "shopReds",
 * "shopRedOpens", "redVisits", "systemMessages" (userId, cityCode, title, content, time,
 * readStatus) and "friendMsgClears"; chat photos are CommunityHandler's "uploads". Friend
 * messages are the user's new followers. Task messages are what others did to the user's help
 * tasks (ReleaseHandler's "taskEvents" of the "tasks" that the user published or took); feedback
 * messages are the replies that others (the service) gave to the user's feedback
 * (SettingsHandler's "feedbacks" and "feedbackReplies"); "msgDeletes" (userId,
 * kind, msgId) keeps those deleted or cleared.
 */
package server;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.chatpush.PushTagManager;
import com.bravavex.app.message.type.MessageType;
import com.bravavex.app.model.user.AttentionState;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each request path to a handler in register, so BackendServer must be given this part before
 * any of these paths can be answered. Each handler reads its parameters from the Request, reads
 * and writes rows in that request's Store, and wraps its answer under "data" (or
 * BackendServer.BODY for raw chat messages and image bytes); handlers that return null send back
 * no payload. The shared helpers user, userOf, page and sortDesc give the handlers one profile
 * shape and a newest-first order. Lists page past a maxValue id or time cutoff in the OLD or NEW
 * direction. Deleting or clearing a task or feedback message, a recent chat or the friend messages
 * writes a marker row or a time, which later reads compare against, and never removes the source
 * rows.
 */
public class FriendHandler implements Part {

	@Override
	public void register(BackendServer server) {
		server.register("/user/search", this::searchUsers);
		server.register("/user/friend/info", this::getFriendInfo);
		server.register("/user/visitor/list", this::getVisitors);
		server.register("/user/relation/batch", this::follow);
		server.register("/user/relation/follow/list", this::getFollowList);
		server.register("/user/relation/fans/list", this::getFansList);
		server.register("/api/sendMessage", this::sendMessage);
		server.register("/api/getRecentMessages", this::getRecentMessages);
		server.register("/api/getRecentChats", this::getRecentChats);
		server.register("/api/deleteRecentChat", this::deleteRecentChat);
		server.register("/images/talk/", this::getChatImage);
		server.register("/talk/redenvelope/enterprise/allocate", this::allocateShopRed);
		server.register("/talk/redenvelope/enterprise/show/ukey", this::showShopRedByUkey);
		server.register("/talk/redenvelope/enterprise/open", this::openShopRed);
		server.register("/talk/redenvelope/enterprise/list/open", this::listShopRedOpens);
		server.register("/talk/redenvelope/list/my", this::listMyShopReds);
		server.register("/talk/redenvelope/visit", this::saveRedVisit);
		server.register("/user/msg/list/stat", this::getUnreadStat);
		server.register("/user/msg/list/system", this::getSystemMessages);
		server.register("/user/msg/detail/system", this::getSystemMessage);
		server.register("/user/msg/system/delete", this::deleteSystemMessage);
		server.register("/user/msg/system/clear", this::clearSystemMessages);
		server.register("/user/msg/list/friend", this::getFriendMessages);
		server.register("/user/msg/clear/friend", this::clearFriendMessages);
		server.register("/user/msg/list/task", this::getTaskMessages);
		server.register("/user/msg/task/delete", this::deleteTaskMessage);
		server.register("/user/msg/clear/task", this::clearTaskMessages);
		server.register("/user/msg/list/feedback", this::getFeedbackMessages);
		server.register("/user/msg/clear/feedback", this::clearFeedbackMessages);
	}

	// ---------------------------------- users and follows ----------------------------------

	/** Users whose nickname holds the text (not the user), in the order they joined, a page from startSeq. */
	Map<String, Object> searchUsers(Request request) throws ServerException {
		String userId = request.get("userId");
		String nickName = request.require("nickName").trim();
		int startSeq = request.getInt("startSeq", 0);
		int pageSize = request.getInt("pageSize", 20);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : request.getStore().select("users")) {
			if (Store.same(user.get("userId"), userId)) continue;
			if (!String.valueOf(user.get("nickName")).contains(nickName)) continue;
			data.add(userOf(request.getStore(), user, userId));
		}
		return data("data", page(data, startSeq, pageSize));
	}

	/** The friend's profile with the relation to the user (followType) and the visit kept. */
	Map<String, Object> getFriendInfo(Request request) throws ServerException {
		String userId = request.get("userId");
		String friendId = request.require("friendId");
		Store store = request.getStore();
		Map<String, Object> friend = user(store, friendId);
		if (friend == null) {
			throw new ServerException(ResultCode.USER_NOT_EXIST, ResultCode.USER_NOT_EXIST.getMessage());
		}
		if (!Request.isBlank(userId) && !userId.equals(friendId)) {
			store.delete("visits", "userId", friendId, "visitorId", userId);
			Map<String, Object> visit = new LinkedHashMap<String, Object>();
			visit.put("userId", friendId);
			visit.put("visitorId", userId);
			visit.put("visTime", System.currentTimeMillis());
			store.insert("visits", visit);
		}
		return data("data", userOf(store, friend, userId));
	}

	/** The user's visitors, latest first; a page before (OLD) or after (NEW) startTime; "count" all. */
	Map<String, Object> getVisitors(Request request) throws ServerException {
		String userId = request.require("userId");
		long startTime = request.getLong("startTime", 0);
		int pageSize = request.getInt("pageSize", 20);
		int searchType = request.getInt("searchType", LoadDirection.NEW.getValue());
		Store store = request.getStore();
		List<Map<String, Object>> visits = store.select("visits", "userId", userId);
		sortDesc(visits, "visTime");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> visit : visits) {
			long time = (long) Store.number(visit.get("visTime"), 0);
			if (startTime > 0 && (searchType == LoadDirection.OLD.getValue() ? time >= startTime : time <= startTime)) continue;
			Map<String, Object> visitor = user(store, String.valueOf(visit.get("visitorId")));
			if (visitor == null) continue;
			Map<String, Object> row = userOf(store, visitor, userId);
			row.put("visTime", time);
			data.add(row);
		}
		Map<String, Object> result = data("data", page(data, 0, pageSize));
		result.put("count", visits.size());
		return result;
	}

	/** Follows (optType 1) or unfollows (0) each user of "data" (followId:optType,...); optStatus each. */
	Map<String, Object> follow(Request request) throws ServerException {
		String userId = request.require("userId");
		String data = request.require("data");
		Store store = request.getStore();
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for (String entry : data.split(",")) {
			String[] parts = entry.split(":");
			if (parts.length != 2) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
			String followId = parts[0].trim();
			int optType = parts[1].trim().equals("1") ? 1 : 0;
			boolean followed = !store.select("relations", "userId", userId, "followId", followId).isEmpty();
			ResultCode status;
			if (user(store, followId) == null || followId.equals(userId)) {
				status = ResultCode.USER_NOT_EXIST;
			} else if (optType == 1) {
				status = followed ? ResultCode.USER_FOLLOWED : ResultCode.SUCCESS;
				if (!followed) {
					Map<String, Object> relation = new LinkedHashMap<String, Object>();
					relation.put("userId", userId);
					relation.put("followId", followId);
					relation.put("createTime", System.currentTimeMillis());
					store.insert("relations", relation);
				}
			} else {
				status = followed ? ResultCode.SUCCESS : ResultCode.USER_FOLLOW_NOTEXIST;
				store.delete("relations", "userId", userId, "followId", followId);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put("followId", followId);
			row.put("optType", optType);
			row.put("optStatus", status.getValue());
			results.add(row);
		}
		return data("data", results);
	}

	/** The users that the user follows, latest first. */
	Map<String, Object> getFollowList(Request request) throws ServerException {
		String userId = request.require("userId");
		return data("data", related(request.getStore(), "userId", userId, "followId", 0, LoadDirection.NEW.getValue()));
	}

	/** The users that follow the user, latest first; those before (OLD) or after (NEW) searchTime. */
	Map<String, Object> getFansList(Request request) throws ServerException {
		String userId = request.require("userId");
		return data("data", related(request.getStore(), "followId", userId, "userId", request.getLong("searchTime", 0),
				request.getInt("searchType", LoadDirection.NEW.getValue())));
	}

	private static List<Map<String, Object>> related(Store store, String field, String userId, String other, long time, int searchType) {
		List<Map<String, Object>> relations = store.select("relations", field, userId);
		sortDesc(relations, "createTime");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> relation : relations) {
			long created = (long) Store.number(relation.get("createTime"), 0);
			if (time > 0 && (searchType == LoadDirection.OLD.getValue() ? created >= time : created <= time)) continue;
			Map<String, Object> user = user(store, String.valueOf(relation.get(other)));
			if (user == null) continue;
			Map<String, Object> row = userOf(store, user, userId);
			row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(created)));
			data.add(row);
		}
		return data;
	}

	// ---------------------------------- private chat (the chat site) ----------------------------------

	/** Keeps a message from udid to withUdid (chatNo: the sender's number of it). */
	Map<String, Object> sendMessage(Request request) throws ServerException {
		String udid = request.require("udid");
		String withUdid = request.require("withUdid");
		String message = request.require("message");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("chatNo", request.getLong("chatNo", 0));
		row.put("fromUdid", udid);
		row.put("toUdid", withUdid);
		row.put("channelName", request.get("channelName"));
		row.put("content", message);
		row.put("contentType", request.getInt("contentType", 0));
		row.put("dateTime", System.currentTimeMillis());
		row.put("read", false);
		request.getStore().insert("chatMessages", row);
		return null;
	}

	/**
	 * The messages between udid and withUdid, newest first (a bare JSON array): maxResult of them,
	 * older than chatNo firstResult or newer than chatNo lastResult when given. Those to udid are
	 * then read.
	 */
	Map<String, Object> getRecentMessages(Request request) throws ServerException {
		String udid = request.require("udid");
		String withUdid = request.require("withUdid");
		long firstResult = request.getLong("firstResult", 0);
		long lastResult = request.getLong("lastResult", 0);
		int maxResult = request.getInt("maxResult", 10);
		Store store = request.getStore();
		List<Map<String, Object>> messages = conversation(store, udid, withUdid);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Map<String, Object> message : messages) {
			long chatNo = (long) Store.number(message.get("chatNo"), 0);
			if (firstResult != 0 && chatNo >= firstResult) continue;
			if (lastResult != 0 && chatNo <= lastResult) continue;
			if (data.size() >= maxResult) break;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("chatNo", chatNo);
			row.put("content", message.get("content"));
			row.put("fromUdid", message.get("fromUdid"));
			row.put("contentType", message.get("contentType"));
			row.put("channelName", message.get("channelName"));
			row.put("redType", message.get("redType"));
			row.put("resource", message.get("resource"));
			row.put("dateTime", format.format(new Date((long) Store.number(message.get("dateTime"), 0))));
			data.add(row);
			if (Store.same(message.get("toUdid"), udid)) {
				store.update("chatMessages", Collections.singletonMap("read", true), "id", message.get("id"));
			}
		}
		return data(BackendServer.BODY, data);
	}

	/**
	 * A chat photo as the app asks for it (FileUtils.getFileUrl of IMAGE_TALK: GET
	 * /images/talk/<fileId><size>.jpg): the bytes uploaded under that fileId as a chat image.
	 */
	Map<String, Object> getChatImage(Request request) throws ServerException {
		String name = request.getMethod().substring("/images/talk/".length());
		if (!name.endsWith(".jpg") || name.length() < ".jpg".length() + 2) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "图片不存在：" + name);
		}
		String fileId = name.substring(0, name.length() - ".jpg".length() - 1); // the size digit after the id
		List<Map<String, Object>> uploads = request.getStore().select("uploads", "fileId", fileId,
				"type", String.valueOf(ResourceType.IMAGE_TALK.getValue()));
		if (uploads.isEmpty() || !(uploads.get(0).get("bytes") instanceof byte[])) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "图片不存在：" + name);
		}
		return data(BackendServer.BODY, uploads.get(0).get("bytes"));
	}

	/** For each user that udid chatted with (not deleted since): the last message and the unread count. */
	Map<String, Object> getRecentChats(Request request) throws ServerException {
		String udid = request.require("udid");
		Store store = request.getStore();
		Map<String, Map<String, Object>> chats = new LinkedHashMap<String, Map<String, Object>>();
		List<Map<String, Object>> messages = store.select("chatMessages");
		sortDesc(messages, "chatNo");
		for (Map<String, Object> message : messages) {
			boolean mine = Store.same(message.get("fromUdid"), udid);
			if (!mine && !Store.same(message.get("toUdid"), udid)) continue;
			String withUdid = String.valueOf(message.get(mine ? "toUdid" : "fromUdid"));
			long time = (long) Store.number(message.get("dateTime"), 0);
			if (deletedAt(store, udid, withUdid) >= time) continue;
			Map<String, Object> chat = chats.get(withUdid);
			if (chat == null) {
				Map<String, Object> user = user(store, withUdid);
				chat = new LinkedHashMap<String, Object>();
				chat.put("chatNo", message.get("chatNo"));
				chat.put("userId", withUdid);
				chat.put("nickName", user == null ? "" : user.get("nickName"));
				chat.put("chatContent", message.get("content"));
				chat.put("chatContentType", message.get("contentType"));
				chat.put("lastTime", time);
				chat.put("channelName", message.get("channelName"));
				chat.put("msgType", 1);
				chat.put("unReadNum", 0);
				chats.put(withUdid, chat);
			}
			if (!mine && !Boolean.TRUE.equals(message.get("read"))) {
				chat.put("unReadNum", ((Integer) chat.get("unReadNum")) + 1);
			}
		}
		return data("data", new ArrayList<Object>(chats.values()));
	}

	/**
	 * A red packet (ChatRoomHandler's allocate) handed to a friend ("receiverId") goes to their
	 * private chat as a message (contentType RED_ALLOCATE, resource the packet's id); the answer's
	 * "talk" is that message, as the sender keeps it. Without receiverId the answer stays.
	 */
	static Map<String, Object> toFriend(Request request, Map<String, Object> packet, Map<String, Object> answer) {
		String receiverId = request.get("receiverId");
		if (Request.isBlank(receiverId)) return answer;
		String userId = request.get("userId");
		Store store = request.getStore();
		long now = System.currentTimeMillis();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("chatNo", (int) ((now - CHAT_NO_EPOCH) / 100));
		row.put("fromUdid", userId);
		row.put("toUdid", receiverId);
		row.put("channelName", PushTagManager.buildPairKey(userId, receiverId));
		row.put("content", packet.get("content"));
		row.put("contentType", com.bravavex.app.constant.message.MessageType.RED_ALLOCATE.getValue());
		row.put("redType", packet.get("redType"));
		row.put("resource", String.valueOf(packet.get("id")));
		row.put("dateTime", now);
		row.put("read", false);
		store.insert("chatMessages", row);
		Map<String, Object> sender = user(store, userId);
		Map<String, Object> talk = new LinkedHashMap<String, Object>(row);
		talk.remove("read");
		talk.put("title", sender == null ? "" : sender.get("nickName"));
		talk.put("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) answer.get("data");
		data.put("talk", talk);
		return answer;
	}

	/** A message's number is the tenths of a second since 2015 as an int, as the app counts it (StringUtils). */
	static final long CHAT_NO_EPOCH = 1420041600000L;

	/** Takes the chat with withUdid off udid's recent chats until a newer message comes. */
	Map<String, Object> deleteRecentChat(Request request) throws ServerException {
		String udid = request.require("udid");
		String withUdid = request.require("withUdid");
		Store store = request.getStore();
		store.delete("recentChatDeletes", "udid", udid, "withUdid", withUdid);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("udid", udid);
		row.put("withUdid", withUdid);
		row.put("time", System.currentTimeMillis());
		store.insert("recentChatDeletes", row);
		return null;
	}

	private static List<Map<String, Object>> conversation(Store store, String udid, String withUdid) {
		List<Map<String, Object>> messages = store.select("chatMessages", "fromUdid", udid, "toUdid", withUdid);
		messages.addAll(store.select("chatMessages", "fromUdid", withUdid, "toUdid", udid));
		sortDesc(messages, "chatNo");
		return messages;
	}

	private static long deletedAt(Store store, String udid, String withUdid) {
		List<Map<String, Object>> rows = store.select("recentChatDeletes", "udid", udid, "withUdid", withUdid);
		return rows.isEmpty() ? -1 : (long) Store.number(rows.get(0).get("time"), 0);
	}

	// ---------------------------------- shop red packets ----------------------------------

	/** A shop hands out a red packet (num shares of total) under ukey in the city; "redId" back. */
	Map<String, Object> allocateShopRed(Request request) throws ServerException {
		String userId = request.require("userId");
		String ukey = request.require("ukey");
		double total = request.getDouble("total", 0);
		int num = request.getInt("num", 0);
		if (total <= 0 || num <= 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：total/num");
		}
		Store store = request.getStore();
		if (!store.select("shopReds", "ukey", ukey).isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "红包已存在");
		}
		Map<String, Object> red = new LinkedHashMap<String, Object>();
		red.put("ukey", ukey);
		red.put("fromUserId", userId);
		red.put("redType", request.getInt("redType", 0));
		red.put("total", total);
		red.put("num", num);
		red.put("company", request.get("company"));
		red.put("content", request.get("content"));
		red.put("url", request.get("url"));
		red.put("cityCode", request.getLong("cityCode", 0));
		red.put("time", System.currentTimeMillis());
		red = store.insert("shopReds", red);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("redId", red.get("id"));
		data.put("balance", total);
		return data("data", data);
	}

	/** The red packet handed out under ukey: its id and what is left of it. */
	Map<String, Object> showShopRedByUkey(Request request) throws ServerException {
		request.require("userId");
		List<Map<String, Object>> reds = request.getStore().select("shopReds", "ukey", request.require("ukey"));
		if (reds.isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "红包不存在");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("redId", reds.get(0).get("id"));
		data.put("balance", balance(request.getStore(), reds.get(0)));
		return data("data", data);
	}

	/**
	 * The user opens a shop red packet: one share (what is left split evenly), once per user; the
	 * money goes to the user's balance, which is answered.
	 */
	Map<String, Object> openShopRed(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		Map<String, Object> red = shopRed(store, request.getLong("redId", 0));
		if (!store.select("shopRedOpens", "redId", red.get("id"), "userId", userId).isEmpty()) {
			throw new ServerException(ResultCode.TALK_RED_EXIST, ResultCode.TALK_RED_EXIST.getMessage());
		}
		int left = (int) Store.number(red.get("num"), 0) - store.select("shopRedOpens", "redId", red.get("id")).size();
		if (left <= 0) {
			throw new ServerException(ResultCode.TALK_RED_FINISH, ResultCode.TALK_RED_FINISH.getMessage());
		}
		double money = Math.floor(balance(store, red) / left * 100) / 100;
		Map<String, Object> open = new LinkedHashMap<String, Object>();
		open.put("redId", red.get("id"));
		open.put("userId", userId);
		open.put("money", money);
		open.put("time", System.currentTimeMillis());
		open = store.insert("shopRedOpens", open);
		Map<String, Object> user = user(store, userId);
		double balance = Math.round(((user == null ? 0 : Store.number(user.get("money"), 0)) + money) * 100) / 100d;
		store.update("users", Collections.singletonMap("money", balance), "userId", userId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", open.get("id"));
		data.put("redId", red.get("id"));
		data.put("time", open.get("time"));
		data.put("sortVal", open.get("id"));
		data.put("balance", balance);
		return data("data", data);
	}

	/** Who opened the shop red packet (latest first, a page before maxValue) and its totals ("stat"). */
	Map<String, Object> listShopRedOpens(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		Map<String, Object> red = shopRed(store, request.getLong("redId", 0));
		long maxValue = request.getLong("maxValue", 0);
		List<Map<String, Object>> opens = store.select("shopRedOpens", "redId", red.get("id"));
		sortDesc(opens, "id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> open : opens) {
			if (maxValue > 0 && Store.number(open.get("id"), 0) >= maxValue) continue;
			if (list.size() >= request.getInt("pageSize", 20)) break;
			Map<String, Object> user = user(store, String.valueOf(open.get("userId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", open.get("id"));
			row.put("money", open.get("money"));
			row.put("status", 1);
			row.put("userId", open.get("userId"));
			row.put("nickName", user == null ? "" : user.get("nickName"));
			row.put("headImg", user == null ? "" : user.get("headImg"));
			row.put("time", open.get("time"));
			row.put("sortVal", open.get("id"));
			list.add(row);
		}
		Map<String, Object> stat = new LinkedHashMap<String, Object>();
		stat.put("num", red.get("num"));
		stat.put("total", red.get("total"));
		stat.put("receiveNum", opens.size());
		stat.put("receiveStatus", store.select("shopRedOpens", "redId", red.get("id"), "userId", userId).isEmpty() ? 0 : 1);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("stat", stat);
		data.put("list", list);
		return data("data", data);
	}

	/**
	 * The shop red packets of the city for the user: the latest page before (OLD) or after (NEW)
	 * maxValue, oldest first (the list grows at its end): msgType 11 and receiveStatus 1 unopened,
	 * msgType 12 and receiveStatus 2 opened with the money got.
	 */
	Map<String, Object> listMyShopReds(Request request) throws ServerException {
		String userId = request.require("userId");
		long cityCode = request.getLong("cityCode", 0);
		long maxValue = request.getLong("maxValue", 0);
		int searchType = request.getInt("searchType", LoadDirection.NEW.getValue());
		Store store = request.getStore();
		List<Map<String, Object>> reds = store.select("shopReds", "cityCode", cityCode);
		sortDesc(reds, "id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> red : reds) {
			long id = (long) Store.number(red.get("id"), 0);
			if (maxValue > 0 && (searchType == LoadDirection.OLD.getValue() ? id >= maxValue : id <= maxValue)) continue;
			if (list.size() >= request.getInt("pageSize", 20)) break;
			List<Map<String, Object>> opened = store.select("shopRedOpens", "redId", id, "userId", userId);
			Map<String, Object> shop = user(store, String.valueOf(red.get("fromUserId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("msgType", opened.isEmpty() ? 11 : 12);
			row.put("fromUserId", red.get("fromUserId"));
			row.put("redId", id);
			row.put("redType", red.get("redType"));
			row.put("receiveStatus", opened.isEmpty() ? 1 : 2);
			row.put("receiveMoney", opened.isEmpty() ? 0d : opened.get(0).get("money"));
			row.put("nickName", shop == null ? red.get("company") : shop.get("nickName"));
			row.put("headImg", shop == null ? "" : shop.get("headImg"));
			row.put("company", red.get("company"));
			row.put("content", red.get("content"));
			row.put("time", red.get("time"));
			row.put("url", red.get("url"));
			row.put("sortVal", id);
			list.add(row);
		}
		Collections.reverse(list);
		return data("data", Collections.singletonMap("list", list));
	}

	/** Keeps a look at a red packet's page. */
	Map<String, Object> saveRedVisit(Request request) throws ServerException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", request.require("userId"));
		row.put("redId", request.getLong("redId", 0));
		row.put("visitType", request.getInt("visitType", 0));
		row.put("time", System.currentTimeMillis());
		request.getStore().insert("redVisits", row);
		return null;
	}

	private static Map<String, Object> shopRed(Store store, long redId) throws ServerException {
		List<Map<String, Object>> reds = store.select("shopReds", "id", redId);
		if (reds.isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "红包不存在");
		}
		return reds.get(0);
	}

	private static double balance(Store store, Map<String, Object> red) {
		double balance = Store.number(red.get("total"), 0);
		for (Map<String, Object> open : store.select("shopRedOpens", "redId", red.get("id"))) {
			balance -= Store.number(open.get("money"), 0);
		}
		return Math.round(balance * 100) / 100d;
	}

	// ---------------------------------- the message centre ----------------------------------

	/** The unread count of each kind of message that the user has (system and friend messages). */
	Map<String, Object> getUnreadStat(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> messages = systemMessages(request, userId);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> friendMessages = friendMessages(request.getStore(), userId);
		if (!friendMessages.isEmpty()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("type", MessageType.MSG_FRIEND.getCode());
			row.put("userId", friendMessages.get(0).get("userId"));
			row.put("nickName", friendMessages.get(0).get("nickName"));
			row.put("content", friendMessages.get(0).get("content"));
			row.put("lastTime", friendMessages.get(0).get("time"));
			row.put("unreadCount", friendMessages.size());
			data.add(row);
		}
		if (!messages.isEmpty()) {
			int unread = 0;
			for (Map<String, Object> message : messages) {
				if (Store.number(message.get("readStatus"), 0) == 0) unread++;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("type", MessageType.MSG_SYSTEM.getCode());
			row.put("userId", userId);
			row.put("content", messages.get(0).get("title"));
			row.put("lastTime", messages.get(0).get("time"));
			row.put("unreadCount", unread);
			data.add(row);
		}
		return data("data", data);
	}

	/** The user's system messages in the city, latest first, a page before (OLD) or after (NEW) maxValue. */
	Map<String, Object> getSystemMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int searchType = request.getInt("searchType", LoadDirection.NEW.getValue());
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : systemMessages(request, userId)) {
			long id = (long) Store.number(message.get("id"), 0);
			if (maxValue > 0 && (searchType == LoadDirection.OLD.getValue() ? id >= maxValue : id <= maxValue)) continue;
			if (data.size() >= request.getInt("pageSize", 20)) break;
			Map<String, Object> row = new LinkedHashMap<String, Object>(message);
			row.put("sortVal", id);
			data.add(row);
		}
		return data("data", data);
	}

	/** One system message of the user, which is then read. */
	Map<String, Object> getSystemMessage(Request request) throws ServerException {
		String userId = request.require("userId");
		long id = request.getLong("id", 0);
		List<Map<String, Object>> rows = request.getStore().select("systemMessages", "id", id, "userId", userId);
		if (rows.isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "消息不存在");
		}
		request.getStore().update("systemMessages", Collections.singletonMap("readStatus", 1), "id", id);
		return data("data", rows.get(0));
	}

	Map<String, Object> deleteSystemMessage(Request request) throws ServerException {
		String userId = request.require("userId");
		if (request.getStore().delete("systemMessages", "id", request.getLong("id", 0), "userId", userId) == 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "消息不存在");
		}
		return null;
	}

	Map<String, Object> clearSystemMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		request.getStore().delete("systemMessages", "userId", userId, "cityCode", request.getLong("cityCode", 0));
		return null;
	}

	/**
	 * The user's friend messages (each user that followed the user since the messages were last
	 * cleared), latest first, a page before (OLD) or after (NEW) maxValue; "count" all of them.
	 */
	Map<String, Object> getFriendMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int searchType = request.getInt("searchType", LoadDirection.NEW.getValue());
		List<Map<String, Object>> messages = friendMessages(request.getStore(), userId);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : messages) {
			long id = (long) Store.number(message.get("id"), 0);
			if (maxValue > 0 && (searchType == LoadDirection.OLD.getValue() ? id >= maxValue : id <= maxValue)) continue;
			if (data.size() >= request.getInt("pageSize", 20)) break;
			data.add(message);
		}
		Map<String, Object> result = data("data", data);
		result.put("count", messages.size());
		return result;
	}

	/** Clears the user's friend messages: only follows after now are listed. */
	Map<String, Object> clearFriendMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		store.delete("friendMsgClears", "userId", userId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("time", System.currentTimeMillis());
		store.insert("friendMsgClears", row);
		return null;
	}

	/** Task statuses in progress (taken, done by the receiver, cancel asked): their messages stay. */
	static final List<Integer> TASK_IN_PROGRESS = java.util.Arrays.asList(4, 5, 9);

	/** The user's task messages of the city, latest first, a page before (OLD) or after (NEW) maxValue. */
	Map<String, Object> getTaskMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int searchType = request.getInt("searchType", LoadDirection.NEW.getValue());
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : taskMessages(request, userId)) {
			long id = (long) Store.number(message.get("id"), 0);
			if (maxValue > 0 && (searchType == LoadDirection.OLD.getValue() ? id >= maxValue : id <= maxValue)) continue;
			if (data.size() >= request.getInt("pageSize", 20)) break;
			message.remove("orderStatus");
			data.add(message);
		}
		return data("data", data);
	}

	/** Deletes one task message; that of a task in progress stays (VEHICLE_TASK_NOT_FINISH). */
	Map<String, Object> deleteTaskMessage(Request request) throws ServerException {
		String userId = request.require("userId");
		long id = request.getLong("id", 0);
		for (Map<String, Object> message : taskMessages(request, userId)) {
			if (Store.number(message.get("id"), 0) != id) continue;
			if (TASK_IN_PROGRESS.contains((int) Store.number(message.get("orderStatus"), 0))) {
				throw new ServerException(ResultCode.VEHICLE_TASK_NOT_FINISH, ResultCode.VEHICLE_TASK_NOT_FINISH.getMessage());
			}
			msgDelete(request.getStore(), userId, "task", id);
			return null;
		}
		throw new ServerException(ResultCode.PARAMS_ERROR, "消息不存在");
	}

	/** Clears the user's task messages of the city but those of tasks in progress: "fcount" kept, "scount" cleared, "fids" kept. */
	Map<String, Object> clearTaskMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		int cleared = 0;
		List<String> kept = new ArrayList<String>();
		for (Map<String, Object> message : taskMessages(request, userId)) {
			if (TASK_IN_PROGRESS.contains((int) Store.number(message.get("orderStatus"), 0))) {
				kept.add(String.valueOf(message.get("id")));
			} else {
				msgDelete(request.getStore(), userId, "task", message.get("id"));
				cleared++;
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("fcount", kept.size());
		data.put("scount", cleared);
		data.put("fids", String.join(",", kept));
		return data("data", data);
	}

	/** The replies that others gave to the user's feedback, latest first, a page before (OLD) or after (NEW) maxValue. */
	Map<String, Object> getFeedbackMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int searchType = request.getInt("searchType", LoadDirection.NEW.getValue());
		Store store = request.getStore();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reply : feedbackReplies(store, userId)) {
			long id = (long) Store.number(reply.get("id"), 0);
			if (maxValue > 0 && (searchType == LoadDirection.OLD.getValue() ? id >= maxValue : id <= maxValue)) continue;
			if (data.size() >= request.getInt("pageSize", 20)) break;
			Map<String, Object> feedback = store.select("feedbacks", "id", reply.get("feedbackId")).get(0);
			Map<String, Object> author = user(store, userId);
			Map<String, Object> about = new LinkedHashMap<String, Object>();
			about.put("content", feedback.get("content"));
			about.put("imageId", feedback.get("imageId"));
			about.put("userId", userId);
			about.put("nickName", author == null ? "" : author.get("nickName"));
			about.put("headImg", author == null ? "" : author.get("headImg"));
			about.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) Store.number(feedback.get("createTime"), 0))));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("feedbackId", reply.get("feedbackId"));
			row.put("title", "客服回复了你的反馈");
			row.put("content", reply.get("content"));
			row.put("time", reply.get("createTime"));
			row.put("sortVal", id);
			row.put("feedback", about);
			data.add(row);
		}
		return data("data", data);
	}

	Map<String, Object> clearFeedbackMessages(Request request) throws ServerException {
		String userId = request.require("userId");
		for (Map<String, Object> reply : feedbackReplies(request.getStore(), userId)) {
			msgDelete(request.getStore(), userId, "feedback", reply.get("id"));
		}
		return null;
	}

	/** Replies by others to the user's feedback, not deleted, latest first. */
	private static List<Map<String, Object>> feedbackReplies(Store store, String userId) {
		List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> feedback : store.select("feedbacks", "userId", userId)) {
			for (Map<String, Object> reply : store.select("feedbackReplies", "feedbackId", feedback.get("id"))) {
				if (Store.same(reply.get("userId"), userId) || msgDeleted(store, userId, "feedback", reply.get("id"))) continue;
				replies.add(reply);
			}
		}
		sortDesc(replies, "id");
		return replies;
	}

	/** What others did to the tasks that the user published or took (in the city asked), not deleted, latest first; with the task's orderStatus. */
	private static List<Map<String, Object>> taskMessages(Request request, String userId) throws ServerException {
		Store store = request.getStore();
		long cityCode = request.getLong("cityCode", 0);
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> task : store.select("tasks")) {
			if (!Store.same(task.get("userId"), userId) && !Store.same(task.get("receiveUserId"), userId)) continue;
			if (cityCode > 0 && !Store.same(task.get("cityCode"), cityCode)) continue;
			for (Map<String, Object> event : store.select("taskEvents", "orderNo", task.get("orderNo"))) {
				if (Store.same(event.get("userId"), userId) || msgDeleted(store, userId, "task", event.get("id"))) continue;
				Map<String, Object> actor = user(store, String.valueOf(event.get("userId")));
				Map<String, Object> message = new LinkedHashMap<String, Object>();
				message.put("id", event.get("id"));
				message.put("orderNo", task.get("orderNo"));
				message.put("title", task.get("content"));
				message.put("content", String.valueOf(event.get("nickName")) + event.get("content"));
				message.put("time", event.get("time"));
				message.put("optType", event.get("optType"));
				message.put("sortVal", event.get("id"));
				message.put("userId", event.get("userId"));
				message.put("nickName", event.get("nickName"));
				message.put("signature", actor == null ? "" : actor.get("signature"));
				message.put("headImg", actor == null ? "" : actor.get("headImg"));
				message.put("sex", actor == null ? 0 : actor.get("sex"));
				message.put("readStatus", 0);
				message.put("orderStatus", task.get("orderStatus"));
				messages.add(message);
			}
		}
		sortDesc(messages, "id");
		return messages;
	}

	private static boolean msgDeleted(Store store, String userId, String kind, Object msgId) {
		return !store.select("msgDeletes", "userId", userId, "kind", kind, "msgId", msgId).isEmpty();
	}

	private static void msgDelete(Store store, String userId, String kind, Object msgId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("kind", kind);
		row.put("msgId", msgId);
		store.insert("msgDeletes", row);
	}

	private static List<Map<String, Object>> friendMessages(Store store, String userId) {
		List<Map<String, Object>> clears = store.select("friendMsgClears", "userId", userId);
		long cleared = clears.isEmpty() ? -1 : (long) Store.number(clears.get(0).get("time"), 0);
		List<Map<String, Object>> relations = store.select("relations", "followId", userId);
		sortDesc(relations, "id");
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> relation : relations) {
			long time = (long) Store.number(relation.get("createTime"), 0);
			if (time <= cleared) continue;
			Map<String, Object> follower = user(store, String.valueOf(relation.get("userId")));
			if (follower == null) continue;
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("id", relation.get("id"));
			message.put("msgType", MessageType.MSG_FRIEND.getCode());
			message.put("title", follower.get("nickName"));
			message.put("content", "关注了你");
			message.put("time", time);
			message.put("userId", follower.get("userId"));
			message.put("headImg", follower.get("headImg"));
			message.put("nickName", follower.get("nickName"));
			message.put("signature", follower.get("signature"));
			message.put("sortVal", relation.get("id"));
			messages.add(message);
		}
		return messages;
	}

	private static List<Map<String, Object>> systemMessages(Request request, String userId) throws ServerException {
		List<Map<String, Object>> messages = request.getStore().select("systemMessages", "userId", userId, "cityCode", request.getLong("cityCode", 0));
		sortDesc(messages, "id");
		return messages;
	}

	// ---------------------------------------------------------------------------------

	private static Map<String, Object> user(Store store, String userId) {
		List<Map<String, Object>> users = store.select("users", "userId", userId);
		return users.isEmpty() ? null : users.get(0);
	}

	/** The user's public fields, counts, and followType: the relation of viewer to the user (AttentionState). */
	private static Map<String, Object> userOf(Store store, Map<String, Object> user, String viewer) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(user);
		row.remove("id");
		row.remove("passWord");
		Object userId = user.get("userId");
		row.put("fansCount", store.select("relations", "followId", userId).size());
		row.put("followCount", store.select("relations", "userId", userId).size());
		row.put("visitorCount", store.select("visits", "userId", userId).size());
		boolean follows = !Request.isBlank(viewer) && !store.select("relations", "userId", viewer, "followId", userId).isEmpty();
		boolean followed = !Request.isBlank(viewer) && !store.select("relations", "userId", userId, "followId", viewer).isEmpty();
		AttentionState state = follows && followed ? AttentionState.MUTUAL : follows ? AttentionState.HAVE_ATTENTION
				: followed ? AttentionState.BE_ATTENTION : AttentionState.NO;
		row.put("followType", state.getCode());
		return row;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int start, int size) {
		if (start >= rows.size() || size <= 0) return new ArrayList<Map<String, Object>>();
		return new ArrayList<Map<String, Object>>(rows.subList(Math.max(0, start), Math.min(rows.size(), Math.max(0, start) + size)));
	}

	private static void sortDesc(List<Map<String, Object>> rows, final String field) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get(field), 0), Store.number(a.get(field), 0));
			}
		});
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
