/*
 * Stand-in for the app's servers (the backend replacement): the server's data. The city's data
 * (cities, bus and metro lines and stations, dictionaries, versions...) come from the data file
 * city.json beside this class; what the app sends to be kept (users, reports, stats...) goes into
 * named tables, which start empty and live as long as the store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** The data file, a class path resource beside this class. */
	public static final String DATA_FILE = "city.json";

	private final Map<String, Object> data;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private long lastId;

	public Store(Map<String, Object> data) {
		this.data = data;
	}

	/** A store with the city of the data file. */
	public static Store load() {
		InputStream in = Store.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new IllegalStateException("server/" + DATA_FILE + " is not on the class path");
		}
		try {
			return load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static Store load(Reader reader) {
		return new Store((Map<String, Object>) plain(JsonParser.parseReader(reader)));
	}

	/** JSON as maps, lists, strings, booleans and numbers (Long when whole, else Double). */
	static Object plain(JsonElement e) {
		if (e == null || e.isJsonNull()) return null;
		if (e.isJsonObject()) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
				map.put(entry.getKey(), plain(entry.getValue()));
			}
			return map;
		}
		if (e.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : (JsonArray) e) {
				list.add(plain(item));
			}
			return list;
		}
		JsonPrimitive p = (JsonPrimitive) e;
		if (p.isBoolean()) return p.getAsBoolean();
		if (p.isString()) return p.getAsString();
		BigDecimal number = p.getAsBigDecimal();
		if (number.signum() == 0 || number.scale() <= 0 || number.stripTrailingZeros().scale() <= 0) {
			return number.longValue();
		}
		return number.doubleValue();
	}

	// ---------------------------------- the data file ----------------------------------

	/** A list of the data file (read-only); empty when the file has none. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String name) {
		Object value = data.get(name);
		if (value == null) return Collections.emptyList();
		return Collections.unmodifiableList((List<Map<String, Object>>) value);
	}

	/** An object of the data file (read-only), or null. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> object(String name) {
		Object value = data.get(name);
		return value == null ? null : Collections.unmodifiableMap((Map<String, Object>) value);
	}

	/** The rows of a list of the data file whose field has the value (numbers compared as numbers). */
	public List<Map<String, Object>> find(String name, String field, Object value) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(name)) {
			if (same(row.get(field), value)) result.add(row);
		}
		return result;
	}

	/** The first row of a list of the data file whose field has the value, or null. */
	public Map<String, Object> first(String name, String field, Object value) {
		for (Map<String, Object> row : list(name)) {
			if (same(row.get(field), value)) return row;
		}
		return null;
	}

	/** The city with that code, or null. */
	public Map<String, Object> city(long code) {
		return first("cities", "code", code);
	}

	// ---------------------------------- stored tables ----------------------------------

	/** A new id, unique in this store. */
	public synchronized long nextId() {
		return ++lastId;
	}

	/** Keeps a copy of the row in the table, under a new "id" unless it has one; returns the copy. */
	public synchronized Map<String, Object> insert(String table, Map<String, ?> row) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
		if (copy.get("id") == null) copy.put("id", nextId());
		rows(table).add(copy);
		return new LinkedHashMap<String, Object>(copy);
	}

	/** Copies of the rows of the table whose fields have all the given values (none given: all rows). */
	public synchronized List<Map<String, Object>> select(String table, Object... fieldsAndValues) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows(table)) {
			if (matches(row, fieldsAndValues)) result.add(new LinkedHashMap<String, Object>(row));
		}
		return result;
	}

	/** Sets the given values on the rows that match; returns how many rows changed. */
	public synchronized int update(String table, Map<String, ?> values, Object... fieldsAndValues) {
		int count = 0;
		for (Map<String, Object> row : rows(table)) {
			if (matches(row, fieldsAndValues)) {
				row.putAll(values);
				count++;
			}
		}
		return count;
	}

	/** Removes the rows that match; returns how many. */
	public synchronized int delete(String table, Object... fieldsAndValues) {
		int count = 0;
		for (java.util.Iterator<Map<String, Object>> it = rows(table).iterator(); it.hasNext();) {
			if (matches(it.next(), fieldsAndValues)) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	private List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(table, rows);
		}
		return rows;
	}

	private static boolean matches(Map<String, Object> row, Object[] fieldsAndValues) {
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
			if (!same(row.get(String.valueOf(fieldsAndValues[i])), fieldsAndValues[i + 1])) return false;
		}
		return true;
	}

	/** Equal values; numbers and their text compare by value ("12", 12L and 12.0 are the same). */
	static boolean same(Object a, Object b) {
		if (a == null || b == null) return a == b;
		if (a.equals(b)) return true;
		if (a instanceof Number || b instanceof Number) {
			try {
				return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim())) == 0;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	// ---------------------------------- geometry ----------------------------------

	/** Distance in metres between two points given in degrees. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000d;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1d, Math.sqrt(a)));
	}

	/** A number of a row (Long, Double or text), or the default. */
	public static double number(Object value, double defaultValue) {
		if (value == null) return defaultValue;
		if (value instanceof Number) return ((Number) value).doubleValue();
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
