/*
 * Stand-in for the app's servers (the backend replacement): the methods of the line chat rooms,
 * the real-time rooms, the red packets in a room and a line's discussion counts. Written
 * from the callers: chat/room/ChatRoomServer and RedPackServer, server3/RealTimeServer,
 * g/a/misc/DiscussEvaluateCountServer and FastPublishItemServer. The messages themselves travel
 * between the room's members through the IM stand-in (io.rong); this server keeps each message's
 * record, the rooms' visitors, the red packets and what each member got of them.
 *
 * Tables: roomMessages, roomVisitors, realTimeRooms, redPackets, redPacketShares, countReads,
 * fastPublishItems; users (read and, for coins, updated) is the accounts' table.
 */
package server;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChatRoomHandler implements Part {

	/** LoadDirection values that the app sends as searchType. */
	static final int NEW = 1;
	static final int OLD = 2;
	/** A message the sender has not yet confirmed as delivered (ChatRoomServer.sendChatMessage). */
	static final int SEND_PENDING = 2;
	/** Red packet types (RedPackageActivity): 1 ordinary (each gets money), 2 luck (total split at random). */
	static final int RED_LUCK = 2;
	/** A red packet left unclaimed this long expires, in ms. */
	static final long RED_LIFETIME = 24L * 3600 * 1000;

	private final Random random = new Random();

	@Override
	public void register(BackendServer server) {
		server.register("/talk/room/msg", this::sendMessage);
		server.register("/talk/room/msg/list", this::listMessages);
		server.register("/talk/room/msg/sendConfirm", this::confirmSent);
		server.register("/talk/room/msg/stat/list", this::messageStats);
		server.register("/talk/room/user/list", this::listRoomUsers);
		server.register("/talk/room/realTime/list", this::listRealTimeRooms);
		server.register("/talk/room/realTime/list/last", this::lastRealTimeRooms);
		server.register("/talk/room/realTime/open", this::openRealTimeRoom);
		server.register("/talk/redenvelope/allocate", this::allocateRedPacket);
		server.register("/talk/redenvelope/open", this::receiveRedPacket);
		server.register("/talk/redenvelope/receive", this::receiveRedPacket);
		server.register("/talk/redenvelope/show/ukey", this::showRedPacketByKey);
		server.register("/talk/redenvelope/list/myAllocate", this::listMyAllocated);
		server.register("/talk/redenvelope/list/myReceive", this::listMyReceived);
		server.register("/talk/redenvelope/list/allocateStat", this::allocateStats);
		server.register("/stat/vehicle/dync/count", this::dynamicCount);
		server.register("/setup/fastPublishItem", this::addFastPublishItem);
		server.register("/setup/fastPublishItem/list", this::listFastPublishItems);
		server.register("/setup/fastPublishItem/delete", this::deleteFastPublishItem);
	}

	// ---------------------------------- room messages ----------------------------------

	/** Keeps a message of the room (pending until the sender confirms it) and answers its record. */
	Map<String, Object> sendMessage(Request request) throws ServerException {
		String userId = request.require("userId");
		String roomId = request.require("roomId");
		String content = request.get("content");
		String resource = request.get("resource");
		int msgType = request.getInt("msgType", 0);
		// the room's presence messages (enter and leave) carry no content
		boolean presence = msgType == MessageType.IN.getValue() || msgType == MessageType.OUT.getValue();
		if (Request.isBlank(content) && Request.isBlank(resource) && !presence) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：content");
		}
		Map<String, Object> message = newMessage(request, userId, roomId, msgType);
		message.put("content", content == null ? "" : content);
		message.put("resource", resource == null ? "" : resource);
		message.put("sendStatus", request.getInt("sendStatus", SEND_PENDING));
		for (String field : new String[] {"upLineName", "currStationName"}) {
			message.put(field, request.get(field));
		}
		message.put("upStatus", request.getInt("upStatus", 0));
		message.put("upLineCode", request.getLong("upLineCode", 0));
		message.put("currStationCode", request.getLong("currStationCode", 0));
		message = request.getStore().insert("roomMessages", message);
		visit(request, userId, roomId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", message.get("id"));
		data.put("sortVal", message.get("sortVal"));
		data.put("time", message.get("createTime"));
		data.put("redType", message.get("redType"));
		data.put("resource", message.get("resource"));
		data.put("content", message.get("content"));
		data.put("remark", "");
		data.put("usetCount", visitorCount(request.getStore(), roomId));
		return data("data", data);
	}

	/**
	 * A page of the room's messages, newest first: OLD those before maxValue (0: the newest), NEW
	 * those after it. searchFlag 2 with a route keeps the line's own messages only.
	 */
	Map<String, Object> listMessages(Request request) throws ServerException {
		String roomId = request.require("roomId");
		String userId = request.get("userId");
		int searchType = request.getInt("searchType", OLD);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = Math.max(1, request.getInt("pageSize", 20));
		long routeCode = request.getLong("routeCode", 0);
		boolean lineOnly = request.getInt("searchFlag", 1) == 2 && routeCode > 0;
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : newestFirst(request.getStore().select("roomMessages", "roomId", roomId))) {
			long sortVal = (long) Store.number(message.get("sortVal"), 0);
			if (searchType == NEW ? sortVal <= maxValue : maxValue > 0 && sortVal >= maxValue) continue;
			if (lineOnly && !Store.same(message.get("routeCode"), routeCode)) continue;
			page.add(withSender(request.getStore(), message));
		}
		if (page.size() > pageSize) page = page.subList(0, pageSize);
		if (!Request.isBlank(userId)) visit(request, userId, roomId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", new ArrayList<Object>(page));
		data.put("usetCount", visitorCount(request.getStore(), roomId));
		data.put("roomAnn", "");
		return data("data", data);
	}

	/** The sender confirms that the IM service took the message: it gets the status sent. */
	Map<String, Object> confirmSent(Request request) throws ServerException {
		String userId = request.require("userId");
		long talkId = request.getLong("talkId", 0);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("sendStatus", request.getInt("sendStatus", 1));
		if (request.getStore().update("roomMessages", values, "id", talkId, "userId", userId) == 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "消息不存在");
		}
		return null;
	}

	/** The current state of the messages named in data ("id:id:..."), as the room's list shows them. */
	Map<String, Object> messageStats(Request request) throws ServerException {
		String ids = request.require("data");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : ids.split(":")) {
			List<Map<String, Object>> rows = request.getStore().select("roomMessages", "id", id.trim());
			if (rows.isEmpty()) continue;
			Map<String, Object> message = withSender(request.getStore(), rows.get(0));
			Map<String, Object> stat = new LinkedHashMap<String, Object>();
			for (String field : new String[] {"id", "status", "userId", "nickName", "headImg", "upStatus", "upLineName", "upEndStation"}) {
				stat.put(field, message.get(field));
			}
			list.add(stat);
		}
		return data("data", Collections.<String, Object>singletonMap("list", list));
	}

	/** Who is in the room: its visitors, the last to come first. */
	Map<String, Object> listRoomUsers(Request request) throws ServerException {
		String roomId = request.require("roomId");
		String userId = request.get("userId");
		if (!Request.isBlank(userId)) visit(request, userId, roomId);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> visitor : newestFirst(request.getStore().select("roomVisitors", "roomId", roomId))) {
			Map<String, Object> user = user(request.getStore(), String.valueOf(visitor.get("userId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", visitor.get("userId"));
			row.put("nickName", user.get("nickName"));
			row.put("headImg", user.get("headImg"));
			row.put("sex", user.get("sex"));
			row.put("lat", visitor.get("lat"));
			row.put("lng", visitor.get("lng"));
			row.put("address", visitor.get("address"));
			row.put("createTime", visitor.get("sortVal"));
			list.add(row);
		}
		return data("data", Collections.<String, Object>singletonMap("list", list));
	}

	// ---------------------------------- real-time rooms ----------------------------------

	/** A page of the open real-time rooms, newest first: type 1 of the city, 2 of one line and direction. */
	Map<String, Object> listRealTimeRooms(Request request) throws ServerException {
		int searchType = request.getInt("searchType", OLD);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = Math.max(1, request.getInt("pageSize", 20));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> room : newestFirst(realTimeRooms(request))) {
			long sortVal = (long) Store.number(room.get("sortVal"), 0);
			if (searchType == NEW ? sortVal <= maxValue : maxValue > 0 && sortVal >= maxValue) continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>(room);
			Map<String, Object> user = user(request.getStore(), String.valueOf(room.get("userId")));
			row.put("nickName", user.get("nickName"));
			row.put("headImg", user.get("headImg"));
			list.add(row);
			if (list.size() == pageSize) break;
		}
		return data("data", Collections.<String, Object>singletonMap("list", list));
	}

	/** The open rooms of a line (type 2) or city (type 1), the newest first, with their count. */
	Map<String, Object> lastRealTimeRooms(Request request) throws ServerException {
		List<Map<String, Object>> rooms = newestFirst(realTimeRooms(request));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> room : rooms) {
			Map<String, Object> user = user(request.getStore(), String.valueOf(room.get("userId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", room.get("userId"));
			row.put("nickName", user.get("nickName"));
			row.put("headImg", user.get("headImg"));
			row.put("roomId", room.get("roomId"));
			row.put("time", room.get("time"));
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", list);
		data.put("count", rooms.size());
		return data("data", data);
	}

	/**
	 * Opens a real-time room of the user's ride on a line; the coins it offers come from the user's
	 * account. A user has one open room: a new one closes the last.
	 */
	Map<String, Object> openRealTimeRoom(Request request) throws ServerException {
		String userId = request.require("userId");
		long routeCode = request.getLong("routeCode", 0);
		if (routeCode <= 0) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：routeCode");
		}
		int coin = request.getInt("coin", 0);
		if (coin < 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：coin");
		}
		Store store = request.getStore();
		synchronized (store) {
			if (coin > 0) pay(store, userId, coin);
			store.delete("realTimeRooms", "userId", userId);
			Map<String, Object> route = store.first("busLines", "code", routeCode);
			List<?> stations = route == null ? null : (List<?>) route.get("stations");
			int goBackType = request.getInt("goBackType", 0);
			long sortVal = store.nextId();
			Map<String, Object> room = new LinkedHashMap<String, Object>();
			room.put("roomId", "rt" + sortVal);
			room.put("userId", userId);
			room.put("cityCode", request.getLong("cityCode", 0));
			room.put("routeCode", routeCode);
			room.put("goBackType", goBackType);
			room.put("routeName", route == null ? "" : route.get("name"));
			if (stations != null && !stations.isEmpty()) {
				Object first = stations.get(0);
				Object last = stations.get(stations.size() - 1);
				room.put("startStation", stationName(store, goBackType == 1 ? last : first));
				room.put("endStation", stationName(store, goBackType == 1 ? first : last));
			}
			room.put("coin", coin);
			room.put("content", request.get("content"));
			room.put("imageId", request.get("imageId"));
			room.put("upId", request.get("upId"));
			room.put("sortVal", sortVal);
			room.put("time", System.currentTimeMillis());
			store.insert("realTimeRooms", room);
			return data("data", Collections.<String, Object>singletonMap("roomId", room.get("roomId")));
		}
	}

	// ---------------------------------- red packets ----------------------------------

	/**
	 * Hands out a red packet in a room: the coins leave the sender's account (checked against the
	 * trade password), and the packet's message is kept in the room. One ukey makes one packet.
	 */
	Map<String, Object> allocateRedPacket(Request request) throws ServerException {
		String userId = request.require("userId");
		String roomId = Request.isBlank(request.get("receiverId")) ? request.require("roomId") : "";
		String ukey = request.require("ukey");
		int redType = request.getInt("redType", 1);
		int num = request.getInt("num", 0);
		int money = request.getInt("money", 0);
		int total = redType == RED_LUCK ? request.getInt("total", 0) : money * num;
		if (num <= 0 || total < num) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "红包金额或个数有误");
		}
		Store store = request.getStore();
		synchronized (store) {
			Map<String, Object> existing = first(store, "redPackets", "ukey", ukey);
			if (existing != null) return redPacketAnswer(store, existing, userId);
			Map<String, Object> user = user(store, userId);
			Object password = user.get("payPassWord");
			if (password == null || Request.isBlank(String.valueOf(password))) {
				throw new ServerException(ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST);
			}
			if (!String.valueOf(password).equalsIgnoreCase(request.get("passWord"))) {
				throw new ServerException(ResultCode.USER_PWD_ERROR);
			}
			pay(store, userId, total);
			Map<String, Object> message = newMessage(request, userId, roomId, com.bravavex.app.constant.message.MessageType.RED_ALLOCATE.getValue());
			message.put("redType", redType);
			message.put("content", request.get("content") == null ? "" : request.get("content"));
			message.put("sendStatus", 1);
			message = store.insert("roomMessages", message);
			Map<String, Object> packet = new LinkedHashMap<String, Object>();
			packet.put("ukey", ukey);
			packet.put("userId", userId);
			packet.put("roomId", roomId);
			packet.put("redType", redType);
			packet.put("optType", request.getInt("optType", 0));
			packet.put("total", total);
			packet.put("money", money);
			packet.put("num", num);
			packet.put("left", total);
			packet.put("content", request.get("content"));
			packet.put("talkId", message.get("id"));
			packet.put("time", message.get("createTime"));
			packet.put("sortVal", message.get("sortVal"));
			packet = store.insert("redPackets", packet);
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("resource", String.valueOf(packet.get("id")));
			store.update("roomMessages", values, "id", message.get("id"));
			return FriendHandler.toFriend(request, packet, redPacketAnswer(store, packet, userId));
		}
	}

	/** The packet that a ukey made, as allocate answered it; redId 0 when none was made. */
	Map<String, Object> showRedPacketByKey(Request request) throws ServerException {
		String ukey = request.require("ukey");
		Store store = request.getStore();
		Map<String, Object> packet = first(store, "redPackets", "ukey", ukey);
		if (packet == null) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("redId", 0);
			return data("data", data);
		}
		return redPacketAnswer(store, packet, request.get("userId"));
	}

	/**
	 * Opens (receives) a packet: the first time a member opens it while shares are left, a share
	 * goes to the member's account. The answer's status tells the outcome: SUCCESS for a new share,
	 * TALK_RED_EXIST when the member had one, TALK_RED_FINISH when none is left, TALK_RED_EXPIRE
	 * when it lapsed; with the packet and who got what.
	 */
	Map<String, Object> receiveRedPacket(Request request) throws ServerException {
		String userId = request.require("userId");
		long redId = request.getLong("redId", 0);
		Store store = request.getStore();
		synchronized (store) {
			Map<String, Object> packet = first(store, "redPackets", "id", redId);
			if (packet == null) {
				throw new ServerException(ResultCode.PARAMS_ERROR, "红包不存在");
			}
			List<Map<String, Object>> shares = store.select("redPacketShares", "redId", redId);
			Map<String, Object> mine = null;
			for (Map<String, Object> share : shares) {
				if (userId.equals(share.get("userId"))) mine = share;
			}
			int num = (int) Store.number(packet.get("num"), 0);
			int left = (int) Store.number(packet.get("left"), 0);
			int status;
			Map<String, Object> talk = null;
			if (mine != null) {
				status = ResultCode.TALK_RED_EXIST.getValue();
			} else if (shares.size() >= num || left <= 0) {
				status = ResultCode.TALK_RED_FINISH.getValue();
			} else if (System.currentTimeMillis() - (long) Store.number(packet.get("time"), 0) > RED_LIFETIME) {
				status = ResultCode.TALK_RED_EXPIRE.getValue();
			} else {
				int remaining = num - shares.size();
				int money;
				if ((int) Store.number(packet.get("redType"), 1) != RED_LUCK) {
					money = (int) Store.number(packet.get("money"), 0);
				} else if (remaining == 1) {
					money = left;
				} else {
					// at least 1 each for the others, at most twice the average
					int max = Math.min(left - (remaining - 1), Math.max(1, 2 * left / remaining));
					money = 1 + random.nextInt(max);
				}
				mine = new LinkedHashMap<String, Object>();
				mine.put("redId", redId);
				mine.put("userId", userId);
				mine.put("money", money);
				mine.put("time", System.currentTimeMillis());
				mine.put("sortVal", store.nextId());
				mine = store.insert("redPacketShares", mine);
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("left", left - money);
				store.update("redPackets", values, "id", redId);
				packet.put("left", left - money);
				earn(store, userId, money);
				status = ResultCode.SUCCESS.getValue();
				talk = new LinkedHashMap<String, Object>();
				talk.put("talkId", packet.get("talkId"));
				talk.put("time", mine.get("time"));
				talk.put("resource", String.valueOf(redId));
				talk.put("sortVal", mine.get("sortVal"));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("status", status);
			data.put("money", mine == null ? 0 : mine.get("money"));
			data.put("coinBalance", coins(user(store, userId)));
			data.put("redEnvelope", redEnvelope(store, packet));
			data.put("list", sharesOf(store, redId));
			if (talk != null) data.put("talk", talk);
			return data("data", data);
		}
	}

	/** The packets the user handed out, newest first, with their total. */
	Map<String, Object> listMyAllocated(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		long total = 0;
		List<Map<String, Object>> packets = newestFirst(store.select("redPackets", "userId", userId));
		for (Map<String, Object> packet : page(request, packets)) {
			list.add(packetStat(store, packet, true));
		}
		for (Map<String, Object> packet : packets) {
			total += (long) Store.number(packet.get("total"), 0);
		}
		return data("data", listWithStat(list, total, packets.size(), request));
	}

	/** The shares the user received, newest first, each with its sender; with their total. */
	Map<String, Object> listMyReceived(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Map<String, Object>> shares = newestFirst(store.select("redPacketShares", "userId", userId));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		long total = 0;
		for (Map<String, Object> share : page(request, shares)) {
			Map<String, Object> packet = first(store, "redPackets", "id", share.get("redId"));
			Map<String, Object> sender = user(store, packet == null ? "" : String.valueOf(packet.get("userId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", share.get("id"));
			row.put("redId", share.get("redId"));
			row.put("redType", packet == null ? null : packet.get("redType"));
			row.put("optType", packet == null ? null : packet.get("optType"));
			row.put("money", share.get("money"));
			row.put("userId", packet == null ? null : packet.get("userId"));
			row.put("nickName", sender.get("nickName"));
			row.put("headImg", sender.get("headImg"));
			row.put("signature", sender.get("signature"));
			row.put("time", share.get("time"));
			row.put("sortVal", share.get("sortVal"));
			list.add(row);
		}
		for (Map<String, Object> share : shares) {
			total += (long) Store.number(share.get("money"), 0);
		}
		return data("data", listWithStat(list, total, shares.size(), request));
	}

	/** The state of the user's packets named in data ("redId:redId:..."). */
	Map<String, Object> allocateStats(Request request) throws ServerException {
		String userId = request.require("userId");
		String ids = request.require("data");
		Store store = request.getStore();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : ids.split(":")) {
			Map<String, Object> packet = first(store, "redPackets", "id", id.trim());
			if (packet == null || !userId.equals(packet.get("userId"))) continue;
			list.add(packetStat(store, packet, false));
		}
		return data("data", Collections.<String, Object>singletonMap("list", list));
	}

	// ---------------------------------- a line's discussion ----------------------------------

	/**
	 * What is new on the line since the user last asked: sc the line's room messages of others, ec
	 * the line's evaluations (ReportHandler's table vehicleReports, kind evaluate).
	 */
	Map<String, Object> dynamicCount(Request request) throws ServerException {
		String userId = request.require("userId");
		long routeCode = request.getLong("routeCode", 0);
		Store store = request.getStore();
		synchronized (store) {
			Map<String, Object> read = first(store, "countReads", "userId", userId, "routeCode", routeCode);
			long since = read == null ? 0 : (long) Store.number(read.get("sortVal"), 0);
			long evaluatesSince = read == null ? 0 : (long) Store.number(read.get("evaluateId"), 0);
			int sc = 0;
			for (Map<String, Object> message : store.select("roomMessages", "routeCode", routeCode)) {
				if (!userId.equals(message.get("userId")) && Store.number(message.get("sortVal"), 0) > since) sc++;
			}
			int ec = 0;
			for (Map<String, Object> evaluate : store.select("vehicleReports", "routeCode", routeCode, "kind", "evaluate")) {
				if (!userId.equals(String.valueOf(evaluate.get("userId"))) && Store.number(evaluate.get("id"), 0) > evaluatesSince) ec++;
			}
			store.delete("countReads", "userId", userId, "routeCode", routeCode);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put("routeCode", routeCode);
			row.put("sortVal", stamp());
			row.put("evaluateId", store.nextId());
			store.insert("countReads", row);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("sc", sc);
			data.put("ec", ec);
			return data("data", data);
		}
	}

	/** Keeps one of the user's fast-publish items; a name the user has for that type is refused. */
	Map<String, Object> addFastPublishItem(Request request) throws ServerException {
		String userId = request.require("userId");
		String name = request.require("name").trim();
		int itemType = request.getInt("itemType", 0);
		Store store = request.getStore();
		synchronized (store) {
			if (first(store, "fastPublishItems", "userId", userId, "itemType", itemType, "name", name) != null) {
				throw new ServerException(ResultCode.ERROR, "已存在");
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("userId", userId);
			item.put("itemType", itemType);
			item.put("name", name);
			item.put("type", 2);
			item.put("index", store.select("fastPublishItems", "userId", userId).size() + 1);
			item = store.insert("fastPublishItems", item);
			return Collections.<String, Object>singletonMap("id", item.get("id"));
		}
	}

	/** The user's fast-publish items in the order they were added. */
	Map<String, Object> listFastPublishItems(Request request) throws ServerException {
		String userId = request.require("userId");
		return data("data", new ArrayList<Object>(request.getStore().select("fastPublishItems", "userId", userId)));
	}

	/** Removes one of the user's fast-publish items. */
	Map<String, Object> deleteFastPublishItem(Request request) throws ServerException {
		String userId = request.require("userId");
		long id = request.getLong("id", 0);
		if (request.getStore().delete("fastPublishItems", "userId", userId, "id", id) == 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "不存在");
		}
		return null;
	}

	// ---------------------------------------------------------------------------------

	private static Map<String, Object> newMessage(Request request, String userId, String roomId, int msgType) throws ServerException {
		Store store = request.getStore();
		long routeCode = request.getLong("routeCode", 0);
		int goBackType = request.getInt("goBackType", 0);
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("roomId", roomId);
		message.put("userId", userId);
		message.put("userType", request.getInt("userType", 0));
		message.put("msgType", msgType);
		message.put("redType", 0);
		message.put("optType", request.getInt("optType", 0));
		message.put("status", 0);
		message.put("cityCode", request.getLong("cityCode", 0));
		message.put("routeCode", routeCode);
		message.put("goBackType", goBackType);
		Map<String, Object> route = routeCode > 0 ? store.first("busLines", "code", routeCode) : null;
		message.put("routeName", route == null ? "" : route.get("name"));
		List<?> stations = route == null ? null : (List<?>) route.get("stations");
		message.put("endStation", stations == null || stations.isEmpty() ? ""
				: stationName(store, goBackType == 1 ? stations.get(0) : stations.get(stations.size() - 1)));
		long stamp = stamp();
		message.put("id", stamp);
		message.put("sortVal", stamp);
		message.put("createTime", System.currentTimeMillis());
		return message;
	}

	private static long lastStamp;

	/**
	 * A room message's id and sort value: increasing over time, as a lasting server's are, since the
	 * app keeps the messages it has seen on the device and pages on from the last one it holds.
	 */
	private static synchronized long stamp() {
		lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
		return lastStamp;
	}

	/** The message with its sender's name, picture, sex, level and signature from the accounts. */
	private static Map<String, Object> withSender(Store store, Map<String, Object> message) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(message);
		Map<String, Object> user = user(store, String.valueOf(message.get("userId")));
		for (String field : new String[] {"nickName", "headImg", "sex", "level", "signature"}) {
			row.put(field, user.get(field));
		}
		row.put("upEndStation", row.get("endStation"));
		return row;
	}

	/** Notes that the user is in the room (the last visit counts). */
	private static void visit(Request request, String userId, String roomId) throws ServerException {
		Store store = request.getStore();
		synchronized (store) {
			store.delete("roomVisitors", "roomId", roomId, "userId", userId);
			Map<String, Object> visitor = new LinkedHashMap<String, Object>();
			visitor.put("roomId", roomId);
			visitor.put("userId", userId);
			visitor.put("lat", request.getDouble("lat", 0));
			visitor.put("lng", request.getDouble("lng", 0));
			visitor.put("address", request.get("address"));
			visitor.put("sortVal", System.currentTimeMillis() * 1000 + store.nextId() % 1000);
			store.insert("roomVisitors", visitor);
		}
	}

	private static int visitorCount(Store store, String roomId) {
		return store.select("roomVisitors", "roomId", roomId).size();
	}

	private static List<Map<String, Object>> realTimeRooms(Request request) throws ServerException {
		if (request.getInt("type", 1) == 2) {
			return request.getStore().select("realTimeRooms", "routeCode", request.getLong("routeCode", 0),
					"goBackType", request.getInt("goBackType", 0));
		}
		return request.getStore().select("realTimeRooms", "cityCode", request.getLong("cityCode", 0));
	}

	/** The user's account row (users), or an empty one. */
	private static Map<String, Object> user(Store store, String userId) {
		Map<String, Object> user = first(store, "users", "userId", userId);
		return user == null ? new HashMap<String, Object>() : user;
	}

	private static long coins(Map<String, Object> user) {
		return (long) Store.number(user.get("coin"), 0);
	}

	/** Takes coins from the user's account; refused with USER_COIN_LESS when it holds fewer. */
	private static void pay(Store store, String userId, long amount) throws ServerException {
		long balance = coins(user(store, userId));
		if (balance < amount) throw new ServerException(ResultCode.USER_COIN_LESS);
		setCoins(store, userId, balance - amount);
	}

	private static void earn(Store store, String userId, long amount) {
		if (first(store, "users", "userId", userId) == null) {
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("userId", userId);
			store.insert("users", user);
		}
		setCoins(store, userId, coins(user(store, userId)) + amount);
	}

	private static void setCoins(Store store, String userId, long coins) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("coin", coins);
		store.update("users", values, "userId", userId);
	}

	/** The answer to allocate and show/ukey: the packet's message and the sender's balance. */
	private static Map<String, Object> redPacketAnswer(Store store, Map<String, Object> packet, String userId) {
		Map<String, Object> talk = new LinkedHashMap<String, Object>();
		talk.put("talkId", packet.get("talkId"));
		talk.put("time", packet.get("time"));
		talk.put("resource", String.valueOf(packet.get("id")));
		talk.put("sortVal", packet.get("sortVal"));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("redId", packet.get("id"));
		data.put("talk", talk);
		data.put("coinBalance", coins(user(store, userId == null ? String.valueOf(packet.get("userId")) : userId)));
		return data("data", data);
	}

	/** The packet as the open/receive answers show it ("redEnvelope"). */
	private static Map<String, Object> redEnvelope(Store store, Map<String, Object> packet) {
		Map<String, Object> sender = user(store, String.valueOf(packet.get("userId")));
		List<Map<String, Object>> shares = store.select("redPacketShares", "redId", packet.get("id"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", packet.get("userId"));
		row.put("nickName", sender.get("nickName"));
		row.put("headImg", sender.get("headImg"));
		row.put("signature", sender.get("signature"));
		row.put("level", sender.get("level"));
		row.put("content", packet.get("content"));
		row.put("redType", packet.get("redType"));
		row.put("money", packet.get("money"));
		row.put("total", packet.get("total"));
		row.put("num", packet.get("num"));
		row.put("receiveNum", shares.size());
		row.put("receiveStatus", shares.size() >= (int) Store.number(packet.get("num"), 0) ? 1 : 0);
		row.put("receiveTime", 0);
		return row;
	}

	/** Who got what of a packet, in the order they got it; "most" marks the largest share. */
	private static List<Map<String, Object>> sharesOf(Store store, Object redId) {
		List<Map<String, Object>> shares = store.select("redPacketShares", "redId", redId);
		double most = 0;
		for (Map<String, Object> share : shares) most = Math.max(most, Store.number(share.get("money"), 0));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> share : shares) {
			Map<String, Object> user = user(store, String.valueOf(share.get("userId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", share.get("userId"));
			row.put("nickName", user.get("nickName"));
			row.put("headImg", user.get("headImg"));
			row.put("level", user.get("level"));
			row.put("money", share.get("money"));
			row.put("most", shares.size() > 1 && Store.number(share.get("money"), 0) == most ? 1 : 0);
			row.put("time", share.get("time"));
			list.add(row);
		}
		return list;
	}

	private static Map<String, Object> packetStat(Store store, Map<String, Object> packet, boolean full) {
		List<Map<String, Object>> shares = store.select("redPacketShares", "redId", packet.get("id"));
		long received = 0;
		for (Map<String, Object> share : shares) received += (long) Store.number(share.get("money"), 0);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("redId", packet.get("id"));
		row.put("receiveNum", shares.size());
		row.put("receiveTotal", received);
		row.put("receiveStatus", shares.size() >= (int) Store.number(packet.get("num"), 0) ? 1 : 0);
		row.put("status", 0);
		if (full) {
			for (String field : new String[] {"redType", "optType", "total", "money", "num", "time", "sortVal"}) {
				row.put(field, packet.get(field));
			}
		}
		return row;
	}

	/** A page of rows sorted newest first by sortVal: OLD below maxValue, NEW above it. */
	private static List<Map<String, Object>> page(Request request, List<Map<String, Object>> rows) throws ServerException {
		int searchType = request.getInt("searchType", OLD);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = Math.max(1, request.getInt("pageSize", 20));
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			long sortVal = (long) Store.number(row.get("sortVal"), 0);
			if (searchType == NEW ? sortVal <= maxValue : maxValue > 0 && sortVal >= maxValue) continue;
			page.add(row);
			if (page.size() == pageSize) break;
		}
		return page;
	}

	private static Map<String, Object> listWithStat(List<Map<String, Object>> list, long total, int count, Request request) throws ServerException {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", list);
		if (request.getInt("loadStat", 0) == 1) {
			Map<String, Object> stat = new LinkedHashMap<String, Object>();
			stat.put("total", total);
			stat.put("count", count);
			data.put("stat", stat);
		}
		return data;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get("sortVal"), 0), Store.number(a.get("sortVal"), 0));
			}
		});
		return sorted;
	}

	private static Map<String, Object> first(Store store, String table, Object... fieldsAndValues) {
		List<Map<String, Object>> rows = store.select(table, fieldsAndValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static Object stationName(Store store, Object code) {
		Map<String, Object> station = store.first("busStations", "code", code);
		return station == null ? "" : station.get("name");
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
