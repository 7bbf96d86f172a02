/*
 * Stand-in for the app's servers (the backend replacement): the methods of help tasks.
 * Written from the callers: net/server/releasehelp/ReleaseOrderServer (publish, quick contents,
 * valid tasks and their count, take a task, the users' positions, confirm, status, my tasks,
 * detail).
 *
 * Tables: "tasks" (one row a task: the publisher "userId", "receiveUserId" once taken, coins
 * held), "taskEvents" (what happened to a task, in order), "taskLocations" (positions that the
 * publisher and the receiver sent with a task). Coins come from the "users" table ("coin"); a
 * task's reward and bail leave the publisher's account when it is published, the receiver's bail
 * when it is taken, and come back or go to the receiver when the task ends. The quick contents are
 * the data file's "fastPublish".
 *
 * A task's status (orderStatus), as the app's screens show it: 3 open, 4 taken, 5 done by the
 * receiver (waiting for the publisher), 6 completed, 7 cancelled while open, 8 open again after
 * the publisher took it back from the receiver, 9 the publisher asks to cancel a taken task,
 * 10 cancelled by both, 2 expired while open.
 */
package server;

import com.bravavex.app.result.ResultCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleaseHandler implements Part {

	static final int EXPIRED = 2, OPEN = 3, TAKEN = 4, DONE = 5, COMPLETED = 6, CANCELLED = 7, REOPENED = 8,
			CANCEL_ASKED = 9, CANCELLED_BOTH = 10;

	/** The confirm types that the detail screen sends (ReleaseOrderDetailActivity$MyOrderTask). */
	static final int CONFIRM_DONE = 1, CONFIRM_CANCEL = 2, CONFIRM_RESET = 3, CONFIRM_REFUSE = 4, CONFIRM_PASS = 5;

	/** The answer to taking a task that is no longer open (ReleaseOrderQDHelp tells it apart: 7101). */
	static final int ALREADY_TAKEN = 7101;

	/** Reward limits by type (ReleaseHelpActivity: 30 for a bus's place and a seat, else 5). */
	static final int MAX_COIN_BUS = 30, MAX_COIN = 5;

	/** A page of a list where the app sends none (pageSize 0). */
	static final int PAGE_SIZE = 20;

	/** /task/list/my: the kinds of list. */
	static final int MY_TAKING_PART = 1, MY_PUBLISHED = 2, MY_ENDED = 3;

	@Override
	public void register(BackendServer server) {
		server.register("/system/config/vehicleTask/fastPublish/list", this::listQuickContents);
		server.register("/task/publish", this::publish);
		server.register("/task/list/valid", this::listValid);
		server.register("/task/valid/count", this::countValid);
		server.register("/task/receive", this::receive);
		server.register("/task/userLoc/list", this::listUserLocations);
		server.register("/task/confirm/publisher", this::confirm);
		server.register("/task/confirm/receiver", this::confirm);
		server.register("/task/status/list", this::listStatus);
		server.register("/task/list/my", this::listMine);
		server.register("/task/detail", this::detail);
		server.register("/user/dynamic/list", this::listDynamics);
	}

	// ---------------------------------- dynamic messages ----------------------------------

	/**
	 * The user's dynamics ("userDynamics", which /user/dynamic/unreadCount counts), newest first:
	 * a page created after (searchType 1, NEW) or before (2, OLD) maxValue (0: the newest page).
	 */
	Map<String, Object> listDynamics(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		boolean newer = request.getInt("searchType", 1) == 1;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dynamic : request.getStore().select("userDynamics", "userId", userId)) {
			long time = (long) Store.number(dynamic.get("createTime"), 0);
			if (maxValue > 0 && (newer ? time <= maxValue : time >= maxValue)) continue;
			rows.add(new LinkedHashMap<String, Object>(dynamic));
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get("createTime"), 0), Store.number(a.get("createTime"), 0));
			}
		});
		return data(rows.subList(0, Math.min(rows.size(), pageSize(request))));
	}

	// ---------------------------------- publish ----------------------------------

	/** The quick contents changed after "time" (0: all), by type and seq; under data.data. */
	Map<String, Object> listQuickContents(Request request) throws ServerException {
		long time = request.getLong("time", 0);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : request.getStore().list("fastPublish")) {
			if (Store.number(item.get("time"), 0) >= time) items.add(new LinkedHashMap<String, Object>(item));
		}
		Collections.sort(items, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int byType = Double.compare(Store.number(a.get("type"), 0), Store.number(b.get("type"), 0));
				return byType != 0 ? byType : Double.compare(Store.number(a.get("seq"), 0), Store.number(b.get("seq"), 0));
			}
		});
		return data(Collections.<String, Object>singletonMap("data", items));
	}

	/**
	 * Publishes a task: its reward and bail leave the publisher's coins (a reward needs the trade
	 * password, "payPassWord" of the wallet, where the user has set one); the task is open for validTime minutes (0: no limit).
	 */
	Map<String, Object> publish(Request request) throws ServerException {
		String userId = request.require("userId");
		String content = request.require("content");
		int type = request.getInt("type", 0);
		int coin = request.getInt("coin", 0);
		int bail = request.getInt("bail", 0);
		if (type <= 0) throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：type");
		if (coin < 0 || bail < 0 || coin > (type == 1 || type == 2 ? MAX_COIN_BUS : MAX_COIN)) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：coin");
		}
		Store store = request.getStore();
		synchronized (store) {
			Map<String, Object> user = user(store, userId);
			if (coin + bail > 0) {
				Object password = user.get("payPassWord");
				String sent = request.get("passWord");
				if (password != null && !Request.isBlank(String.valueOf(password)) && !String.valueOf(password).equalsIgnoreCase(sent)) {
					throw new ServerException(ResultCode.USER_PWD_ERROR);
				}
			}
			if (coin + bail > Store.number(user.get("coin"), 0)) {
				throw new ServerException(ResultCode.USER_COIN_LESS);
			}
			int balance = pay(store, user, -(coin + bail));
			long now = System.currentTimeMillis();
			Map<String, Object> task = new LinkedHashMap<String, Object>();
			long id = store.nextId();
			task.put("id", id);
			task.put("orderId", id);
			task.put("orderNo", String.format("T%d%06d", now / 1000, id));
			task.put("sortVal", id);
			task.put("orderStatus", OPEN);
			task.put("userId", userId);
			task.put("type", type);
			task.put("typeV", request.get("typeV"));
			task.put("coin", coin);
			task.put("bail", bail);
			task.put("content", content);
			task.put("imageId", request.get("imageId"));
			task.put("phone", request.get("phone"));
			task.put("validTime", request.getInt("validTime", 0));
			task.put("bespeakDate", request.getInt("bespeakDate", 0));
			task.put("bespeakSTime", request.get("bespeakSTime"));
			task.put("bespeakETime", request.get("bespeakETime"));
			task.put("cityCode", request.getLong("cityCode", 0));
			task.put("travelWay", request.getInt("travelWay", 0));
			task.put("routeCode", request.getLong("routeCode", 0));
			task.put("goBackType", request.getInt("goBackType", 0));
			task.put("stationCode", request.getLong("stationCode", 0));
			task.put("downStationCode", request.getLong("downStationCode", 0));
			task.put("releaseType", request.getInt("releaseType", 0));
			task.put("address", request.get("address"));
			task.put("time", now);
			task = store.insert("tasks", task);
			event(store, task, user, 1, "发布了求助");
			location(store, task, userId, "publisher", request);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("orderId", id);
			data.put("orderNo", task.get("orderNo"));
			data.put("coin", coin);
			data.put("coinBalance", balance);
			data.put("orderStatus", OPEN);
			data.put("time", now);
			return data(data);
		}
	}

	// ---------------------------------- the open tasks ----------------------------------

	/**
	 * The open tasks of the city, newest first, a page at a time ("maxValue": the sortVal that
	 * the last page ended at; searchType 2 goes on from it, else the newest). dataType 1: of one
	 * line (routeCode, goBackType); 2: of the whole city.
	 */
	Map<String, Object> listValid(Request request) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		int dataType = request.getInt("dataType", 2);
		long routeCode = request.getLong("routeCode", 0);
		int goBackType = request.getInt("goBackType", 0);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = pageSize(request);
		boolean older = request.getInt("searchType", 1) == 2;
		Store store = request.getStore();
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> task : newestFirst(tasks(store, "cityCode", cityCode))) {
				if (!isOpen(task)) continue;
				if (dataType == 1 && (!Store.same(task.get("routeCode"), routeCode) || !Store.same(task.get("goBackType"), goBackType))) continue;
				long sortVal = (long) Store.number(task.get("sortVal"), 0);
				if (maxValue > 0 && (older ? sortVal >= maxValue : sortVal <= maxValue)) continue;
				orders.add(brief(store, task, String.valueOf(task.get("userId"))));
				if (orders.size() >= pageSize) break;
			}
		}
		return data(Collections.<String, Object>singletonMap("orders", orders));
	}

	/** How many of the user's tasks are under way in the city: published and taken. */
	Map<String, Object> countValid(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		int published = 0;
		int received = 0;
		synchronized (store) {
			for (Map<String, Object> task : tasks(store, "cityCode", request.getLong("cityCode", 0))) {
				int status = status(task);
				if (Store.same(task.get("userId"), userId) && (isOpen(task) || isUnderWay(status))) published++;
				if (Store.same(task.get("receiveUserId"), userId) && isUnderWay(status)) received++;
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("publishCount", published);
		data.put("receivedCount", received);
		return data(data);
	}

	/**
	 * The user takes an open task of another user: the bail leaves the receiver's coins (a seat
	 * for sale, type 11, needs its price too); the position is kept.
	 */
	Map<String, Object> receive(Request request) throws ServerException {
		String userId = request.require("userId");
		String orderNo = request.require("orderNo");
		Store store = request.getStore();
		synchronized (store) {
			Map<String, Object> task = task(store, orderNo);
			Map<String, Object> user = user(store, userId);
			if (Store.same(task.get("userId"), userId)) {
				throw new ServerException(ResultCode.PARAMS_ERROR, "不能接自己发布的求助");
			}
			if (!isOpen(task)) {
				throw new ServerException(ALREADY_TAKEN, "订单已经被抢完");
			}
			int bail = (int) Store.number(task.get("bail"), 0);
			int needed = Store.same(task.get("type"), 11) ? Math.max(bail, (int) Store.number(task.get("coin"), 0)) : bail;
			if (needed > Store.number(user.get("coin"), 0)) {
				throw new ServerException(ResultCode.USER_COIN_LESS);
			}
			int balance = pay(store, user, -bail);
			long now = System.currentTimeMillis();
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("receiveUserId", userId);
			values.put("receiveTime", now);
			values.put("orderStatus", TAKEN);
			if (!Request.isBlank(request.get("currStationCode"))) values.put("currStationCode", request.getLong("currStationCode", 0));
			store.update("tasks", values, "orderNo", orderNo);
			task.putAll(values);
			event(store, task, user, 2, "接了单");
			location(store, task, userId, "receiver", request);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("orderNo", orderNo);
			data.put("orderStatus", TAKEN);
			data.put("time", now);
			data.put("bail", bail);
			data.put("coinBalance", balance);
			return data(data);
		}
	}

	/** The positions of the task's publisher and receiver, newest first (a page: maxValue, pageSize). */
	Map<String, Object> listUserLocations(Request request) throws ServerException {
		String userId = request.require("userId");
		String orderNo = request.require("orderNo");
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = pageSize(request);
		Store store = request.getStore();
		Map<String, Object> task = task(store, orderNo);
		requireParty(task, userId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String role : new String[] {"publisher", "receiver"}) {
			List<Map<String, Object>> rows = newestFirst(store.select("taskLocations", "orderNo", orderNo, "role", role));
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows) {
				if (maxValue > 0 && Store.number(row.get("id"), 0) >= maxValue) continue;
				Map<String, Object> loc = new LinkedHashMap<String, Object>();
				loc.put("id", row.get("id"));
				loc.put("time", row.get("time"));
				loc.put("detail", row.get("detail"));
				loc.put("lat", row.get("lat"));
				loc.put("lng", row.get("lng"));
				page.add(loc);
				if (page.size() >= pageSize) break;
			}
			data.put(role + "Loc", page);
		}
		return data(data);
	}

	// ---------------------------------- confirm ----------------------------------

	/**
	 * The publisher or the receiver of a task acts on it ("type"), as its status allows; "content"
	 * is the reason given. Both methods take the caller's part in the task from the task itself.
	 * Answers the status, the caller's balance and the coins that came back to the caller.
	 */
	Map<String, Object> confirm(Request request) throws ServerException {
		String userId = request.require("userId");
		String orderNo = request.require("orderNo");
		int type = request.getInt("type", 0);
		String reason = request.get("content");
		Store store = request.getStore();
		synchronized (store) {
			Map<String, Object> task = task(store, orderNo);
			boolean publisher = Store.same(task.get("userId"), userId);
			requireParty(task, userId);
			int status = status(task);
			int coin = (int) Store.number(task.get("coin"), 0);
			int bail = (int) Store.number(task.get("bail"), 0);
			String publisherId = String.valueOf(task.get("userId"));
			String receiverId = task.get("receiveUserId") == null ? null : String.valueOf(task.get("receiveUserId"));
			int next;
			String text;
			Map<String, Integer> back = new HashMap<String, Integer>();
			if (publisher && type == CONFIRM_CANCEL && (status == OPEN || status == REOPENED)) {
				next = CANCELLED;
				text = "取消了求助";
				back.put(publisherId, coin + bail);
			} else if (publisher && type == CONFIRM_CANCEL && status == TAKEN) {
				next = CANCEL_ASKED;
				text = "申请取消求助";
			} else if (publisher && type == CONFIRM_RESET && status == TAKEN) {
				next = REOPENED;
				text = "重新发布了求助";
				back.put(receiverId, bail);
			} else if (publisher && (type == CONFIRM_DONE && status == TAKEN || type == CONFIRM_PASS && status == DONE)) {
				next = COMPLETED;
				text = "确认完成";
				back.put(publisherId, bail);
				back.put(receiverId, coin + bail);
			} else if (publisher && type == CONFIRM_REFUSE && status == DONE) {
				next = TAKEN;
				text = "驳回了完成";
			} else if (!publisher && type == CONFIRM_DONE && status == TAKEN) {
				next = DONE;
				text = "已完成，等待确认";
			} else if (!publisher && type == CONFIRM_RESET && status == CANCEL_ASKED) {
				next = CANCELLED_BOTH;
				text = "同意取消";
				back.put(publisherId, coin + bail);
				back.put(receiverId, bail);
			} else if (!publisher && type == CONFIRM_REFUSE && status == CANCEL_ASKED) {
				next = TAKEN;
				text = "驳回了取消";
			} else {
				throw new ServerException(ResultCode.PARAMS_ERROR, "订单状态不允许此操作");
			}
			int moved = 0;
			for (Map.Entry<String, Integer> entry : back.entrySet()) {
				pay(store, user(store, entry.getKey()), entry.getValue());
				if (entry.getKey().equals(userId)) moved += entry.getValue();
			}
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("orderStatus", next);
			if (next == REOPENED) {
				values.put("receiveUserId", null);
				values.put("receiveTime", null);
				store.delete("taskLocations", "orderNo", orderNo, "role", "receiver");
			}
			store.update("tasks", values, "orderNo", orderNo);
			task.putAll(values);
			event(store, task, user(store, userId), publisher ? 3 : 4, Request.isBlank(reason) ? text : text + "：" + reason);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("newOrderNo", orderNo);
			data.put("orderStatus", next);
			data.put("coin", moved);
			data.put("coinBalance", (int) Store.number(user(store, userId).get("coin"), 0));
			return data(data);
		}
	}

	/** What happened to the task, in order (each with who did it); under data as a list. */
	Map<String, Object> listStatus(Request request) throws ServerException {
		String userId = request.require("userId");
		String orderNo = request.require("orderNo");
		Store store = request.getStore();
		requireParty(task(store, orderNo), userId);
		List<Map<String, Object>> events = store.select("taskEvents", "orderNo", orderNo);
		for (Map<String, Object> event : events) event.remove("orderNo");
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data", events);
		return result;
	}

	// ---------------------------------- my tasks, detail ----------------------------------

	/**
	 * The user's tasks, newest first, a page at a time: type 1 those under way that the user
	 * published or took, 2 those the user published, 3 those ended. Each with the other party
	 * (orderType 1: the user took it, the other party is the publisher; 2: the user published it).
	 */
	Map<String, Object> listMine(Request request) throws ServerException {
		String userId = request.require("userId");
		int type = request.getInt("type", MY_TAKING_PART);
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = pageSize(request);
		boolean older = request.getInt("searchType", 1) == 2;
		Store store = request.getStore();
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> task : newestFirst(tasks(store, "cityCode", request.getLong("cityCode", 0)))) {
				boolean published = Store.same(task.get("userId"), userId);
				boolean received = Store.same(task.get("receiveUserId"), userId);
				if (!published && !received) continue;
				int status = status(task);
				boolean ended = !isOpen(task) && !isUnderWay(status);
				if (type == MY_TAKING_PART && ended || type == MY_PUBLISHED && !published || type == MY_ENDED && !ended) continue;
				long sortVal = (long) Store.number(task.get("sortVal"), 0);
				if (maxValue > 0 && (older ? sortVal >= maxValue : sortVal <= maxValue)) continue;
				Object other = published ? task.get("receiveUserId") : task.get("userId");
				Map<String, Object> row = brief(store, task, other == null ? null : String.valueOf(other));
				row.put("userId", task.get("userId"));
				row.put("receiveTime", task.get("receiveTime") == null ? 0 : task.get("receiveTime"));
				row.put("orderType", published ? 2 : 1);
				orders.add(row);
				if (orders.size() >= pageSize) break;
			}
		}
		return data(Collections.<String, Object>singletonMap("orders", orders));
	}

	/** A task with its publisher and, once taken, its receiver; under data.order. */
	Map<String, Object> detail(Request request) throws ServerException {
		request.require("userId");
		String orderNo = request.require("orderNo");
		Store store = request.getStore();
		Map<String, Object> order;
		synchronized (store) {
			Map<String, Object> task = task(store, orderNo);
			order = brief(store, task, null);
			order.put("receiveTime", task.get("receiveTime") == null ? 0 : task.get("receiveTime"));
			Map<String, Object> down = station(store, task.get("downStationCode"));
			order.put("endName", down == null ? null : down.get("name"));
			Map<String, Object> publisher = party(store, String.valueOf(task.get("userId")));
			publisher.put("phone", task.get("phone"));
			order.put("publisher", publisher);
			order.put("receiver", task.get("receiveUserId") == null ? new LinkedHashMap<String, Object>()
					: party(store, String.valueOf(task.get("receiveUserId"))));
		}
		return data(Collections.<String, Object>singletonMap("order", order));
	}

	// ---------------------------------------------------------------------------------

	/** The city's tasks, each open one past its valid time expired first (its coins go back). */
	private static List<Map<String, Object>> tasks(Store store, String field, Object value) {
		long now = System.currentTimeMillis();
		for (Map<String, Object> task : store.select("tasks", field, value)) {
			long validTime = (long) Store.number(task.get("validTime"), 0);
			if (isOpen(task) && validTime > 0 && Store.number(task.get("time"), 0) + validTime * 60000L < now) {
				store.update("tasks", Collections.singletonMap("orderStatus", EXPIRED), "orderNo", task.get("orderNo"));
				for (Map<String, Object> user : store.select("users", "userId", task.get("userId"))) {
					pay(store, user, (int) (Store.number(task.get("coin"), 0) + Store.number(task.get("bail"), 0)));
				}
			}
		}
		return store.select("tasks", field, value);
	}

	private static Map<String, Object> task(Store store, String orderNo) throws ServerException {
		List<Map<String, Object>> rows = store.select("tasks", "orderNo", orderNo);
		if (rows.isEmpty()) throw new ServerException(ResultCode.PARAMS_ERROR, "订单不存在");
		tasks(store, "orderNo", orderNo);
		return store.select("tasks", "orderNo", orderNo).get(0);
	}

	private static int status(Map<String, Object> task) {
		return (int) Store.number(task.get("orderStatus"), 0);
	}

	private static boolean isOpen(Map<String, Object> task) {
		int status = status(task);
		return status == OPEN || status == REOPENED;
	}

	private static boolean isUnderWay(int status) {
		return status == TAKEN || status == DONE || status == CANCEL_ASKED;
	}

	private static void requireParty(Map<String, Object> task, String userId) throws ServerException {
		if (!Store.same(task.get("userId"), userId) && !Store.same(task.get("receiveUserId"), userId)) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "不是此订单的发布人或接单人");
		}
	}

	/** The task's fields that the lists read, with the user's (the other party's) nickname, sex and head. */
	private static Map<String, Object> brief(Store store, Map<String, Object> task, String userId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String field : new String[] {"orderId", "sortVal", "orderNo", "orderStatus", "type", "typeV", "coin", "bail",
				"content", "imageId", "userId", "phone", "validTime", "address", "time", "routeCode", "goBackType",
				"receiveUserId", "stationCode"}) {
			row.put(field, task.get(field));
		}
		Map<String, Object> station = station(store, task.get("stationCode"));
		row.put("stationName", station == null ? null : station.get("name"));
		Map<String, Object> line = store.first("busLines", "code", task.get("routeCode"));
		row.put("routeName", line == null ? null : line.get("name"));
		if (userId != null) {
			Map<String, Object> other = party(store, userId);
			row.put("nickName", other.get("nickName"));
			row.put("sex", other.get("sex"));
			row.put("headImg", other.get("headImg"));
		}
		return row;
	}

	private static Map<String, Object> station(Store store, Object code) {
		return code == null || Store.same(code, 0) ? null : store.first("busStations", "code", code);
	}

	/** A user as the detail shows a party: id, nickname, sex, head, signature, phone. */
	private static Map<String, Object> party(Store store, String userId) {
		Map<String, Object> party = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> users = store.select("users", "userId", userId);
		Map<String, Object> user = users.isEmpty() ? Collections.<String, Object>emptyMap() : users.get(0);
		party.put("userId", userId);
		for (String field : new String[] {"nickName", "sex", "headImg", "signature", "phone"}) {
			party.put(field, user.get(field));
		}
		return party;
	}

	private static Map<String, Object> user(Store store, String userId) throws ServerException {
		List<Map<String, Object>> users = store.select("users", "userId", userId);
		if (users.isEmpty()) throw new ServerException(ResultCode.USER_NOT_EXIST);
		return users.get(0);
	}

	/** Adds the coins to the user's account (less than 0: takes them, checked by the caller); the new balance. */
	private static int pay(Store store, Map<String, Object> user, int coins) {
		int balance = (int) Store.number(user.get("coin"), 0) + coins;
		store.update("users", Collections.singletonMap("coin", balance), "userId", user.get("userId"));
		user.put("coin", balance);
		return balance;
	}

	private static void event(Store store, Map<String, Object> task, Map<String, Object> user, int optType, String content) {
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		event.put("orderNo", task.get("orderNo"));
		event.put("optType", optType);
		event.put("orderStatus", task.get("orderStatus"));
		event.put("content", content);
		event.put("userId", user.get("userId"));
		event.put("nickName", user.get("nickName"));
		event.put("phone", user.get("phone"));
		event.put("time", System.currentTimeMillis());
		store.insert("taskEvents", event);
	}

	private static void location(Store store, Map<String, Object> task, String userId, String role, Request request) throws ServerException {
		double lat = request.getDouble("lat", 0);
		double lng = request.getDouble("lng", 0);
		if (lat == 0 && lng == 0) return;
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("orderNo", task.get("orderNo"));
		row.put("role", role);
		row.put("userId", userId);
		row.put("lat", lat);
		row.put("lng", lng);
		row.put("detail", request.get("address"));
		row.put("time", System.currentTimeMillis());
		store.insert("taskLocations", row);
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get("id"), 0), Store.number(a.get("id"), 0));
			}
		});
		return rows;
	}

	private static int pageSize(Request request) throws ServerException {
		int pageSize = request.getInt("pageSize", 0);
		return pageSize > 0 ? pageSize : PAGE_SIZE;
	}

	private static Map<String, Object> data(Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data", value);
		return result;
	}
}
