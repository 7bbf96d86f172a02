/*
 * Stand-in for the app's servers (the backend replacement): the offline database files
 * that the app downloads with GET <fileSite>/file/download/db?fileId=<name>&type=<ResourceType>
 * (util/FileUtils.getFileUrl; task/file/DownloadCommonDbTask, service/download/DbDownloadThread).
 * Each file is an SQLite database built on request from the store's city (city.json), in the
 * schema that the app's offline DAOs read (bus/dao, db/BaseDao, dao/localdata): t_version for every
 * type, the line and station tables of the bus and metro files, and the cities, configuration and
 * sites of the common file (CommonDataService.loadAll). Built with Android's SQLite, which the
 * Robolectric JVM that runs the server offers. The files use 8192-byte pages: each table takes at
 * least one page, so even a file holding only its t_version passes the app's size check
 * (DbDownloadThread, LoadAllVersionListTask: more than 15000 bytes) with no bytes but its own.
 */
package server;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.result.ResultCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OfflineDatabases {

	/** ResourceType values of the database files and the DownloadType of their versions. */
	private static final int[][] TYPES = {{301, 200}, {302, 206}, {303, 202}, {304, 203}, {305, 204}, {306, 205}};

	private static final String[] SCHEMA_METRO = {
		"CREATE TABLE line (code INTEGER, city_code INTEGER, name TEXT, bd_name TEXT, start_station TEXT, end_station TEXT,"
				+ " go_start_time TEXT, go_end_time TEXT, back_start_time TEXT, back_end_time TEXT, go_station_count INTEGER,"
				+ " back_station_count INTEGER, time TEXT, fare TEXT, remark TEXT, update_date TEXT)",
		"CREATE TABLE station (line_code INTEGER, seq INTEGER, code INTEGER, name TEXT, type INTEGER, longitude REAL,"
				+ " latitude REAL, transfer INTEGER, stay_time INTEGER, drive_time INTEGER)",
		"CREATE TABLE startend_time (line_code INTEGER, go_back_type INTEGER, station_code INTEGER, first_time TEXT,"
				+ " last_time TEXT, week_type INTEGER, ext1 TEXT, ext2 TEXT)",
		"CREATE TABLE depart_time (line_code INTEGER, start_station_code INTEGER, end_station_code INTEGER, depart_time TEXT,"
				+ " go_back_type INTEGER, week_type INTEGER, full_station_type INTEGER)",
		"CREATE TABLE station_s (name TEXT, transfer INTEGER, longitude REAL, latitude REAL, pinyin TEXT, pinyinsx TEXT,"
				+ " map TEXT, big_map TEXT, atm_num TEXT, atm_location TEXT, chr_num TEXT, chr_location TEXT, wc_num TEXT,"
				+ " wc_location TEXT, nobarrier_num TEXT, nobarrier_location TEXT, ext1 TEXT, ext2 TEXT, ext3 TEXT)",
		"CREATE TABLE exit (station_name TEXT, exit_name TEXT, address TEXT, bus_info TEXT, remark TEXT, ext1 TEXT, ext2 TEXT)",
	};

	private static final String[] SCHEMA_COMMON = {
		"CREATE TABLE t_common_data (key INTEGER PRIMARY KEY, value TEXT, detail TEXT)",
		"CREATE TABLE t_config (m_code INTEGER, m_explain TEXT, i_code TEXT, i_value TEXT, i_explain TEXT, seq INTEGER,"
				+ " status INTEGER, expand TEXT, remark TEXT, c_time INTEGER, u_time INTEGER)",
		"CREATE TABLE t_route_city (code INTEGER PRIMARY KEY, name TEXT, pinyin TEXT, weather_code TEXT, father_code INTEGER,"
				+ " type INTEGER)",
		"CREATE TABLE t_metro_city (code INTEGER PRIMARY KEY, name TEXT, status INTEGER)",
	};

	private static final String[] SCHEMA_BUS = {
		"CREATE TABLE line (code INTEGER, type_code INTEGER, name TEXT, start_station TEXT, end_station TEXT,"
				+ " go_station_count INTEGER, back_station_count INTEGER, time TEXT, fare TEXT, company TEXT, remark TEXT,"
				+ " go_other_id TEXT, back_other_id TEXT, go_is_open INTEGER, back_is_open INTEGER, go_start_time TEXT,"
				+ " go_end_time TEXT, back_start_time TEXT, back_end_time TEXT, ext1 TEXT, ext2 TEXT)",
		"CREATE TABLE station (line_code INTEGER, seq INTEGER, code INTEGER, name TEXT, type INTEGER, longitude REAL,"
				+ " latitude REAL, other_id TEXT, other_code TEXT)",
		"CREATE TABLE station_cache (line_code INTEGER, type INTEGER, name TEXT)",
	};

	/** The file's bytes: a fresh database of the type ("type"), for the city of "cityCode" (0: all). */
	static byte[] build(Request request) throws ServerException {
		int type = request.getInt("type", 0);
		int versionType = 0;
		for (int[] t : TYPES) {
			if (t[0] == type) versionType = t[1];
		}
		if (versionType == 0) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：type");
		}
		Store store = request.getStore();
		long cityCode = request.getLong("cityCode", 0);
		// The bus and metro files are named by the city's pinyin (DbDownloadHelper's dbFileName).
		Map<String, Object> city = store.first("cities", "pinyin", request.get("fileId"));
		if (cityCode == 0 && city != null && (type == 302 || type == 303)) cityCode = (long) Store.number(city.get("code"), 0);
		Map<String, Object> version = null;
		for (Map<String, Object> v : store.find("versions", "type", versionType)) {
			if (version == null || Store.same(v.get("item"), cityCode)) version = v;
		}
		if (version == null) {
			throw new ServerException(ResultCode.ERROR, "没有该数据库：" + type);
		}
		File file = null;
		try {
			// A file of its own each time: runs that share the temp folder leave no clash.
			file = File.createTempFile("offline-" + type + "-", ".db");
			file.delete();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
			try {
				db.setPageSize(8192);
				db.execSQL("CREATE TABLE t_version (code INTEGER, name TEXT, size INTEGER, detail TEXT, update_time INTEGER)");
				ContentValues v = new ContentValues();
				v.put("code", (long) Store.number(version.get("code"), 0));
				v.put("name", String.valueOf(version.get("name")));
				v.put("size", (long) Store.number(version.get("size"), 0));
				v.put("detail", String.valueOf(version.get("detail")));
				v.put("update_time", (long) Store.number(version.get("updateTime"), 0));
				db.insert("t_version", null, v);
				if (type == 302) metro(db, store, cityCode);
				if (type == 303) bus(db, store, cityCode);
				if (type == 301) common(db, store);
			} finally {
				db.close();
			}
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new ServerException(ResultCode.ERROR, ResultCode.ERROR.getMessage() + "：" + e);
		} finally {
			if (file != null) {
				file.delete();
				new File(file.getPath() + "-journal").delete();
			}
		}
	}

	private static void metro(SQLiteDatabase db, Store store, long cityCode) {
		for (String sql : SCHEMA_METRO) db.execSQL(sql);
		for (Map<String, Object> line : store.list("metroLines")) {
			if (cityCode != 0 && !Store.same(line.get("cityCode"), cityCode)) continue;
			List<Map<String, Object>> stations = MetroHandler.stations(store, line, 1);
			if (stations.isEmpty()) continue;
			ContentValues l = new ContentValues();
			l.put("code", (long) Store.number(line.get("code"), 0));
			l.put("city_code", (long) Store.number(line.get("cityCode"), 0));
			l.put("name", String.valueOf(line.get("name")));
			l.put("bd_name", String.valueOf(line.get("name")));
			l.put("start_station", String.valueOf(stations.get(0).get("name")));
			l.put("end_station", String.valueOf(stations.get(stations.size() - 1).get("name")));
			for (String dir : new String[] {"go", "back"}) {
				l.put(dir + "_start_time", String.valueOf(line.get("startTime")));
				l.put(dir + "_end_time", String.valueOf(line.get("endTime")));
				l.put(dir + "_station_count", stations.size());
			}
			l.put("fare", String.valueOf(line.get("fare")));
			db.insert("line", null, l);
			for (int goBackType = 1; goBackType <= 2; goBackType++) {
				List<Map<String, Object>> run = MetroHandler.stations(store, line, goBackType);
				for (int i = 0; i < run.size(); i++) {
					Map<String, Object> station = run.get(i);
					ContentValues s = new ContentValues();
					s.put("line_code", (long) Store.number(line.get("code"), 0));
					s.put("seq", i + 1);
					s.put("code", (long) Store.number(station.get("code"), 0));
					s.put("name", String.valueOf(station.get("name")));
					s.put("type", goBackType);
					s.put("longitude", Store.number(station.get("lng"), 0));
					s.put("latitude", Store.number(station.get("lat"), 0));
					s.put("transfer", transfers(store, station) > 1 ? 1 : 0);
					s.put("stay_time", i == 0 ? 0 : MetroHandler.runTime(run, i) - MetroHandler.runTime(run, i - 1));
					s.put("drive_time", 0);
					db.insert("station", null, s);
					int runTime = MetroHandler.runTime(run, i);
					for (int weekType = 1; weekType <= 3; weekType++) {
						ContentValues t = new ContentValues();
						t.put("line_code", (long) Store.number(line.get("code"), 0));
						t.put("go_back_type", goBackType);
						t.put("station_code", (long) Store.number(station.get("code"), 0));
						t.put("first_time", MetroHandler.clock(MetroHandler.minutes(line.get("startTime")) * 60 + runTime));
						t.put("last_time", MetroHandler.clock(MetroHandler.minutes(line.get("endTime")) * 60 + runTime));
						t.put("week_type", weekType);
						db.insert("startend_time", null, t);
					}
				}
			}
		}
		for (Map<String, Object> station : store.list("metroStations")) {
			if (cityCode != 0 && !Store.same(station.get("cityCode"), cityCode)) continue;
			ContentValues s = new ContentValues();
			s.put("name", String.valueOf(station.get("name")));
			s.put("transfer", transfers(store, station) > 1 ? 1 : 0);
			s.put("longitude", Store.number(station.get("lng"), 0));
			s.put("latitude", Store.number(station.get("lat"), 0));
			db.insert("station_s", null, s);
		}
	}

	/** The common file: the sites' settings, the cities, the metro cities and their configuration. */
	private static void common(SQLiteDatabase db, Store store) {
		for (String sql : SCHEMA_COMMON) db.execSQL(sql);
		// The values are kept DES-encrypted, as CommonDataService reads them (ConfigItem keys).
		commonData(db, 100, AppConfig.apiSecret.substring(13, 29), "密钥");
		commonData(db, 206, AppConfig.isOpenRealtime, "是否开启实时数据");
		// The route cities: provinces (type 1) and their cities (type 2), by their short names.
		for (Map<String, Object> province : store.list("provinces")) {
			routeCity(db, province, 0, 1);
		}
		for (Map<String, Object> city : store.list("cities")) {
			Object code = city.get("code");
			String name = String.valueOf(city.get("name"));
			routeCity(db, city, (long) Store.number(city.get("provinceCode"), 0), 2);
			config(db, 10401, "热门公交城市", code, "", name, 1);
			if (!store.find("busLines", "cityCode", code).isEmpty()) {
				config(db, 10101, "已开通实时公交城市", code, "1", name, 1);
				config(db, 10106, "上车定位", code, "1", name, 1);
			}
			for (Map<String, Object> card : store.find("busCards", "cityCode", code)) {
				config(db, 10301, "公交卡查询", code, card.get("cardName"), name, 1);
				config(db, 10302, "NFC读卡", code, card.get("cardName") + "卡", name, 1);
			}
			List<Map<String, Object>> lines = store.find("metroLines", "cityCode", code);
			if (lines.isEmpty()) continue;
			ContentValues m = new ContentValues();
			m.put("code", (long) Store.number(code, 0));
			m.put("name", String.valueOf(city.get("shortName")));
			m.put("status", 1);
			db.insert("t_metro_city", null, m);
			config(db, 10204, "地铁线路存在", code, "1", name, 1);
			config(db, 10201, "地铁新界面的城市", code, "1", name, 1);
			for (int i = 0; i < lines.size(); i++) {
				Map<String, Object> line = lines.get(i);
				config(db, 10203, "地铁线路颜色", line.get("code"), line.get("color"), line.get("name"), i + 1);
			}
		}
	}

	private static void routeCity(SQLiteDatabase db, Map<String, Object> place, long fatherCode, int type) {
		ContentValues c = new ContentValues();
		c.put("code", (long) Store.number(place.get("code"), 0));
		c.put("name", String.valueOf(place.get("shortName")));
		c.put("pinyin", String.valueOf(place.get("pinyin")));
		c.put("weather_code", "");
		c.put("father_code", fatherCode);
		c.put("type", type);
		db.insert("t_route_city", null, c);
	}

	private static void commonData(SQLiteDatabase db, int key, String value, String detail) {
		ContentValues c = new ContentValues();
		c.put("key", key);
		c.put("value", DesUtil.encryptWithDefaultKey(value));
		c.put("detail", detail);
		db.insert("t_common_data", null, c);
	}

	private static void config(SQLiteDatabase db, int mCode, String mExplain, Object iCode, Object iValue, Object iExplain, int seq) {
		ContentValues c = new ContentValues();
		c.put("m_code", mCode);
		c.put("m_explain", mExplain);
		c.put("i_code", String.valueOf(iCode));
		c.put("i_value", String.valueOf(iValue));
		c.put("i_explain", String.valueOf(iExplain));
		c.put("seq", seq);
		c.put("status", 1);
		c.put("expand", "");
		c.put("remark", "");
		c.put("c_time", 0);
		c.put("u_time", 0);
		db.insert("t_config", null, c);
	}

	private static int transfers(Store store, Map<String, Object> station) {
		int lines = 0;
		for (Map<String, Object> line : store.list("metroLines")) {
			for (Object code : (List<?>) line.get("stations")) {
				if (Store.same(code, station.get("code"))) lines++;
			}
		}
		return lines;
	}

	private static void bus(SQLiteDatabase db, Store store, long cityCode) {
		for (String sql : SCHEMA_BUS) db.execSQL(sql);
		for (Map<String, Object> line : store.list("busLines")) {
			if (cityCode != 0 && !Store.same(line.get("cityCode"), cityCode)) continue;
			List<Object> codes = new java.util.ArrayList<Object>((List<?>) line.get("stations"));
			ContentValues l = new ContentValues();
			l.put("code", (long) Store.number(line.get("code"), 0));
			l.put("type_code", (long) Store.number(line.get("typeCode"), 0));
			l.put("name", String.valueOf(line.get("name")));
			l.put("time", String.valueOf(line.get("time")));
			l.put("fare", String.valueOf(line.get("fare")));
			for (String dir : new String[] {"go", "back"}) {
				l.put(dir + "_start_time", String.valueOf(line.get("startTime")));
				l.put(dir + "_end_time", String.valueOf(line.get("endTime")));
				l.put(dir + "_station_count", codes.size());
				l.put(dir + "_is_open", 1);
			}
			boolean named = false;
			for (int goBackType = 1; goBackType <= 2; goBackType++) {
				if (goBackType == 2) Collections.reverse(codes);
				for (int i = 0; i < codes.size(); i++) {
					Map<String, Object> station = store.first("busStations", "code", codes.get(i));
					if (station == null) continue;
					if (!named && i == 0) l.put("start_station", String.valueOf(station.get("name")));
					if (!named && i == codes.size() - 1) l.put("end_station", String.valueOf(station.get("name")));
					ContentValues s = new ContentValues();
					s.put("line_code", (long) Store.number(line.get("code"), 0));
					s.put("seq", i + 1);
					s.put("code", (long) Store.number(station.get("code"), 0));
					s.put("name", String.valueOf(station.get("name")));
					s.put("type", goBackType);
					s.put("longitude", Store.number(station.get("lng"), 0));
					s.put("latitude", Store.number(station.get("lat"), 0));
					s.put("other_code", String.valueOf(station.get("code")));
					db.insert("station", null, s);
					ContentValues c = new ContentValues();
					c.put("line_code", (long) Store.number(line.get("code"), 0));
					c.put("type", goBackType);
					c.put("name", String.valueOf(station.get("name")));
					db.insert("station_cache", null, c);
				}
				named = true;
			}
			db.insert("line", null, l);
		}
	}
}
