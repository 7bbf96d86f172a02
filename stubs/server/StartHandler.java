/*
 * Stand-in for the app's servers (the backend replacement): the methods that the app's start and
 * its main screen's first load call. Written from the callers: SystemServer,
 * AboutUsServer, MainNewsServer, TrafficTypeServer, NotifyServer, AdvertServer, LocationServer,
 * ChatRoomServer (token), BusRouteServer (nearby stations) and UserDynamicServer (unread count).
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

import io.rong.imlib.RongIMServer;

public class StartHandler implements Part {

	/** Radius of the nearby stations, in metres. */
	static final double NEARBY_RADIUS = 1000d;

	@Override
	public void register(BackendServer server) {
		server.register("/system/getInitData", this::getInitData);
		server.register("/system/getAPPNewVersion", this::getAppNewVersion);
		server.register("/system/getNewVersionList", this::getNewVersionList);
		server.register("/system/exception", this::reportException);
		server.register("/system/aboutUs", this::getAboutUs);
		server.register("/news/article/types", this::getNewsTypes);
		server.register("/setup/travelType/list", this::getTravelTypes);
		server.register("/notify/important/list", this::getImportantNotices);
		server.register("/notify/important/close", this::closeImportantNotice);
		server.register("ad/show/stat", this::saveAdvertStat);
		server.register("/talk/config/getToken", this::getToken);
		server.register("/routedata/bus/sList/nearby", this::getNearbyBusStations);
		server.register("/user/dynamic/unreadCount", this::getUnreadDynamicCount);
	}

	/** The dictionary ("data") and the current version of each kind of data ("version"). */
	Map<String, Object> getInitData(Request request) {
		Store store = request.getStore();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data", new ArrayList<Object>(store.list("dictionaries")));
		result.put("version", new ArrayList<Object>(store.list("versions")));
		return result;
	}

	/** The newest version of the app, its fields at the top level (SystemServer copies them from there). */
	Map<String, Object> getAppNewVersion(Request request) throws ServerException {
		Map<String, Object> app = request.getStore().first("versions", "type", 101L);
		if (app == null) {
			throw new ServerException(ResultCode.FILE_NOTEXIT, "没有应用版本");
		}
		return new LinkedHashMap<String, Object>(app);
	}

	/**
	 * The server's versions, each with the client's current code of it ("versionInfo" is
	 * type:item:currCode,...) and verStatus as the app's VersionStatus reads it: 0 where the client
	 * has none, 2 where the server has a newer one, else 1 (latest). The client (user,
	 * device, position) is kept.
	 */
	Map<String, Object> getNewVersionList(Request request) throws ServerException {
		Map<String, Long> current = new HashMap<String, Long>();
		String versionInfo = request.get("versionInfo");
		if (!Request.isBlank(versionInfo)) {
			for (String entry : versionInfo.split(",")) {
				String[] parts = entry.trim().split(":");
				try {
					current.put(Long.parseLong(parts[0].trim()) + ":" + Long.parseLong(parts[1].trim()), Long.parseLong(parts[2].trim()));
				} catch (RuntimeException e) {
					throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：versionInfo");
				}
			}
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> version : request.getStore().list("versions")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(version);
			Long currCode = current.get(key(version.get("type")) + ":" + key(version.get("item")));
			long curr = currCode == null ? 0L : currCode;
			row.put("currCode", curr);
			row.put("verStatus", curr == 0 ? 0 : Store.number(version.get("code"), 0) > curr ? 2 : 1);
			data.add(row);
		}
		String userId = request.get("userId");
		if (!Request.isBlank(userId)) {
			Store store = request.getStore();
			store.delete("clients", "userId", userId);
			Map<String, Object> client = new LinkedHashMap<String, Object>();
			client.put("userId", userId);
			client.put("userType", request.get("userType"));
			client.put("deviceInfo", request.get("deviceInfo"));
			client.put("address", request.get("address"));
			client.put("time", System.currentTimeMillis());
			store.insert("clients", client);
		}
		return data("data", data);
	}

	/** Keeps the app's exception report. */
	Map<String, Object> reportException(Request request) throws ServerException {
		request.require("exception");
		keep(request, "exceptions");
		return null;
	}

	/** The "about us" text for the city asked ({city} names it) and its version. */
	Map<String, Object> getAboutUs(Request request) throws ServerException {
		Map<String, Object> about = request.getStore().object("aboutUs");
		if (about == null) {
			throw new ServerException(ResultCode.ERROR, "没有说明");
		}
		Map<String, Object> city = request.getStore().city(request.getLong("cityCode", 0));
		String explain = String.valueOf(about.get("explain")).replace("{city}", city == null ? "本市" : String.valueOf(city.get("name")));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("explain", explain);
		data.put("version", about.get("version"));
		return data("data", data);
	}

	/** The news tags ("code", "name"). */
	Map<String, Object> getNewsTypes(Request request) {
		return data("data", new ArrayList<Object>(request.getStore().list("newsTypes")));
	}

	/** The system's travel types, then those that the user added. */
	Map<String, Object> getTravelTypes(Request request) {
		String userId = request.get("userId");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> type : request.getStore().list("travelTypes")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(type);
			row.put("userId", userId);
			data.add(row);
		}
		if (!Request.isBlank(userId)) {
			data.addAll(request.getStore().select("travelTypes", "userId", userId));
		}
		return data("data", data);
	}

	/**
	 * The city's important notices (the data file's and those of the "notices" table) still in
	 * force that the user has not closed, newest first.
	 */
	Map<String, Object> getImportantNotices(Request request) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		String userId = request.get("userId");
		long now = System.currentTimeMillis();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>(request.getStore().find("notices", "cityCode", cityCode));
		notices.addAll(request.getStore().select("notices", "cityCode", cityCode));
		for (Map<String, Object> notice : notices) {
			if (Store.number(notice.get("endTime"), Long.MAX_VALUE) < now) continue;
			if (!Request.isBlank(userId) && !request.getStore().select("closedNotices", "userId", userId, "noticeId", notice.get("id")).isEmpty()) continue;
			data.add(new LinkedHashMap<String, Object>(notice));
		}
		Collections.sort(data, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get("createTime"), 0), Store.number(a.get("createTime"), 0));
			}
		});
		return data("data", data);
	}

	/** The user closes an important notice of the city: it is no longer listed for the user. */
	Map<String, Object> closeImportantNotice(Request request) throws ServerException {
		String userId = request.require("userId");
		long id = request.getLong("id", 0);
		Map<String, Object> notice = request.getStore().first("notices", "id", id);
		if (notice == null || !Store.same(notice.get("cityCode"), request.getLong("cityCode", 0))) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "通知不存在");
		}
		if (request.getStore().select("closedNotices", "userId", userId, "noticeId", id).isEmpty()) {
			Map<String, Object> closed = new LinkedHashMap<String, Object>();
			closed.put("userId", userId);
			closed.put("noticeId", id);
			request.getStore().insert("closedNotices", closed);
		}
		return null;
	}

	/** Keeps an advert's show/click statistic. */
	Map<String, Object> saveAdvertStat(Request request) throws ServerException {
		request.require("type");
		keep(request, "advertStats");
		return null;
	}

	/** The IM token of the user (the IM service stand-in accepts only tokens it made). */
	Map<String, Object> getToken(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("token", RongIMServer.getToken(userId));
		return data("data", data);
	}

	/** The city's bus stations within NEARBY_RADIUS of the position, nearest first. */
	Map<String, Object> getNearbyBusStations(Request request) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		final double lat = request.getDouble("lat", Double.NaN);
		final double lng = request.getDouble("lng", Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：lat/lng");
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> station : request.getStore().find("busStations", "cityCode", cityCode)) {
			double distance = Store.distance(lat, lng, Store.number(station.get("lat"), 0), Store.number(station.get("lng"), 0));
			if (distance > NEARBY_RADIUS) continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("code", station.get("code"));
			row.put("name", station.get("name"));
			row.put("lat", station.get("lat"));
			row.put("lng", station.get("lng"));
			row.put("type", 1);
			row.put("stationId", String.valueOf(station.get("code")));
			row.put("stationCode", String.valueOf(station.get("code")));
			row.put("distance", Math.round(distance));
			data.add(row);
		}
		Collections.sort(data, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(a.get("distance"), 0), Store.number(b.get("distance"), 0));
			}
		});
		return data("data", data);
	}

	/**
	 * The number of the user's dynamics ("userDynamics": userId, hasRead) not read yet, which the
	 * main screen shows on its first load.
	 */
	Map<String, Object> getUnreadDynamicCount(Request request) throws ServerException {
		String userId = request.require("userId");
		int count = 0;
		for (Map<String, Object> dynamic : request.getStore().select("userDynamics", "userId", userId)) {
			if (Store.number(dynamic.get("hasRead"), 0) != 1) count++;
		}
		return data("count", count);
	}

	// ---------------------------------------------------------------------------------

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}

	/** Keeps the call's parameters (less the protocol's own) as a row of the table. */
	private static void keep(Request request, String table) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(request.getParams());
		row.remove("m");
		row.remove("sign");
		row.remove("version");
		if (row.containsKey("id")) row.put("sentId", row.remove("id"));
		row.put("time", System.currentTimeMillis());
		request.getStore().insert(table, row);
	}

	private static String key(Object number) {
		return String.valueOf((long) Store.number(number, 0));
	}
}
