/*
 * Stand-in for the app's servers (the backend replacement): the methods of the bus lines and
 * real-time buses, computed from the made-up city of the store. Written from the
 * callers: server3/BusRouteServer, CollectRouteServer, CloseRouteLineExplainServer,
 * rtbus/RTBusService and server/vehicle/VehicleEvaluateServer (praises of riding comments).
 *
 * A line of the data file lists its stations going out (goBackType 1); coming back (2) is the
 * same stations in reverse. Its buses leave each end every "time" minutes from startTime to
 * endTime and take HOP_SECONDS from one station to the next, standing DWELL_SECONDS at each; where
 * a bus is follows from its departure and the time of the request (the table "clock", row
 * {"time": ms}, sets that time; else the machine's).
 */
package server;

import com.bravavex.app.result.ResultCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusHandler implements Part {

	/** Seconds a bus takes from one station to the next, standing included. */
	static final int HOP_SECONDS = 180;
	/** Seconds a bus stands at a station (state 1) before it leaves it (state 2). */
	static final int DWELL_SECONDS = 30;

	@Override
	public void register(BackendServer server) {
		server.register("/routedata/bus/lList/likeName", this::linesByName);
		server.register("/routedata/bus/lList/code", this::linesByCode);
		server.register("/routedata/bus/lList/bdname", this::linesByBdName);
		server.register("/routedata/bus/lList/station", this::linesByStation);
		server.register("/routedata/bus/lList/seStation", this::linesByStartEnd);
		server.register("/routedata/bus/sList/line", this::lineStations);
		server.register("/routedata/bus/sList/likeName", this::stationsByName);
		server.register("/routedata/bus/sList/transfer", this::transferStations);
		server.register("/routedata/bus/csList/lineLoc", this::stationsByLineLocation);
		server.register("/routedata/bus/csList/lineName", this::stationsByLineName);
		server.register("/routedata/bus/lineCollectHis/save", this::saveCollect);
		server.register("/routedata/bus/lineCollectHis/update", this::updateCollect);
		server.register("/routedata/bus/lineCollectHis/cancel", this::cancelCollect);
		server.register("/routedata/bus/lineCollectHis/list", this::listCollect);
		server.register("/routedata/bus/explain/close", this::closeExplain);
		server.register("/routedata/bus/line/detail", this::lineDetail);
		server.register("/routedata/bus/image/report", this::reportImage);
		server.register("/rtbus/list/v2", this::realTimeBuses);
		server.register("/rtbus/stat/v2", this::realTimeBus);
		server.register("/rtbus/batch/stat/v2", this::realTimeBusBatch);
		server.register("/rtRoadCondition/list/v2", this::roadConditions);
		server.register("/routedata/bus/lList/station/single", this::linesThroughStation);
		server.register("/routedata/passLineSeq/station", this::chooseLineAtStation);
		server.register("/stat/user/up", this::userUp);
		server.register("/stat/user/down", this::userDown);
		server.register("/rtbus/user/currUpInfo", this::currentRide);
		server.register("/rtbus/report/v2", this::reportBus);
		server.register("/stat/vehicle/waitUser/list", this::waitingUsers);
		server.register("/routedata/bus/add", this::proposeLine);
		server.register("/routedata/bus/edit", this::correctLine);
		server.register("/route/new/add", this::proposeLine);
		server.register("/stat/vehicle/evaluate/bathPraise", this::praiseEvaluations);
	}

	// ---------------------------------- lines and stations ----------------------------------

	/** Both directions of the city's lines whose name holds the text ("1" finds "1路"). */
	Map<String, Object> linesByName(Request request) throws ServerException {
		String name = request.require("name").trim();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : cityLines(request)) {
			if (String.valueOf(line.get("name")).contains(name)) {
				data.add(lineRow(request.getStore(), line, 1));
				data.add(lineRow(request.getStore(), line, 2));
			}
		}
		return data(data);
	}

	/** Both directions of one line. */
	Map<String, Object> linesByCode(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(lineRow(request.getStore(), line, 1));
		data.add(lineRow(request.getStore(), line, 2));
		return data(data);
	}

	/** The directions of the lines of that name, only the one ending at "remark" when it is given. */
	Map<String, Object> linesByBdName(Request request) throws ServerException {
		String name = request.require("name").trim();
		String end = request.get("remark");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : cityLines(request)) {
			if (!name.equals(line.get("name"))) continue;
			for (int goBack = 1; goBack <= 2; goBack++) {
				Map<String, Object> row = lineRow(request.getStore(), line, goBack);
				if (Request.isBlank(end) || end.equals(row.get("endName"))) data.add(row);
			}
		}
		return data(data);
	}

	/** The directions of the lines through a station, each with that station and how many stops it is from the start. */
	Map<String, Object> linesByStation(Request request) throws ServerException {
		String stationName = request.require("stationName").trim();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : cityLines(request)) {
			for (int goBack = 1; goBack <= 2; goBack++) {
				List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
				for (Map<String, Object> station : stations) {
					if (!stationName.equals(station.get("name"))) continue;
					Map<String, Object> row = lineRow(request.getStore(), line, goBack);
					row.put("stationName", station.get("name"));
					row.put("currStation", station);
					row.put("passNum", (int) Store.number(station.get("seq"), 1) - 1);
					data.add(row);
				}
			}
		}
		return data(data);
	}

	/** The directions of the lines that pass the start station and then the end station. */
	Map<String, Object> linesByStartEnd(Request request) throws ServerException {
		String start = request.require("startName").trim();
		String end = request.require("endName").trim();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : cityLines(request)) {
			for (int goBack = 1; goBack <= 2; goBack++) {
				List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
				int from = indexOf(stations, start);
				int to = indexOf(stations, end);
				if (from < 0 || to <= from) continue;
				Map<String, Object> row = lineRow(request.getStore(), line, goBack);
				row.put("stationName", start);
				row.put("currStation", stations.get(from));
				row.put("passNum", to - from);
				data.add(row);
			}
		}
		return data(data);
	}

	/** The stations of one direction of a line, in order. */
	Map<String, Object> lineStations(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		return data(stations(request.getStore(), line, goBack(request)));
	}

	/** Stations whose name holds the text: of the line when routeCode is given (both directions), else of the city. */
	Map<String, Object> stationsByName(Request request) throws ServerException {
		String name = request.require("name").trim();
		long routeCode = request.getLong("routeCode", 0);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (routeCode > 0) {
			Map<String, Object> line = line(request, String.valueOf(routeCode));
			for (int goBack = 1; goBack <= 2; goBack++) {
				for (Map<String, Object> station : stations(request.getStore(), line, goBack)) {
					if (String.valueOf(station.get("name")).contains(name)) data.add(station);
				}
			}
		} else {
			for (Map<String, Object> station : request.getStore().find("busStations", "cityCode", request.getLong("cityCode", 0))) {
				if (String.valueOf(station.get("name")).contains(name)) data.add(stationRow(station, 0, 0L, 0));
			}
		}
		return data(data);
	}

	/** The stations where one direction of a line meets another ({"routeCode","goBackType","toRouteCode","toGoBackType"}). */
	Map<String, Object> transferStations(Request request) throws ServerException {
		JsonObject info = json(request.require("routeInfo")).getAsJsonObject();
		Map<String, Object> from = line(request, info.get("routeCode").getAsString());
		Map<String, Object> to = line(request, info.get("toRouteCode").getAsString());
		List<Map<String, Object>> toStations = stations(request.getStore(), to, info.get("toGoBackType").getAsInt());
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> station : stations(request.getStore(), from, info.get("goBackType").getAsInt())) {
			if (indexOf(toStations, String.valueOf(station.get("name"))) >= 0) data.add(station);
		}
		return data(data);
	}

	/** For each "code:goBackType" of routeInfo, the station of that direction nearest the position. */
	Map<String, Object> stationsByLineLocation(Request request) throws ServerException {
		double lat = request.getDouble("lat", Double.NaN);
		double lng = request.getDouble("lng", Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：lat/lng");
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String entry : request.require("routeInfo").split(",")) {
			String[] parts = entry.trim().split(":");
			Map<String, Object> line = line(request, parts[0]);
			Map<String, Object> nearest = null;
			double best = Double.MAX_VALUE;
			for (Map<String, Object> station : stations(request.getStore(), line, parts.length > 1 ? number(parts[1]) : 1)) {
				double d = Store.distance(lat, lng, Store.number(station.get("lat"), 0), Store.number(station.get("lng"), 0));
				if (d < best) {
					best = d;
					nearest = station;
				}
			}
			if (nearest != null) data.add(nearest);
		}
		return data(data);
	}

	/** For each {"routeCode","goBackType","stationName"} of routeInfo (a JSON array, items maybe JSON text), that station of the line. */
	Map<String, Object> stationsByLineName(Request request) throws ServerException {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (JsonElement item : json(request.require("routeInfo")).getAsJsonArray()) {
			JsonObject q = item.isJsonPrimitive() ? json(item.getAsString()).getAsJsonObject() : item.getAsJsonObject();
			Map<String, Object> line = line(request, q.get("routeCode").getAsString());
			List<Map<String, Object>> stations = stations(request.getStore(), line, q.has("goBackType") ? q.get("goBackType").getAsInt() : 1);
			int index = q.has("stationName") ? indexOf(stations, q.get("stationName").getAsString()) : -1;
			if (index >= 0) data.add(stations.get(index));
		}
		return data(data);
	}

	/**
	 * The lines through a station, one row a line with its directions "go" and "back" (each with
	 * that station and the next one); the lines that the user took there most often come first.
	 */
	Map<String, Object> linesThroughStation(Request request) throws ServerException {
		String stationName = request.require("stationName").trim();
		final Map<Object, Integer> chosen = new HashMap<Object, Integer>();
		for (Map<String, Object> choice : request.getStore().select("stationLineChoices", "userId", request.get("userId"), "stationName", stationName)) {
			Integer count = chosen.get(choice.get("routeCode"));
			chosen.put(choice.get("routeCode"), count == null ? 1 : count + 1);
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : cityLines(request)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int goBack = 1; goBack <= 2; goBack++) {
				List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
				int index = indexOf(stations, stationName);
				if (index < 0) continue;
				Map<String, Object> detail = lineRow(request.getStore(), line, goBack);
				detail.put("stationName", stationName);
				detail.put("currStation", stations.get(index));
				if (index + 1 < stations.size()) detail.put("nextStation", stations.get(index + 1));
				row.put(goBack == 1 ? "go" : "back", detail);
				row.put("direction", detail.get("direction"));
			}
			if (row.isEmpty()) continue;
			row.put("code", line.get("code"));
			row.put("name", line.get("name"));
			data.add(row);
		}
		java.util.Collections.sort(data, new java.util.Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				Integer ca = chosen.get(a.get("code"));
				Integer cb = chosen.get(b.get("code"));
				return (cb == null ? 0 : cb) - (ca == null ? 0 : ca);
			}
		});
		return data(data);
	}

	/** The user took a line at a station: it orders the lines of that station for the user. */
	Map<String, Object> chooseLineAtStation(Request request) throws ServerException {
		String stationName = request.require("stationName").trim();
		Map<String, Object> line = line(request, request.require("routeCode"));
		if (indexOf(stations(request.getStore(), line, 1), stationName) < 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, line.get("name") + "不经过" + stationName);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", request.get("userId"));
		row.put("stationName", stationName);
		row.put("routeCode", line.get("code"));
		row.put("time", now(request.getStore()));
		request.getStore().insert("stationLineChoices", row);
		return null;
	}

	// ---------------------------------- rides ----------------------------------

	/** The user got on a bus of a direction of a line at a station, going to another (a ride, upId). */
	Map<String, Object> userUp(Request request) throws ServerException {
		String userId = request.require("userId");
		String upId = request.require("upId");
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		Map<String, Object> ride = new LinkedHashMap<String, Object>();
		ride.put("upId", upId);
		ride.put("userId", userId);
		ride.put("cityCode", line.get("cityCode"));
		ride.put("routeCode", line.get("code"));
		ride.put("goBackType", goBack);
		ride.put("upSeq", waitSeq(request, stations));
		ride.put("upStationName", stations.get(waitSeq(request, stations) - 1).get("name"));
		ride.put("downSeq", request.getInt("downStationSeq", 0));
		ride.put("downStationName", request.get("downStationName"));
		ride.put("busId", request.get("busId"));
		ride.put("busNo", request.get("busNo"));
		ride.put("upTime", now(request.getStore()));
		ride.put("upStatus", 1);
		request.getStore().delete("rides", "upId", upId);
		// one ride at a time: a ride still open ends with this one
		Map<String, Object> ended = new HashMap<String, Object>();
		ended.put("upStatus", 2);
		request.getStore().update("rides", ended, "userId", userId, "upStatus", 1);
		request.getStore().insert("rides", ride);
		return null;
	}

	/** The user got off: the ride ends at the station given (or where it was planned to end). */
	Map<String, Object> userDown(Request request) throws ServerException {
		Map<String, Object> ride = ride(request);
		Map<String, Object> down = new HashMap<String, Object>();
		int seq = request.getInt("stationSeq", 0);
		if (seq > 0) {
			down.put("downSeq", seq);
			down.put("downStationName", request.get("stationName"));
		}
		down.put("downTime", now(request.getStore()));
		down.put("upStatus", 2);
		request.getStore().update("rides", down, "upId", ride.get("upId"));
		ride.putAll(down);
		return data(ride);
	}

	/**
	 * Where the user's bus is now: the bus of the ride when it is on the road, else the next one
	 * coming to the station where the user got on; with the stations around it and upStatus 1 while
	 * the ride is open, 2 once it has ended.
	 */
	Map<String, Object> currentRide(Request request) throws ServerException {
		Map<String, Object> ride = ride(request);
		Map<String, Object> line = line(request, String.valueOf(ride.get("routeCode")));
		int goBack = (int) Store.number(ride.get("goBackType"), 1);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		int downSeq = (int) Store.number(ride.get("downSeq"), 0);
		int target = downSeq >= 1 && downSeq <= stations.size() ? downSeq : stations.size();
		long now = now(request.getStore());
		Map<String, Object> bus = null;
		for (Map<String, Object> b : buses(line, stations, goBack, now, target)) {
			if (Store.same(b.get("busId"), ride.get("busId"))) bus = b;
		}
		if (bus == null) bus = nextBus(line, stations, goBack, now, (int) Store.number(ride.get("upSeq"), 1));
		int seq = (int) Store.number(bus.get("stationSeq"), 0);
		if (seq >= 1) {
			bus.put("currStationName", stations.get(seq - 1).get("name"));
			bus.put("currStationSeq", seq);
			if (seq < stations.size()) {
				bus.put("nextStationName", stations.get(seq).get("name"));
				bus.put("nextStationSeq", seq + 1);
			}
		}
		bus.put("routeCode", line.get("code"));
		bus.put("goBackType", goBack);
		bus.put("upStatus", ride.get("upStatus"));
		bus.put("taskFlag", 0);
		return data(bus);
	}

	/** A user saw a bus at a station: kept as the bus of that direction there now (dataType 2). */
	Map<String, Object> reportBus(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		int seq = request.getInt("stationSeq", 0);
		if (seq < 1 || seq > stations.size()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：stationSeq");
		}
		Map<String, Object> station = stations.get(seq - 1);
		Map<String, Object> bus = new LinkedHashMap<String, Object>();
		bus.put("dataType", 2);
		bus.put("userId", userId);
		bus.put("routeCode", line.get("code"));
		bus.put("goBackType", goBack);
		bus.put("busId", Request.isBlank(request.get("busId")) ? "u" + request.getStore().nextId() : request.get("busId"));
		bus.put("busNo", request.get("busNo"));
		bus.put("busNum", 1);
		bus.put("stationSeq", seq);
		bus.put("stationState", request.getInt("stationState", 1));
		bus.put("stationCode", station.get("code"));
		bus.put("stationName", station.get("name"));
		bus.put("lat", station.get("lat"));
		bus.put("lng", station.get("lng"));
		bus.put("time", now(request.getStore()));
		return data(request.getStore().insert("busReports", bus));
	}

	/** The users who got on at a station of a direction of a line, newest first ("lately"), older than maxValue when it is given. */
	Map<String, Object> waitingUsers(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		int index = indexOf(stations, String.valueOf(request.get("stationName")).trim());
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		List<Map<String, Object>> rides = request.getStore().select("rides", "routeCode", line.get("code"), "goBackType", goBack, "upSeq", index + 1);
		List<Map<String, Object>> lately = new ArrayList<Map<String, Object>>();
		for (int i = rides.size() - 1; i >= 0 && lately.size() < pageSize; i--) {
			Map<String, Object> ride = rides.get(i);
			long time = (long) Store.number(ride.get("upTime"), 0);
			if (maxValue > 0 && time >= maxValue) continue;
			List<Map<String, Object>> users = request.getStore().select("users", "userId", ride.get("userId"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", ride.get("userId"));
			if (!users.isEmpty()) {
				for (String key : new String[] { "nickName", "signature", "headImg", "level", "sex", "userType" }) {
					row.put(key, users.get(0).get(key));
				}
			}
			row.put("time", time);
			row.put("distance", 0);
			lately.add(row);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("lately", lately);
		return data(result);
	}

	private static Map<String, Object> ride(Request request) throws ServerException {
		List<Map<String, Object>> rides = request.getStore().select("rides", "upId", request.require("upId"), "userId", request.require("userId"));
		if (rides.isEmpty()) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "乘车记录不存在");
		}
		return rides.get(0);
	}

	// ---------------------------------- the users' line data ----------------------------------

	/** A user proposes a line that the data lacks (data or routeName): kept for review. */
	Map<String, Object> proposeLine(Request request) throws ServerException {
		String userId = request.require("userId");
		String data = Request.isBlank(request.get("data")) ? request.require("routeName") : request.get("data");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("routeName", request.get("routeName"));
		row.put("data", data);
		row.put("time", now(request.getStore()));
		request.getStore().insert("lineProposals", row);
		return null;
	}

	/** A user corrects the data of a line (data: what the user changed): kept for review. */
	Map<String, Object> correctLine(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> line = line(request, request.require("routeCode"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("routeCode", line.get("code"));
		row.put("data", request.require("data"));
		row.put("time", now(request.getStore()));
		request.getStore().insert("lineCorrections", row);
		return null;
	}

	/**
	 * The user's praises of riding comments ("data": id:optType pairs; 1 praise, 0 cancel): each
	 * changes the comment's praiseGoodCount in "vehicleReports" once (table "evaluatePraises" keeps
	 * who praised what). Each pair is answered with its status: SUCCESS, or PARAMS_ERROR for a
	 * comment the server does not hold, a praise given twice or a cancel of none.
	 */
	Map<String, Object> praiseEvaluations(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String pair : request.require("data").split(",")) {
			String[] parts = pair.split(":");
			if (parts.length != 2) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
			long id = number(parts[0]);
			int optType = number(parts[1]);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("optType", optType);
			List<Map<String, Object>> comments = store.select("vehicleReports", "id", id, "kind", "evaluate");
			boolean praised = !store.select("evaluatePraises", "userId", userId, "evaluateId", id).isEmpty();
			if (comments.isEmpty() || (optType == 1) == praised) {
				row.put("status", ResultCode.PARAMS_ERROR.getValue());
			} else {
				Map<String, Object> count = new HashMap<String, Object>();
				count.put("praiseGoodCount", (long) Store.number(comments.get(0).get("praiseGoodCount"), 0) + (optType == 1 ? 1 : -1));
				store.update("vehicleReports", count, "id", id);
				if (optType == 1) {
					Map<String, Object> praise = new LinkedHashMap<String, Object>();
					praise.put("userId", userId);
					praise.put("evaluateId", id);
					store.insert("evaluatePraises", praise);
				} else {
					store.delete("evaluatePraises", "userId", userId, "evaluateId", id);
				}
				row.put("status", ResultCode.SUCCESS.getValue());
			}
			data.add(row);
		}
		return data(data);
	}

	// ---------------------------------- collections ----------------------------------

	/** The user collects a direction of a line (at a station): kept once per line, direction and station. */
	Map<String, Object> saveCollect(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		int seq = request.getInt("stationSeq", 0);
		int type = request.getInt("type", 0);
		Store store = request.getStore();
		store.delete("lineCollects", "userId", userId, "routeCode", line.get("code"), "goBackType", goBack, "stationSeq", seq, "type", type);
		store.insert("lineCollects", collectRow(request, line, goBack, seq, type));
		return null;
	}

	/** The user changes the station or kind of a collection (bfSeq and bfType name the one kept). */
	Map<String, Object> updateCollect(Request request) throws ServerException {
		String userId = request.require("userId");
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		int changed = request.getStore().update("lineCollects",
				collectRow(request, line, goBack, request.getInt("stationSeq", 0), request.getInt("type", 0)),
				"userId", userId, "routeCode", line.get("code"), "goBackType", goBack,
				"stationSeq", request.getInt("bfSeq", 0), "type", request.getInt("bfType", 0));
		if (changed == 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "收藏不存在");
		}
		return null;
	}

	/** The user cancels a collection. */
	Map<String, Object> cancelCollect(Request request) throws ServerException {
		String userId = request.require("userId");
		request.getStore().delete("lineCollects", "userId", userId, "routeCode", request.getLong("routeCode", 0),
				"goBackType", goBack(request), "stationSeq", request.getInt("stationSeq", 0), "type", request.getInt("type", 0));
		return null;
	}

	/** The user's collections in the city, newest first. */
	Map<String, Object> listCollect(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> rows = request.getStore().select("lineCollects", "userId", userId, "cityCode", request.getLong("cityCode", 0));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			data.add(rows.get(i));
		}
		return data(data);
	}

	/** The user closes the explanation shown on a line: it is no longer given to the user. */
	Map<String, Object> closeExplain(Request request) throws ServerException {
		String userId = request.require("userId");
		long id = request.getLong("id", 0);
		if (request.getStore().select("closedExplains", "userId", userId, "explainId", id).isEmpty()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put("explainId", id);
			request.getStore().insert("closedExplains", row);
		}
		return null;
	}

	/**
	 * A direction's details: the operator and telephone that the data file gives, the newest
	 * picture the users reported of the line (imageStatus 1 when there is one) and the times it
	 * was reported.
	 */
	Map<String, Object> lineDetail(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> images = request.getStore().select("lineImages", "routeCode", line.get("code"), "goBackType", goBack);
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("company", line.get("company") == null ? "" : line.get("company"));
		detail.put("tel", line.get("tel") == null ? "" : line.get("tel"));
		detail.put("remark", lineRow(request.getStore(), line, goBack).get("direction"));
		if (images.isEmpty()) {
			detail.put("imageStatus", 0);
		} else {
			Map<String, Object> last = images.get(images.size() - 1);
			detail.put("imageId", last.get("imageId"));
			detail.put("imageStatus", 1);
			detail.put("updateTime", last.get("time"));
		}
		detail.put("editHis", String.valueOf(images.size()));
		return data(detail);
	}

	/** A user reports a picture of a direction of a line. */
	Map<String, Object> reportImage(Request request) throws ServerException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", request.require("userId"));
		row.put("imageId", request.require("imageId"));
		row.put("routeCode", line(request, request.require("routeCode")).get("code"));
		row.put("goBackType", goBack(request));
		row.put("time", String.valueOf(now(request.getStore())));
		request.getStore().insert("lineImages", row);
		return null;
	}

	// ---------------------------------- real-time buses ----------------------------------

	/**
	 * The buses on a direction of a line now, as seen from the wait station (stationSeq): where
	 * each is, how many stations and seconds it still has to that station (-1 once past it).
	 */
	Map<String, Object> realTimeBuses(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		int waitSeq = waitSeq(request, stations);
		long now = now(request.getStore());
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> buses = buses(line, stations, goBack, now, waitSeq);
		boolean running = inService(line, stations.size(), now);
		result.put("runStatus", running ? 1 : 0);
		result.put("runMsg", running ? (buses.isEmpty() ? "等待发车" : "") : "未在运营时间（" + line.get("startTime") + "-" + line.get("endTime") + "）");
		result.put("taskFlag", 0);
		Map<String, Object> wait = stations.get(waitSeq - 1);
		Map<String, Object> curr = new LinkedHashMap<String, Object>();
		curr.put("currStationName", wait.get("name"));
		curr.put("currStationCode", wait.get("code"));
		curr.put("currStationSeq", waitSeq);
		result.put("currStation", curr);
		result.put("busList", buses);
		Map<String, Object> explain = lineExplain(request, line, goBack);
		if (explain != null) result.put("lineExplain", explain);
		return result;
	}

	/**
	 * The explanation shown on a direction of a line (table "lineExplains": routeCode, goBackType
	 * (0: both), content, type, dataType, contentType, url, webTitle, images) that the user has not closed.
	 */
	private static Map<String, Object> lineExplain(Request request, Map<String, Object> line, int goBack) {
		for (Map<String, Object> explain : request.getStore().select("lineExplains", "routeCode", line.get("code"))) {
			int only = (int) Store.number(explain.get("goBackType"), 0);
			if (only != 0 && only != goBack) continue;
			if (!request.getStore().select("closedExplains", "userId", request.get("userId"), "explainId", explain.get("id")).isEmpty()) continue;
			return explain;
		}
		return null;
	}

	/** The nearest bus still coming to the wait station of one direction of a line. */
	Map<String, Object> realTimeBus(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		int waitSeq = waitSeq(request, stations);
		return data(nextBus(line, stations, goBack, now(request.getStore()), waitSeq));
	}

	/** For each {"rc","gbt","css","csn"} of the JSON array "data", the nearest bus coming to that station. */
	Map<String, Object> realTimeBusBatch(Request request) throws ServerException {
		long now = now(request.getStore());
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (JsonElement item : json(request.require("data")).getAsJsonArray()) {
			JsonObject q = item.getAsJsonObject();
			Map<String, Object> line = line(request, q.get("rc").getAsString());
			int goBack = q.has("gbt") ? q.get("gbt").getAsInt() : 1;
			List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
			int waitSeq = q.has("css") ? q.get("css").getAsInt() : 0;
			if (waitSeq < 1 || waitSeq > stations.size()) {
				int index = q.has("csn") ? indexOf(stations, q.get("csn").getAsString()) : -1;
				waitSeq = index < 0 ? 1 : index + 1;
			}
			data.add(nextBus(line, stations, goBack, now, waitSeq));
		}
		return data(data);
	}

	/**
	 * The road between each station and the next of a direction of a line, as the app reads it:
	 * 3 (free) where buses keep their time, 2 (slow) or 1 (jammed) where more buses are on it than
	 * the timetable spreads out, which the day's rush hours (7-9, 17-19) bring.
	 */
	Map<String, Object> roadConditions(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.require("routeCode"));
		int goBack = goBack(request);
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now(request.getStore()));
		int hour = c.get(Calendar.HOUR_OF_DAY);
		boolean rush = (hour >= 7 && hour < 9) || (hour >= 17 && hour < 19);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int seq = 1; seq < stations.size(); seq++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("stationSeq", seq);
			// the middle of the line is the busiest part of a rush hour
			boolean middle = seq > 1 && seq < stations.size() - 1;
			row.put("roadCondition", rush ? (middle ? 1 : 2) : 3);
			list.add(row);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("roadConditionList", list);
		return result;
	}

	// ---------------------------------- the timetable ----------------------------------

	/** The buses of the direction on the road at the time, from the far end to the start. */
	static List<Map<String, Object>> buses(Map<String, Object> line, List<Map<String, Object>> stations, int goBack, long now, int waitSeq) {
		List<Map<String, Object>> buses = new ArrayList<Map<String, Object>>();
		long trip = (long) (stations.size() - 1) * HOP_SECONDS + DWELL_SECONDS;
		long first = dayTime(now, String.valueOf(line.get("startTime")));
		long last = dayTime(now, String.valueOf(line.get("endTime")));
		long headway = headwaySeconds(line);
		long at = (now - first) / 1000;
		for (long departure = 0; first + departure * 1000 <= Math.min(now, last); departure += headway) {
			long elapsed = at - departure;
			if (elapsed < 0 || elapsed >= trip) continue;
			int index = (int) (elapsed / HOP_SECONDS);
			boolean standing = elapsed % HOP_SECONDS < DWELL_SECONDS;
			buses.add(0, busRow(line, stations, goBack, first + departure * 1000, index, standing, elapsed % HOP_SECONDS, waitSeq));
		}
		return buses;
	}

	/** The nearest bus still coming to the wait station, or the row of the station with no bus (busNum 0). */
	static Map<String, Object> nextBus(Map<String, Object> line, List<Map<String, Object>> stations, int goBack, long now, int waitSeq) {
		Map<String, Object> next = null;
		for (Map<String, Object> bus : buses(line, stations, goBack, now, waitSeq)) {
			if (Store.number(bus.get("surplusStationCount"), -1) >= 0) next = bus;
		}
		Map<String, Object> wait = stations.get(waitSeq - 1);
		Map<String, Object> row = next == null ? new LinkedHashMap<String, Object>() : next;
		if (next == null) {
			row.put("busNum", 0);
			row.put("surplusStationCount", -1);
			row.put("stationSeq", 0);
		}
		row.put("routeCode", line.get("code"));
		row.put("goBackType", goBack);
		row.put("currStationSeq", waitSeq);
		row.put("currStationName", wait.get("name"));
		row.put("currStationCode", wait.get("code"));
		return row;
	}

	private static Map<String, Object> busRow(Map<String, Object> line, List<Map<String, Object>> stations, int goBack,
			long departure, int index, boolean standing, long intoHop, int waitSeq) {
		Map<String, Object> station = stations.get(index);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(departure);
		String id = line.get("code") + "-" + goBack + "-" + String.format("%02d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		int seq = index + 1;
		Map<String, Object> bus = new LinkedHashMap<String, Object>();
		bus.put("dataType", 1);
		bus.put("busId", id);
		bus.put("busNo", "青A" + id.replace("-", ""));
		bus.put("busNum", 1);
		bus.put("stationSeq", seq);
		bus.put("stationState", standing ? 1 : 2);
		bus.put("stationCode", station.get("code"));
		bus.put("stationName", station.get("name"));
		double lat = Store.number(station.get("lat"), 0);
		double lng = Store.number(station.get("lng"), 0);
		if (!standing && seq < stations.size()) {
			// on the way to the next station
			double part = (intoHop - DWELL_SECONDS) / (double) (HOP_SECONDS - DWELL_SECONDS);
			Map<String, Object> next = stations.get(seq);
			lat += (Store.number(next.get("lat"), 0) - lat) * part;
			lng += (Store.number(next.get("lng"), 0) - lng) * part;
		}
		bus.put("lat", lat);
		bus.put("lng", lng);
		double surplus;
		long wait;
		double distance = 0;
		if (seq > waitSeq || (seq == waitSeq && !standing)) {
			surplus = -1;
			wait = -1;
			distance = -1;
		} else {
			surplus = waitSeq - seq;
			wait = Math.max(0, (long) (waitSeq - seq) * HOP_SECONDS - intoHop);
			double prevLat = lat, prevLng = lng;
			for (int i = seq; i < waitSeq; i++) {
				Map<String, Object> s = stations.get(i);
				distance += Store.distance(prevLat, prevLng, Store.number(s.get("lat"), 0), Store.number(s.get("lng"), 0));
				prevLat = Store.number(s.get("lat"), 0);
				prevLng = Store.number(s.get("lng"), 0);
			}
		}
		bus.put("surplusStationCount", surplus);
		bus.put("waittime", wait);
		bus.put("distance", Math.round(distance));
		bus.put("seat", 0);
		bus.put("roadCondition", 1);
		bus.put("warn", 0);
		return bus;
	}

	/** From the first departure until the last bus is at the end of the line. */
	static boolean inService(Map<String, Object> line, int stationCount, long now) {
		return now >= dayTime(now, String.valueOf(line.get("startTime")))
				&& now <= dayTime(now, String.valueOf(line.get("endTime"))) + ((long) (stationCount - 1) * HOP_SECONDS + DWELL_SECONDS) * 1000;
	}

	/** The time "HH:mm" of the day of now, in ms. */
	static long dayTime(long now, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		String[] parts = hhmm.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
		c.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The line's "time" ("10分钟") in seconds. */
	static long headwaySeconds(Map<String, Object> line) {
		String digits = String.valueOf(line.get("time")).replaceAll("[^0-9]", "");
		return (digits.isEmpty() ? 10 : Long.parseLong(digits)) * 60;
	}

	/** The server's time: the "clock" table's time when set, else the machine's. */
	static long now(Store store) {
		List<Map<String, Object>> clock = store.select("clock");
		return clock.isEmpty() ? System.currentTimeMillis() : (long) Store.number(clock.get(0).get("time"), System.currentTimeMillis());
	}

	// ---------------------------------- rows ----------------------------------

	private List<Map<String, Object>> cityLines(Request request) throws ServerException {
		return request.getStore().find("busLines", "cityCode", request.getLong("cityCode", 0));
	}

	/** The line of the city with that code; refused when there is none. */
	private Map<String, Object> line(Request request, String code) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		for (Map<String, Object> line : request.getStore().list("busLines")) {
			if (Store.same(line.get("code"), code.trim()) && (cityCode == 0 || Store.same(line.get("cityCode"), cityCode))) return line;
		}
		throw new ServerException(ResultCode.PARAMS_ERROR, "线路不存在：" + code);
	}

	private static int goBack(Request request) throws ServerException {
		int goBack = request.getInt("goBackType", 1);
		if (goBack != 1 && goBack != 2) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：goBackType");
		}
		return goBack;
	}

	/** The wait station: stationSeq when it is one of the direction, else the station named, else the first. */
	private static int waitSeq(Request request, List<Map<String, Object>> stations) throws ServerException {
		int seq = request.getInt("stationSeq", 0);
		if (seq >= 1 && seq <= stations.size()) return seq;
		String name = request.get("stationName");
		int index = name == null ? -1 : indexOf(stations, name.trim());
		return index < 0 ? 1 : index + 1;
	}

	/** The stations of one direction of a line, each with its seq (from 1), routeCode and type (the direction). */
	static List<Map<String, Object>> stations(Store store, Map<String, Object> line, int goBack) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		@SuppressWarnings("unchecked")
		List<Object> codes = new ArrayList<Object>((List<Object>) line.get("stations"));
		if (goBack == 2) java.util.Collections.reverse(codes);
		int seq = 1;
		for (Object code : codes) {
			Map<String, Object> station = store.first("busStations", "code", code);
			if (station != null) result.add(stationRow(station, seq++, line.get("code"), goBack));
		}
		return result;
	}

	private static Map<String, Object> stationRow(Map<String, Object> station, int seq, Object routeCode, int goBack) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("seq", seq);
		row.put("code", station.get("code"));
		row.put("routeCode", routeCode);
		row.put("type", goBack);
		row.put("name", station.get("name"));
		row.put("lat", station.get("lat"));
		row.put("lng", station.get("lng"));
		row.put("stationId", String.valueOf(station.get("code")));
		row.put("stationCode", String.valueOf(station.get("code")));
		return row;
	}

	/** One direction of a line as BusRouteServer reads it. */
	static Map<String, Object> lineRow(Store store, Map<String, Object> line, int goBack) {
		List<Map<String, Object>> stations = stations(store, line, goBack);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("code", line.get("code"));
		row.put("typeCode", line.get("typeCode"));
		row.put("goBackType", goBack);
		row.put("name", line.get("name"));
		row.put("bdName", line.get("name"));
		row.put("startName", stations.isEmpty() ? "" : stations.get(0).get("name"));
		row.put("endName", stations.isEmpty() ? "" : stations.get(stations.size() - 1).get("name"));
		row.put("direction", stations.isEmpty() ? "" : stations.get(stations.size() - 1).get("name") + "方向");
		row.put("startTime", line.get("startTime"));
		row.put("endTime", line.get("endTime"));
		row.put("stationCount", stations.size());
		row.put("fare", line.get("fare"));
		row.put("time", line.get("time"));
		row.put("sublineId", line.get("code") + "-" + goBack);
		row.put("isOpen", "1");
		return row;
	}

	private Map<String, Object> collectRow(Request request, Map<String, Object> line, int goBack, int seq, int type) throws ServerException {
		List<Map<String, Object>> stations = stations(request.getStore(), line, goBack);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", request.require("userId"));
		row.put("cityCode", line.get("cityCode"));
		row.put("travelWay", 1);
		row.put("routeCode", line.get("code"));
		row.put("routeName", line.get("name"));
		row.put("startName", stations.get(0).get("name"));
		row.put("endName", stations.get(stations.size() - 1).get("name"));
		row.put("goBackType", goBack);
		row.put("type", type);
		row.put("stationSeq", seq);
		if (seq >= 1 && seq <= stations.size()) {
			row.put("stationCode", stations.get(seq - 1).get("code"));
			row.put("stationName", stations.get(seq - 1).get("name"));
		}
		row.put("remindStartTime", request.getLong("remindStartTime", 0));
		row.put("remindEndTime", request.getLong("remindEndTime", 0));
		row.put("isOpen", "1");
		row.put("sublineId", line.get("code") + "-" + goBack);
		return row;
	}

	private static int indexOf(List<Map<String, Object>> stations, String name) {
		for (int i = 0; i < stations.size(); i++) {
			if (name.equals(stations.get(i).get("name"))) return i;
		}
		return -1;
	}

	private static int number(String text) throws ServerException {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：" + text);
		}
	}

	private static JsonElement json(String text) throws ServerException {
		try {
			return JsonParser.parseString(text);
		} catch (RuntimeException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "参数不是JSON");
		}
	}

	private static Map<String, Object> data(Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data", value);
		return result;
	}
}
