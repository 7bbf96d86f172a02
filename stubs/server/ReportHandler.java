/*
 * Stand-in for the app's servers (the backend replacement): the reports and photos methods.
 * Written from the callers: server/vehicle/VehicleStatServer (a bus's or metro's
 * condition reports, their list and status), server/vehicle/VehicleEvaluateServer (riding
 * comments, the line's report list and status) and photo/ImageService (a photo's tags).
 *
 * Tables: "vehicleReports" (one row a report: the fields the app sends, "kind" seat or evaluate,
 * "createTime", the reporter's nickName/headImg/sex from "users" where it holds the user, and the
 * labels seatView/reportTypeView); "imageTags" (imageId, userId, cityCode, seq, name, x, y).
 * A report's status is 1 while the server holds it, 0 when it holds no report of that id.
 */
package server;

import com.bravavex.app.result.ResultCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportHandler implements Part {

	/** LoadDirection values: newer than the cursor, older than it. */
	static final int NEW = 1, OLD = 2;

	/** The report types (report/type/ReportType) and the names of their values. */
	static final Map<Integer, String> TYPE_NAMES = new LinkedHashMap<Integer, String>();
	static final Map<Integer, String[]> VALUE_NAMES = new LinkedHashMap<Integer, String[]>();

	static {
		TYPE_NAMES.put(1, "实时路况");
		TYPE_NAMES.put(2, "拥挤程度");
		TYPE_NAMES.put(3, "清洁程度");
		TYPE_NAMES.put(4, "服务态度");
		TYPE_NAMES.put(5, "到站信息");
		TYPE_NAMES.put(6, "路线纠错");
		TYPE_NAMES.put(7, "车厢预警");
		VALUE_NAMES.put(1, new String[] {"拥堵", "缓行", "畅通"});
		VALUE_NAMES.put(2, new String[] {"拥挤", "无座", "有座", "挤都挤不上"});
		VALUE_NAMES.put(3, new String[] {"脏", "一般", "干净"});
		VALUE_NAMES.put(4, new String[] {"差", "一般", "好"});
		VALUE_NAMES.put(5, new String[] {"准点到站", "延迟到站", "实际有车,界面无车", "界面有车,实际无车", "一直显示未发车", "其它问题", "提前到站", "过站不停", "车辆信息有误"});
	}

	@Override
	public void register(BackendServer server) {
		server.register("/stat/vehicle/seat", this::reportSeat);
		server.register("/stat/vehicle/seatReport/list", this::seatReports);
		server.register("/stat/vehicle/seatReport/status/list", this::reportStatus);
		server.register("/stat/vehicle/evaluate", this::evaluate);
		server.register("/stat/vehicle/report/list", this::allReports);
		server.register("/stat/vehicle/report/status/list", this::reportStatus);
		server.register("/image/tag/list", this::tags);
		server.register("/image/tag/batchSave", this::saveTags);
	}

	/** A condition report of a bus or metro line (reportType, seat: its value), kept with its labels. */
	Map<String, Object> reportSeat(Request request) throws ServerException {
		Map<String, Object> row = line(request);
		int type = (int) request.getLong("reportType", 0);
		if (!TYPE_NAMES.containsKey(type)) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：reportType");
		}
		int seat = (int) request.getLong("seat", 0);
		String[] values = VALUE_NAMES.get(type);
		if (values != null && (seat < 1 || seat > values.length)) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：seat");
		}
		row.put("kind", "seat");
		row.put("reportType", type);
		row.put("reportTypeView", TYPE_NAMES.get(type));
		row.put("seat", seat);
		row.put("seatView", values == null ? "" : values[seat - 1]);
		row.put("count", request.getLong("count", 0));
		row.put("explain", request.get("explain"));
		row.put("deviceId", request.get("deviceId"));
		keep(request, row);
		return null;
	}

	/** A riding comment: "data" holds type:score pairs; its score is their mean. */
	Map<String, Object> evaluate(Request request) throws ServerException {
		Map<String, Object> row = line(request);
		List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
		long sum = 0;
		String data = request.get("data");
		if (!Request.isBlank(data)) {
			for (String pair : data.split(",")) {
				String[] parts = pair.split(":");
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				try {
					detail.put("type", Long.parseLong(parts[0].trim()));
					detail.put("score", Long.parseLong(parts[1].trim()));
				} catch (RuntimeException e) {
					throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
				}
				sum += (Long) detail.get("score");
				details.add(detail);
			}
		}
		if (details.isEmpty() && Request.isBlank(request.get("content"))) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：content");
		}
		row.put("kind", "evaluate");
		row.put("score", details.isEmpty() ? 0 : Math.round((double) sum / details.size()));
		row.put("scoreDetail", details);
		keep(request, row);
		return null;
	}

	/** The line's condition reports, a page from the cursor "maxValue" (0: from the newest), newest first. */
	Map<String, Object> seatReports(Request request) throws ServerException {
		return data("data", page(request, lineReports(request, "seat")));
	}

	/** All reports of the line, a page as seatReports, with the count and mean score of its comments. */
	Map<String, Object> allReports(Request request) throws ServerException {
		List<Map<String, Object>> reports = lineReports(request, null);
		int count = 0;
		long score = 0;
		for (Map<String, Object> report : reports) {
			if ("evaluate".equals(report.get("kind"))) {
				count++;
				score += (long) Store.number(report.get("score"), 0);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", count);
		data.put("score", count == 0 ? 0 : Math.round((double) score / count));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : page(request, reports)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(report);
			row.put("reportVal", report.get("seat"));
			row.put("reportValView", report.get("seatView"));
			// a riding comment is shown with its praise (EvaluateListAdapter: reportType 1000), the
			// asking user's praise as BusHandler's /stat/vehicle/evaluate/bathPraise keeps it
			if ("evaluate".equals(report.get("kind"))) row.put("reportType", 1000);
			row.put("praiseType", request.getStore().select("evaluatePraises", "userId", request.get("userId"), "evaluateId", report.get("id")).isEmpty() ? 0 : 1);
			rows.add(row);
		}
		data.put("data", rows);
		return data("data", data);
	}

	/** The status of each report asked ("data": ids joined by ':'): 1 held, 0 not held. */
	Map<String, Object> reportStatus(Request request) throws ServerException {
		String ids = request.require("data");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String text : ids.split(":")) {
			long id;
			try {
				id = Long.parseLong(text.trim());
			} catch (NumberFormatException e) {
				throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
			}
			List<Map<String, Object>> found = request.getStore().select("vehicleReports", "id", id);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("status", found.isEmpty() ? 0 : 1);
			if (!found.isEmpty()) {
				Map<String, Object> report = found.get(0);
				for (String name : new String[] {"userId", "headImg", "nickName", "praiseGoodCount", "coin", "integral"}) {
					row.put(name, report.get(name));
				}
			}
			data.add(row);
		}
		return data("data", data);
	}

	/** The tags of an image ("list": name, x, y in their order). */
	Map<String, Object> tags(Request request) throws ServerException {
		String imageId = request.require("imageId");
		List<Map<String, Object>> tags = request.getStore().select("imageTags", "imageId", imageId);
		Collections.sort(tags, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(a.get("seq"), 0), Store.number(b.get("seq"), 0));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> tag : tags) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("name", tag.get("name"));
			row.put("x", tag.get("x"));
			row.put("y", tag.get("y"));
			list.add(row);
		}
		return data("data", data("list", list));
	}

	/** Replaces an image's tags with those of "data" ({"tags":[{"seq","nm","x","y"}]}). */
	Map<String, Object> saveTags(Request request) throws ServerException {
		String userId = request.require("userId");
		String imageId = request.require("imageId");
		JsonArray tags;
		try {
			JsonObject data = JsonParser.parseString(request.require("data")).getAsJsonObject();
			tags = data.getAsJsonArray("tags");
		} catch (RuntimeException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：data");
		}
		if (tags == null) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：tags");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JsonElement e : tags) {
			JsonObject tag = e.getAsJsonObject();
			if (!tag.has("nm") || tag.get("nm").getAsString().trim().isEmpty()) {
				throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：nm");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("imageId", imageId);
			row.put("userId", userId);
			row.put("cityCode", request.getLong("cityCode", 0));
			row.put("seq", tag.has("seq") ? tag.get("seq").getAsLong() : rows.size() + 1);
			row.put("name", tag.get("nm").getAsString());
			row.put("x", tag.has("x") ? tag.get("x").getAsLong() : 50L);
			row.put("y", tag.has("y") ? tag.get("y").getAsLong() : 50L);
			rows.add(row);
		}
		Store store = request.getStore();
		store.delete("imageTags", "imageId", imageId);
		for (Map<String, Object> row : rows) {
			store.insert("imageTags", row);
		}
		return null;
	}

	// ---------------------------------------------------------------------------------

	/** The fields of a report on a line that both kinds send; the line must be one of the city's. */
	private static Map<String, Object> line(Request request) throws ServerException {
		String userId = request.require("userId");
		long cityCode = request.getLong("cityCode", 0);
		long routeCode = request.getLong("routeCode", 0);
		Store store = request.getStore();
		Map<String, Object> line = null;
		for (String lines : new String[] {"busLines", "metroLines"}) {
			for (Map<String, Object> l : store.find(lines, "code", routeCode)) {
				if (Store.same(l.get("cityCode"), cityCode)) line = l;
			}
		}
		if (line == null) {
			throw new ServerException(ResultCode.PARAMS_ERROR, "没有这条线路：" + routeCode);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("upId", request.get("upId"));
		row.put("cityCode", cityCode);
		row.put("travelWay", request.getLong("travelWay", 0));
		row.put("routeCode", routeCode);
		row.put("goBackType", request.getLong("goBackType", 0));
		row.put("busId", request.get("busId"));
		row.put("busNo", request.get("busNo"));
		long stationCode = request.getLong("stationCode", 0);
		long currStationCode = request.getLong("currStationCode", stationCode);
		row.put("stationCode", stationCode);
		row.put("stationName", stationName(store, stationCode));
		row.put("currStationCode", currStationCode);
		row.put("currStationName", stationName(store, currStationCode));
		row.put("lng", request.getDouble("lng", 0));
		row.put("lat", request.getDouble("lat", 0));
		row.put("address", request.get("address"));
		row.put("content", request.get("content"));
		row.put("imageId", request.get("imageId"));
		return row;
	}

	private static String stationName(Store store, long code) {
		for (String stations : new String[] {"busStations", "metroStations"}) {
			Map<String, Object> station = store.first(stations, "code", code);
			if (station != null) return String.valueOf(station.get("name"));
		}
		return "";
	}

	/** Keeps the report with its time, status and the reporter's name and picture. */
	private static void keep(Request request, Map<String, Object> row) {
		Store store = request.getStore();
		List<Map<String, Object>> users = store.select("users", "userId", row.get("userId"));
		Map<String, Object> user = users.isEmpty() ? null : users.get(0);
		row.put("nickName", user == null ? null : user.get("nickName"));
		row.put("headImg", user == null ? null : user.get("headImg"));
		row.put("sex", user == null ? 0 : user.get("sex"));
		row.put("createTime", System.currentTimeMillis());
		row.put("validCount", 0);
		row.put("invalidCount", 0);
		row.put("praiseGoodCount", 0);
		store.insert("vehicleReports", row);
	}

	/** The reports of the line asked (of the kind, null: all), newest first. */
	private static List<Map<String, Object>> lineReports(Request request, String kind) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		long routeCode = request.getLong("routeCode", 0);
		long goBackType = request.getLong("goBackType", 0);
		List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : request.getStore().select("vehicleReports", "cityCode", cityCode, "routeCode", routeCode, "goBackType", goBackType)) {
			if (kind == null || kind.equals(report.get("kind"))) reports.add(report);
		}
		Collections.sort(reports, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get("id"), 0), Store.number(a.get("id"), 0));
			}
		});
		return reports;
	}

	/** A page of the reports (newest first): NEW those newer than the cursor, OLD those older (cursor 0: the newest). */
	private static List<Map<String, Object>> page(Request request, List<Map<String, Object>> reports) throws ServerException {
		long cursor = request.getLong("maxValue", 0);
		int size = request.getInt("pageSize", 20);
		int direction = request.getInt("searchType", OLD);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : reports) {
			long id = (long) Store.number(report.get("id"), 0);
			boolean in = cursor <= 0 || (direction == NEW ? id > cursor : id < cursor);
			if (in && page.size() < size) page.add(report);
		}
		return page;
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}
