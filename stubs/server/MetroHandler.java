/*
 * Stand-in for the app's servers (the backend replacement): the metro methods, written
 * from their caller server3/MetroRouteServer. Lines, stations, first and last trains and arrival
 * times are computed from the city's metro lines and stations in city.json: a line runs its
 * stations in order (goBackType 1) and back (2); a train leaves its first station from the line's
 * startTime to its endTime every HEADWAY minutes and reaches each station after the run time
 * that the distance gives (SPEED, plus DWELL at each station passed).
 */
package server;

import com.bravavex.app.result.ResultCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetroHandler implements Part {

	/** Average speed between stations, metres a second (about 36 km/h). */
	static final double SPEED = 10d;
	/** Stop at each station passed, seconds. */
	static final int DWELL = 30;
	/** Minutes between trains by week type (1 weekend, 2 working day, 3 holiday: HolidayType). */
	static final int[] HEADWAY = {0, 8, 6, 8};
	/** Radius of the nearby metro stations, metres. */
	static final double NEARBY_RADIUS = 2000d;

	@Override
	public void register(BackendServer server) {
		server.register("/routedata/metro/sList/nearby", this::getNearbyStations);
		server.register("/routedata/metro/csList/lineLoc", this::getLineLocations);
		server.register("/routedata/metro/station/detail", this::getStationDetail);
		server.register("/routedata/metro/sList/transfer", this::getTransferStations);
		server.register("/routedata/metro/lList/code", this::getLinesByCode);
		server.register("/routedata/metro/sList/line", this::getStationsOnLine);
		server.register("/routedata/metro/firstArriveTime", this::getFirstArriveTime);
		server.register("/routedata/metro/arriveAtationTime", this::getArriveDepartTimes);
		server.register("/routedata/metro/lList/station", this::getLinesByStation);
		server.register("/routedata/metro/lList/likeName", this::searchLinesByName);
		server.register("/routedata/metro/lList/bdname", this::searchLinesByBdName);
		server.register("/routedata/metro/csList/lineName", this::getLineNames);
		server.register("/file/download/db", this::downloadDb);
	}

	/** The city's metro stations within NEARBY_RADIUS of the position, nearest first. */
	Map<String, Object> getNearbyStations(Request request) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		double lat = position(request, "lat");
		double lng = position(request, "lng");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> station : request.getStore().find("metroStations", "cityCode", cityCode)) {
			double distance = Store.distance(lat, lng, Store.number(station.get("lat"), 0), Store.number(station.get("lng"), 0));
			if (distance > NEARBY_RADIUS) continue;
			Map<String, Object> row = brief(station);
			row.put("distance", Math.round(distance));
			data.add(row);
		}
		sortByDistance(data);
		return data("data", data);
	}

	/** For each line of routeInfo ("code:goBackType,..."), its station nearest to the position. */
	Map<String, Object> getLineLocations(Request request) throws ServerException {
		Store store = request.getStore();
		double lat = position(request, "lat");
		double lng = position(request, "lng");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String entry : request.require("routeInfo").split(",")) {
			String[] parts = entry.trim().split(":");
			Map<String, Object> line = line(request, parseLong(parts[0]));
			int goBackType = parts.length > 1 ? (int) parseLong(parts[1]) : 1;
			Map<String, Object> nearest = null;
			double best = Double.MAX_VALUE;
			for (Map<String, Object> station : stations(store, line, goBackType)) {
				double distance = Store.distance(lat, lng, Store.number(station.get("lat"), 0), Store.number(station.get("lng"), 0));
				if (distance < best) {
					best = distance;
					nearest = station;
				}
			}
			if (nearest != null) {
				Map<String, Object> row = onLine(store, line, goBackType, nearest);
				row.put("distance", Math.round(best));
				data.add(row);
			}
		}
		return data("data", data);
	}

	/**
	 * A station's detail: its facilities ("detail"), exits ("exitList") and the first and last
	 * trains there of every line and direction that stops there, for each week type
	 * ("transTimeList").
	 */
	Map<String, Object> getStationDetail(Request request) throws ServerException {
		Store store = request.getStore();
		Map<String, Object> station = station(request, request.get("stationCode"), request.get("stationName"));
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("name", station.get("name"));
		for (String field : new String[] {"atmNum", "atmLocation", "chrNum", "chrLocation", "wcNum", "wcLocation", "nobarrierNum", "nobarrierLocation"}) {
			if (station.containsKey(field)) detail.put(field, station.get(field));
		}
		List<Map<String, Object>> exits = new ArrayList<Map<String, Object>>();
		Object stationExits = station.get("exits");
		if (stationExits instanceof List) {
			for (Object exit : (List<?>) stationExits) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(cast(exit));
				row.put("stationName", station.get("name"));
				exits.add(row);
			}
		}
		List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : linesThrough(store, station)) {
			// the rows of both directions name the line's start and end (the app turns them for the return)
			List<Map<String, Object>> ends = stations(store, line, 1);
			for (int goBackType = 1; goBackType <= 2; goBackType++) {
				List<Map<String, Object>> stations = stations(store, line, goBackType);
				int runTime = runTime(stations, indexOf(stations, station));
				for (int weekType = 1; weekType <= 3; weekType++) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("routeCode", line.get("code"));
					row.put("routeName", line.get("name"));
					row.put("goBackType", goBackType);
					row.put("startName", ends.get(0).get("name"));
					row.put("endName", ends.get(ends.size() - 1).get("name"));
					row.put("firstTime", clock(minutes(line.get("startTime")) * 60 + runTime));
					row.put("lastTime", clock(minutes(line.get("endTime")) * 60 + runTime));
					row.put("weekType", weekType);
					row.put("stationCode", station.get("code"));
					row.put("stationName", station.get("name"));
					times.add(row);
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("detail", detail);
		data.put("exitList", exits);
		data.put("transTimeList", times);
		return data("data", data);
	}

	/** The stations where the two lines of routeInfo ({routeCode, goBackType, toRouteCode, toGoBackType}) meet. */
	Map<String, Object> getTransferStations(Request request) throws ServerException {
		Store store = request.getStore();
		JsonObject route = json(request.require("routeInfo")).getAsJsonObject();
		Map<String, Object> line = line(request, route.get("routeCode").getAsLong());
		int goBackType = route.has("goBackType") ? route.get("goBackType").getAsInt() : 1;
		Map<String, Object> toLine = line(request, route.get("toRouteCode").getAsLong());
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> toStations = stations(store, toLine, 1);
		for (Map<String, Object> station : stations(store, line, goBackType)) {
			if (indexOf(toStations, station) >= 0) data.add(onLine(store, line, goBackType, station));
		}
		return data("data", data);
	}

	/** Both directions of the line. */
	Map<String, Object> getLinesByCode(Request request) throws ServerException {
		Map<String, Object> line = line(request, request.getLong("routeCode", 0));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(lineRow(request.getStore(), line, 1, null));
		data.add(lineRow(request.getStore(), line, 2, null));
		return data("data", data);
	}

	/** The stations of the line in the direction, in order, each with its first and last trains. */
	Map<String, Object> getStationsOnLine(Request request) throws ServerException {
		Store store = request.getStore();
		Map<String, Object> line = line(request, request.getLong("routeCode", 0));
		int goBackType = direction(request);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> station : stations(store, line, goBackType)) {
			data.add(onLine(store, line, goBackType, station));
		}
		return data("data", data);
	}

	/** The next train of the line and direction at the station (from now on), with its first and last trains. */
	Map<String, Object> getFirstArriveTime(Request request) throws ServerException {
		Store store = request.getStore();
		Map<String, Object> line = line(request, request.getLong("routeCode", 0));
		int goBackType = direction(request);
		List<Map<String, Object>> stations = stations(store, line, goBackType);
		Map<String, Object> station = station(request, request.get("stationName"), request.get("stationName"));
		int index = indexOf(stations, station);
		if (index < 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "线路不经过该站点");
		}
		int runTime = runTime(stations, index);
		List<Integer> departs = departures(line, weekType(request), now(), 1, runTime);
		Map<String, Object> data = onLine(store, line, goBackType, station);
		data.put("stationName", station.get("name"));
		data.put("stationSeq", index + 1);
		data.put("stationCode", station.get("code"));
		data.put("departTime", clock(departs.get(0)));
		data.put("arriveTime", clock(departs.get(0) + runTime));
		data.put("firstTime", clock(minutes(line.get("startTime")) * 60 + runTime));
		data.put("lastTime", clock(minutes(line.get("endTime")) * 60 + runTime));
		return data("data", data);
	}

	/**
	 * The trains of the line, both directions, that reach the station within the next {time}
	 * minutes (after the last train: the first ones of the next service): their departure from
	 * the first station and their run time to this one, in seconds.
	 */
	Map<String, Object> getArriveDepartTimes(Request request) throws ServerException {
		Store store = request.getStore();
		Map<String, Object> line = line(request, request.getLong("routeCode", 0));
		Map<String, Object> station = station(request, request.get("stationName"), request.get("stationName"));
		int weekType = weekType(request);
		int window = request.getInt("time", 60);
		int now = now();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int goBackType = 1; goBackType <= 2; goBackType++) {
			List<Map<String, Object>> stations = stations(store, line, goBackType);
			int index = indexOf(stations, station);
			if (index < 0) {
				throw new ServerException(ResultCode.PARAMS_ERROR, "线路不经过该站点");
			}
			int runTime = runTime(stations, index);
			int count = Math.max(1, window / HEADWAY[weekType]);
			for (int depart : departures(line, weekType, now, count, runTime)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("routeCode", line.get("code"));
				row.put("goBackType", goBackType);
				row.put("startCode", stations.get(0).get("code"));
				row.put("endCode", stations.get(stations.size() - 1).get("code"));
				row.put("departTime", clock(depart));
				row.put("weekType", weekType);
				row.put("fullStationType", 1);
				row.put("runTime", runTime);
				data.add(row);
			}
		}
		return data("data", data);
	}

	/** The lines (each direction) that stop at the station, with the station as their current one. */
	Map<String, Object> getLinesByStation(Request request) throws ServerException {
		Store store = request.getStore();
		Map<String, Object> station = station(request, null, request.require("stationName"));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : linesThrough(store, station)) {
			data.add(lineRow(store, line, 1, station));
			data.add(lineRow(store, line, 2, station));
		}
		return data("data", data);
	}

	/** The city's lines whose name holds the text (blank: all), in the direction "type" (1 or 2; else 1). */
	Map<String, Object> searchLinesByName(Request request) throws ServerException {
		String name = request.get("name");
		int type = request.getInt("type", 1);
		int goBackType = type == 2 ? 2 : 1;
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : request.getStore().find("metroLines", "cityCode", request.getLong("cityCode", 0))) {
			if (Request.isBlank(name) || String.valueOf(line.get("name")).contains(name.trim())) {
				data.add(lineRow(request.getStore(), line, goBackType, null));
			}
		}
		return data("data", data);
	}

	/** The city's lines (both directions) named exactly so. */
	Map<String, Object> searchLinesByBdName(Request request) throws ServerException {
		String name = request.require("name").trim();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : request.getStore().find("metroLines", "cityCode", request.getLong("cityCode", 0))) {
			if (name.equals(line.get("name"))) {
				data.add(lineRow(request.getStore(), line, 1, null));
				data.add(lineRow(request.getStore(), line, 2, null));
			}
		}
		return data("data", data);
	}

	/** The stations that routeInfo names (a JSON array of JSON texts {routeCode, goBackType, stationName}) on their lines. */
	Map<String, Object> getLineNames(Request request) throws ServerException {
		Store store = request.getStore();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (JsonElement item : json(request.require("routeInfo")).getAsJsonArray()) {
			JsonObject route = item.isJsonPrimitive() ? json(item.getAsString()).getAsJsonObject() : item.getAsJsonObject();
			Map<String, Object> line = line(request, route.get("routeCode").getAsLong());
			int goBackType = route.has("goBackType") ? route.get("goBackType").getAsInt() : 1;
			String stationName = route.has("stationName") ? route.get("stationName").getAsString() : null;
			for (Map<String, Object> station : stations(store, line, goBackType)) {
				if (station.get("name").equals(stationName) || stationName != null && stationName.equals(String.valueOf(station.get("code")))) {
					data.add(onLine(store, line, goBackType, station));
				}
			}
		}
		return data("data", data);
	}

	// ---------------------------------- the city's metro ----------------------------------

	/** The line of the city asked; an unknown one refuses the call. */
	/** An offline database file (plain GET of the file site), built from the city: see OfflineDatabases. */
	Map<String, Object> downloadDb(Request request) throws ServerException {
		return data(BackendServer.BODY, OfflineDatabases.build(request));
	}

	private static Map<String, Object> line(Request request, long code) throws ServerException {
		Map<String, Object> line = request.getStore().first("metroLines", "code", code);
		long cityCode = request.getLong("cityCode", 0);
		if (line == null || cityCode != 0 && !Store.same(line.get("cityCode"), cityCode)) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "线路不存在");
		}
		return line;
	}

	/** The station by its code, else by its name; an unknown one refuses the call. */
	private static Map<String, Object> station(Request request, String code, String name) throws ServerException {
		Store store = request.getStore();
		long cityCode = request.getLong("cityCode", 0);
		for (Map<String, Object> station : store.find("metroStations", "cityCode", cityCode)) {
			if (!Request.isBlank(code) && Store.same(station.get("code"), code.trim())) return station;
		}
		for (Map<String, Object> station : store.find("metroStations", "cityCode", cityCode)) {
			if (!Request.isBlank(name) && name.trim().equals(station.get("name"))) return station;
		}
		throw new ServerException(ResultCode.PARAMS_ERROR, "站点不存在");
	}

	/** The line's stations in the direction (2: backwards). */
	static List<Map<String, Object>> stations(Store store, Map<String, Object> line, int goBackType) {
		List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
		for (Object code : (List<?>) line.get("stations")) {
			Map<String, Object> station = store.first("metroStations", "code", code);
			if (station != null) stations.add(station);
		}
		if (goBackType == 2) Collections.reverse(stations);
		return stations;
	}

	private static List<Map<String, Object>> linesThrough(Store store, Map<String, Object> station) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : store.find("metroLines", "cityCode", station.get("cityCode"))) {
			if (indexOf(stations(store, line, 1), station) >= 0) lines.add(line);
		}
		return lines;
	}

	private static int indexOf(List<Map<String, Object>> stations, Map<String, Object> station) {
		for (int i = 0; i < stations.size(); i++) {
			if (Store.same(stations.get(i).get("code"), station.get("code"))) return i;
		}
		return -1;
	}

	/** Seconds from the first station to the station at the index: the distance at SPEED, plus DWELL at each station passed. */
	static int runTime(List<Map<String, Object>> stations, int index) {
		double seconds = 0;
		for (int i = 1; i <= index; i++) {
			Map<String, Object> a = stations.get(i - 1);
			Map<String, Object> b = stations.get(i);
			seconds += Store.distance(Store.number(a.get("lat"), 0), Store.number(a.get("lng"), 0),
					Store.number(b.get("lat"), 0), Store.number(b.get("lng"), 0)) / SPEED;
			if (i < index) seconds += DWELL;
		}
		return (int) Math.round(seconds / 60) * 60;
	}

	/**
	 * The departures (seconds of the day, from the first station) of the next {count} trains that
	 * reach a station {runTime} seconds down the line at or after {now}; after the last train, the
	 * first ones of the next service (times past 24:00 wrap).
	 */
	static List<Integer> departures(Map<String, Object> line, int weekType, int now, int count, int runTime) {
		int first = minutes(line.get("startTime")) * 60;
		int last = minutes(line.get("endTime")) * 60;
		int headway = HEADWAY[weekType] * 60;
		int depart = first;
		if (now - runTime > first) {
			depart = first + (now - runTime - first + headway - 1) / headway * headway;
		}
		if (depart > last) depart = first;
		List<Integer> departs = new ArrayList<Integer>();
		for (int i = 0; i < count && depart <= last; i++, depart += headway) {
			departs.add(depart);
		}
		return departs;
	}

	/** A line in a direction, as MetroRouteServer.parseLine reads it; with the station as its current one when given. */
	private static Map<String, Object> lineRow(Store store, Map<String, Object> line, int goBackType, Map<String, Object> station) {
		List<Map<String, Object>> stations = stations(store, line, goBackType);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("code", line.get("code"));
		row.put("goBackType", goBackType);
		row.put("name", line.get("name"));
		row.put("bdName", line.get("name"));
		row.put("startName", stations.get(0).get("name"));
		row.put("endName", stations.get(stations.size() - 1).get("name"));
		row.put("startTime", line.get("startTime"));
		row.put("endTime", line.get("endTime"));
		row.put("stationCount", stations.size());
		row.put("fare", line.get("fare"));
		if (station != null) {
			row.put("stationName", station.get("name"));
			row.put("currStation", onLine(store, line, goBackType, station));
		}
		return row;
	}

	/** A station of a line in a direction, as MetroRouteServer.parseStation reads it. */
	private static Map<String, Object> onLine(Store store, Map<String, Object> line, int goBackType, Map<String, Object> station) {
		List<Map<String, Object>> stations = stations(store, line, goBackType);
		int index = indexOf(stations, station);
		int runTime = runTime(stations, index);
		Map<String, Object> row = brief(station);
		row.put("seq", index + 1);
		row.put("routeCode", line.get("code"));
		row.put("type", goBackType);
		row.put("runTime", runTime);
		List<Map<String, Object>> lines = linesThrough(store, station);
		row.put("transfer", lines.size() > 1 ? 1 : 0);
		List<Map<String, Object>> transferLines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> other : lines) {
			List<Map<String, Object>> otherStations = stations(store, other, 1);
			Map<String, Object> transferLine = new LinkedHashMap<String, Object>();
			transferLine.put("code", other.get("code"));
			transferLine.put("name", other.get("name"));
			transferLine.put("startName", otherStations.get(0).get("name"));
			transferLine.put("endName", otherStations.get(otherStations.size() - 1).get("name"));
			transferLines.add(transferLine);
		}
		row.put("transferLineList", transferLines);
		List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
		for (int weekType = 1; weekType <= 3; weekType++) {
			Map<String, Object> time = new LinkedHashMap<String, Object>();
			time.put("routeCode", line.get("code"));
			time.put("goBackType", goBackType);
			time.put("stationCode", station.get("code"));
			time.put("weekType", weekType);
			time.put("firstTime", clock(minutes(line.get("startTime")) * 60 + runTime));
			time.put("lastTime", clock(minutes(line.get("endTime")) * 60 + runTime));
			times.add(time);
		}
		row.put("startEndTimeList", times);
		return row;
	}

	private static Map<String, Object> brief(Map<String, Object> station) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("code", station.get("code"));
		row.put("name", station.get("name"));
		row.put("lat", station.get("lat"));
		row.put("lng", station.get("lng"));
		row.put("stationId", String.valueOf(station.get("code")));
		row.put("stationCode", String.valueOf(station.get("code")));
		return row;
	}

	// ---------------------------------- helpers ----------------------------------

	private static int direction(Request request) throws ServerException {
		int goBackType = request.getInt("goBackType", 1);
		if (goBackType != 1 && goBackType != 2) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：goBackType");
		}
		return goBackType;
	}

	private static int weekType(Request request) throws ServerException {
		int weekType = request.getInt("weekType", 2);
		return weekType >= 1 && weekType <= 3 ? weekType : 2;
	}

	private static double position(Request request, String name) throws ServerException {
		double value = request.getDouble(name, Double.NaN);
		if (Double.isNaN(value)) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：" + name);
		}
		return value;
	}

	/** Minutes of the day of "HH:mm". */
	static int minutes(Object time) {
		String[] parts = String.valueOf(time).split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	/** "HH:mm:ss" of seconds of the day (past midnight wraps). */
	static String clock(int seconds) {
		seconds = (seconds % 86400 + 86400) % 86400;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Seconds of the day now. */
	static int now() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
	}

	private static long parseLong(String value) throws ServerException {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：routeInfo");
		}
	}

	private static JsonElement json(String text) throws ServerException {
		try {
			return JsonParser.parseString(text);
		} catch (RuntimeException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：routeInfo");
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object value) {
		return (Map<String, Object>) value;
	}

	private static void sortByDistance(List<Map<String, Object>> data) {
		Collections.sort(data, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(a.get("distance"), 0), Store.number(b.get("distance"), 0));
			}
		});
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
