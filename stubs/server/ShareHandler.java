/*
 * Stand-in for the app's servers (the backend replacement): the methods of location sharing and
 * of the positions that the app reports. Written from the callers: ShareLocationServer
 * (/share/loc/*) and LocationServer (/stat/location).
 *
 * Tables: "shares" (shareId, userId the sharer, recieverId, type, status as ShareStatus codes,
 * createTime, updateTime, runTime in seconds, distance in metres, startAddress, endAddress),
 * "shareDetails" (the positions of a share: id, shareId, userId, optType, lat, lng, upId, busNo,
 * distance from the previous one, createTime), "shareDeletes" (userId, shareId: hidden from that
 * user's lists) and "locations" (every position reported). A share starts as SEND_SUCCESS (sent,
 * not yet confirmed); the receiver accepts it (SHARE_ING) or refuses it (R_REFUSAL, or R_CLOSE
 * once it ran); the sharer closes it (U_CLOSE, or U_CLOSE_NOTCONFIRM before it was confirmed).
 * Each position that the sharer reports while a share is open is added to it.
 *
 * Also the state of the text messages that the app sends (SmsServer, /sms/updateStatus): table
 * "smsStatus" (userId, id the app's sendId, type 1 the send report or 2 the delivery report,
 * status as the app's receivers map it, updateTime), one row a message and type.
 */
package server;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.share.status.ShareStatus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareHandler implements Part {

	@Override
	public void register(BackendServer server) {
		server.register("/share/loc", this::createShare);
		server.register("/share/loc/confirm", this::confirmShare);
		server.register("/share/loc/close", this::closeShare);
		server.register("/share/loc/status", this::getShareStatus);
		server.register("/share/loc/delete", this::deleteShare);
		server.register("/share/loc/count/user", this::countUserShares);
		server.register("/share/loc/list/user", this::listUserShares);
		server.register("/share/loc/list/friend", this::listFriendShares);
		server.register("/share/loc/list/base", this::listShareBases);
		server.register("/share/loc/list/dynamic", this::listDynamicShares);
		server.register("/share/loc/list/detail", this::listShareDetails);
		server.register("/stat/location", this::saveLocation);
		server.register("/sms/updateStatus", this::updateSmsStatus);
	}

	/** The user shares the position with a user of the app (type 0) or through another app; the first position is the share's first detail. */
	Map<String, Object> createShare(Request request) throws ServerException {
		String userId = request.require("userId");
		int type = request.getInt("type", 0);
		String recieverId = request.get("recieverId");
		Store store = request.getStore();
		if (user(store, userId) == null) {
			throw new ServerException(ResultCode.USER_NOT_EXIST, ResultCode.USER_NOT_EXIST.getMessage());
		}
		if (type == 0 && (Request.isBlank(recieverId) || recieverId.equals(userId) || user(store, recieverId) == null)) {
			throw new ServerException(ResultCode.SHARE_LOC_SEND_REQ_FAIL, ResultCode.SHARE_LOC_SEND_REQ_FAIL.getMessage());
		}
		long now = System.currentTimeMillis();
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("shareId", store.nextId());
		share.put("userId", userId);
		share.put("recieverId", recieverId);
		share.put("type", type);
		share.put("shareKey", request.get("shareKey"));
		share.put("status", ShareStatus.SEND_SUCCESS.getCode());
		share.put("createTime", now);
		share.put("updateTime", now);
		share.put("runTime", 0);
		share.put("distance", 0d);
		Map<String, Object> detail = null;
		JsonObject address = address(request.get("address"));
		if (address != null) {
			share.put("startAddress", text(address, "address"));
			share.put("endAddress", text(address, "address"));
		}
		store.insert("shares", share);
		if (address != null && address.has("lat") && address.has("lng")) {
			detail = addDetail(store, share, address.get("lat").getAsDouble(), address.get("lng").getAsDouble(),
					text(address, "upId"), text(address, "busNo"), now);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("id", share.get("shareId"));
		result.put("shareStatus", share.get("status"));
		result.put("createTime", now);
		result.put("detail", detail);
		return result;
	}

	/** The receiver accepts (status 1) or refuses (0) a share sent to him; refusing a running share ends it. */
	Map<String, Object> confirmShare(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> share = share(request, userId);
		if (!Store.same(share.get("recieverId"), userId)) {
			throw new ServerException(ResultCode.SHARE_LOC_DELETE, ResultCode.SHARE_LOC_DELETE.getMessage());
		}
		int status = (int) Store.number(share.get("status"), 0);
		if (status == ShareStatus.R_REFUSAL.getCode()) {
			throw new ServerException(ResultCode.SHARE_LOC_RECIEVER_REFUSAL, ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getMessage());
		}
		if (status == ShareStatus.R_CLOSE.getCode()) {
			throw new ServerException(ResultCode.SHARE_LOC_RECIEVER_CLOSE, ResultCode.SHARE_LOC_RECIEVER_CLOSE.getMessage());
		}
		if (status != ShareStatus.SEND_SUCCESS.getCode() && status != ShareStatus.SHARE_ING.getCode()) {
			throw new ServerException(ResultCode.SHARE_LOC_USER_CLOSE, ResultCode.SHARE_LOC_USER_CLOSE.getMessage());
		}
		int next;
		if (request.getInt("status", 0) == 1) {
			next = ShareStatus.SHARE_ING.getCode();
		} else {
			next = status == ShareStatus.SHARE_ING.getCode() ? ShareStatus.R_CLOSE.getCode() : ShareStatus.R_REFUSAL.getCode();
		}
		return data("data", changeStatus(request.getStore(), share, next));
	}

	/** The sharer ends the share. */
	Map<String, Object> closeShare(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> share = share(request, userId);
		if (!Store.same(share.get("userId"), userId)) {
			throw new ServerException(ResultCode.SHARE_LOC_DELETE, ResultCode.SHARE_LOC_DELETE.getMessage());
		}
		int status = (int) Store.number(share.get("status"), 0);
		if (status == ShareStatus.R_REFUSAL.getCode()) {
			throw new ServerException(ResultCode.SHARE_LOC_RECIEVER_REFUSAL, ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getMessage());
		}
		if (status == ShareStatus.R_CLOSE.getCode()) {
			throw new ServerException(ResultCode.SHARE_LOC_RECIEVER_CLOSE, ResultCode.SHARE_LOC_RECIEVER_CLOSE.getMessage());
		}
		if (status != ShareStatus.SEND_SUCCESS.getCode() && status != ShareStatus.SHARE_ING.getCode()) {
			throw new ServerException(ResultCode.SHARE_LOC_USER_CLOSE, ResultCode.SHARE_LOC_USER_CLOSE.getMessage());
		}
		int next = status == ShareStatus.SHARE_ING.getCode() ? ShareStatus.U_CLOSE.getCode() : ShareStatus.U_CLOSE_NOTCONFIRM.getCode();
		return data("data", changeStatus(request.getStore(), share, next));
	}

	/** The status of a share of the user (sharer or receiver). */
	Map<String, Object> getShareStatus(Request request) throws ServerException {
		Map<String, Object> share = share(request, request.require("userId"));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("shareStatus", share.get("status"));
		return result;
	}

	/** The share leaves the user's lists. */
	Map<String, Object> deleteShare(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> share = share(request, userId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("shareId", share.get("shareId"));
		request.getStore().insert("shareDeletes", row);
		return null;
	}

	/** The number of the user's shares still open. */
	Map<String, Object> countUserShares(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("count", openShares(request.getStore(), userId).size());
		return result;
	}

	/** The user's shares, each with the receiver, newest first, a page after (OLD) or before (NEW) maxValue. */
	Map<String, Object> listUserShares(Request request) throws ServerException {
		String userId = request.require("userId");
		return data("data", page(request, userId, request.getStore().select("shares", "userId", userId), "recieverId"));
	}

	/** The shares sent to the user, each with the sharer, like listUserShares. */
	Map<String, Object> listFriendShares(Request request) throws ServerException {
		String userId = request.require("userId");
		return data("data", page(request, userId, request.getStore().select("shares", "recieverId", userId), "userId"));
	}

	/** The state of the user's shares of "id" (shareId:shareId:...). */
	Map<String, Object> listShareBases(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String id : request.require("id").split(":")) {
			long shareId;
			try {
				shareId = Long.parseLong(id.trim());
			} catch (NumberFormatException e) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：id");
			}
			Map<String, Object> share = row(request.getStore(), shareId);
			if (share != null && visible(request.getStore(), share, userId)) {
				data.add(base(share));
			}
		}
		return data("data", data);
	}

	/** The open shares: the user's own ("shareUser") and those sent to the user ("shareFriend"). */
	Map<String, Object> listDynamicShares(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Map<String, Object>> shareUser = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> share : openShares(store, userId)) {
			shareUser.add(withUser(store, share, "recieverId"));
		}
		List<Map<String, Object>> shareFriend = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> share : store.select("shares", "recieverId", userId)) {
			if (open(share) && visible(store, share, userId)) shareFriend.add(withUser(store, share, "userId"));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("shareUser", shareUser);
		data.put("shareFriend", shareFriend);
		return data("data", data);
	}

	/**
	 * The positions of a share of the user in the order they came, from the time maxValue on (NEW)
	 * or before it (OLD), pageSize of them (0: all), with the share's state.
	 */
	Map<String, Object> listShareDetails(Request request) throws ServerException {
		Map<String, Object> share = share(request, request.require("userId"));
		long from = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 0);
		boolean old = request.getInt("searchType", LoadDirection.NEW.getValue()) == LoadDirection.OLD.getValue();
		List<Map<String, Object>> details = request.getStore().select("shareDetails", "shareId", share.get("shareId"));
		sort(details, "id", false);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> detail : details) {
			long time = (long) Store.number(detail.get("createTime"), 0);
			if (from > 0 && (old ? time >= from : time < from)) continue;
			data.add(new LinkedHashMap<String, Object>(detail));
		}
		if (pageSize > 0 && data.size() > pageSize) {
			data = old ? data.subList(data.size() - pageSize, data.size()) : data.subList(0, pageSize);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("shareStatus", share.get("status"));
		result.put("runTime", share.get("runTime"));
		result.put("distance", share.get("distance"));
		result.put("updateTime", share.get("updateTime"));
		result.put("data", new ArrayList<Object>(data));
		return result;
	}

	/**
	 * Keeps a position that the app reports; a position of a user adds to each of the user's open
	 * shares. "shareCount": the user's shares still open (0 tells the app to stop reporting).
	 */
	Map<String, Object> saveLocation(Request request) throws ServerException {
		double lat = request.getDouble("lat", 0);
		double lng = request.getDouble("lng", 0);
		Store store = request.getStore();
		Map<String, Object> row = new LinkedHashMap<String, Object>(request.getParams());
		row.remove("m");
		row.remove("sign");
		row.remove("version");
		row.put("time", System.currentTimeMillis());
		store.insert("locations", row);
		String userId = request.get("userId");
		if (Request.isBlank(userId)) return null;
		List<Map<String, Object>> open = openShares(store, userId);
		if (lat != 0 && lng != 0) {
			for (Map<String, Object> share : open) {
				addDetail(store, share, lat, lng, request.get("upId"), request.get("busNo"), System.currentTimeMillis());
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("shareCount", open.size());
		return result;
	}

	/** The send (type 1) or delivery (type 2) report of a text message the user sent: kept, the latest per message and type. */
	Map<String, Object> updateSmsStatus(Request request) throws ServerException {
		String userId = request.require("userId");
		String id = request.require("id");
		int type = request.getInt("type", 0);
		if (type != 1 && type != 2) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：type");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("status", request.getInt("status", 0));
		row.put("updateTime", System.currentTimeMillis());
		Store store = request.getStore();
		if (store.update("smsStatus", row, "userId", userId, "id", id, "type", type) == 0) {
			row.put("userId", userId);
			row.put("id", id);
			row.put("type", type);
			store.insert("smsStatus", row);
		}
		return null;
	}

	// ---------------------------------------------------------------------------------

	/** The share of "shareId" that the user takes part in and has not deleted; else SHARE_LOC_DELETE. */
	private static Map<String, Object> share(Request request, String userId) throws ServerException {
		long shareId = request.getLong("shareId", 0);
		Map<String, Object> share = row(request.getStore(), shareId);
		if (share == null || !visible(request.getStore(), share, userId)) {
			throw new ServerException(ResultCode.SHARE_LOC_DELETE, ResultCode.SHARE_LOC_DELETE.getMessage());
		}
		return share;
	}

	private static boolean visible(Store store, Map<String, Object> share, String userId) {
		boolean member = Store.same(share.get("userId"), userId) || Store.same(share.get("recieverId"), userId);
		return member && store.select("shareDeletes", "userId", userId, "shareId", share.get("shareId")).isEmpty();
	}

	private static boolean open(Map<String, Object> share) {
		int status = (int) Store.number(share.get("status"), 0);
		return status == ShareStatus.SEND_SUCCESS.getCode() || status == ShareStatus.SHARE_ING.getCode();
	}

	private static List<Map<String, Object>> openShares(Store store, String userId) {
		List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> share : store.select("shares", "userId", userId)) {
			if (open(share)) open.add(share);
		}
		return open;
	}

	private static Map<String, Object> changeStatus(Store store, Map<String, Object> share, int status) {
		long now = System.currentTimeMillis();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("status", status);
		values.put("updateTime", now);
		values.put("runTime", (int) ((now - (long) Store.number(share.get("createTime"), now)) / 1000));
		store.update("shares", values, "shareId", share.get("shareId"));
		Map<String, Object> changed = row(store, share.get("shareId"));
		Map<String, Object> data = base(changed);
		data.put("shareStatus", status);
		return data;
	}

	/** A position of the share: its distance from the previous one is added to the share's. */
	private static Map<String, Object> addDetail(Store store, Map<String, Object> share, double lat, double lng, String upId, String busNo, long time) {
		List<Map<String, Object>> details = store.select("shareDetails", "shareId", share.get("shareId"));
		sort(details, "id", false);
		double step = 0;
		if (!details.isEmpty()) {
			Map<String, Object> last = details.get(details.size() - 1);
			step = Store.distance(Store.number(last.get("lat"), 0), Store.number(last.get("lng"), 0), lat, lng);
		}
		double distance = Store.number(share.get("distance"), 0) + step;
		int runTime = (int) ((time - (long) Store.number(share.get("createTime"), time)) / 1000);
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("id", store.nextId());
		detail.put("shareId", share.get("shareId"));
		detail.put("userId", share.get("userId"));
		detail.put("optType", details.isEmpty() ? 1 : 2);
		detail.put("lat", lat);
		detail.put("lng", lng);
		detail.put("upId", upId);
		detail.put("busNo", busNo);
		detail.put("distance", distance);
		detail.put("runTime", runTime);
		detail.put("showFlag", 0);
		detail.put("createTime", time);
		store.insert("shareDetails", detail);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("distance", distance);
		values.put("runTime", runTime);
		values.put("updateTime", time);
		store.update("shares", values, "shareId", share.get("shareId"));
		return new LinkedHashMap<String, Object>(detail);
	}

	private static Map<String, Object> base(Map<String, Object> share) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "shareId", "userId", "recieverId", "status", "distance", "runTime", "createTime", "updateTime" }) {
			row.put(field, share.get(field));
		}
		return row;
	}

	/** The share with the profile of the user in the field (the other side). */
	private static Map<String, Object> withUser(Store store, Map<String, Object> share, String field) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(base(share));
		row.put("type", share.get("type"));
		row.put("startAddress", share.get("startAddress"));
		row.put("endAddress", share.get("endAddress"));
		Map<String, Object> user = user(store, String.valueOf(share.get(field)));
		row.put("userId", share.get(field));
		if (user != null) {
			for (String name : new String[] { "nickName", "headImg", "sex", "signature", "profession", "birthday" }) {
				row.put(name, user.get(name));
			}
		}
		return row;
	}

	/** The user's visible shares, newest first, a page of pageSize after (OLD) or before (NEW) the shareId maxValue. */
	private static List<Object> page(Request request, String userId, List<Map<String, Object>> shares, String other) throws ServerException {
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean old = request.getInt("searchType", LoadDirection.NEW.getValue()) == LoadDirection.OLD.getValue();
		sort(shares, "shareId", true);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> share : shares) {
			long shareId = (long) Store.number(share.get("shareId"), 0);
			if (maxValue > 0 && (old ? shareId >= maxValue : shareId <= maxValue)) continue;
			if (!visible(request.getStore(), share, userId)) continue;
			if (pageSize > 0 && data.size() >= pageSize) break;
			data.add(withUser(request.getStore(), share, other));
		}
		return data;
	}

	private static void sort(List<Map<String, Object>> rows, final String field, final boolean descending) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(Store.number(a.get(field), 0), Store.number(b.get(field), 0));
				return descending ? -c : c;
			}
		});
	}

	private static JsonObject address(String json) {
		if (Request.isBlank(json)) return null;
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	private static Map<String, Object> row(Store store, Object shareId) {
		List<Map<String, Object>> shares = store.select("shares", "shareId", shareId);
		return shares.isEmpty() ? null : shares.get(0);
	}

	private static Map<String, Object> user(Store store, String userId) {
		List<Map<String, Object>> users = store.select("users", "userId", userId);
		return users.isEmpty() ? null : users.get(0);
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
