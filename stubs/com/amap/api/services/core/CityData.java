/*
 * Part of the stand-in for the AMap search SDK, not a class of the SDK: the data that the
 * stand-in's searches (route/TransitPlanner, poisearch/PoiSearch, geocoder/GeocodeSearch) work on,
 * the made-up city of server/city.json on the class path (stubs/server/city.json: the same world
 * that the backend replacement serves). The data's coordinates are the app's own (Baidu, BD-09);
 * the SDK works in GCJ-02, so they are converted.
 */
package com.amap.api.services.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CityData {

	private static JsonObject data;

	private CityData() {
	}

	public static synchronized JsonObject data() {
		if (data == null) {
			try {
				InputStreamReader reader = new InputStreamReader(CityData.class.getResourceAsStream("/server/city.json"), "UTF-8");
				try {
					data = JsonParser.parseReader(reader).getAsJsonObject();
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("server/city.json is not readable", e);
			}
		}
		return data;
	}

	/** The city whose name, short name or code (as text) is given, or null. */
	public static JsonObject city(String nameOrCode) {
		for (JsonElement e : data().getAsJsonArray("cities")) {
			JsonObject city = e.getAsJsonObject();
			if (city.get("name").getAsString().equals(nameOrCode) || city.get("shortName").getAsString().equals(nameOrCode)
					|| city.get("code").getAsString().equals(nameOrCode)) {
				return city;
			}
		}
		return null;
	}

	/** A station of the data (busStations, metroStations) as a place, its address the lines through it. */
	static PoiItem place(JsonObject station, boolean metro) {
		StringBuilder lines = new StringBuilder();
		for (JsonElement e : data().getAsJsonArray(metro ? "metroLines" : "busLines")) {
			JsonObject line = e.getAsJsonObject();
			if (line.getAsJsonArray("stations").contains(station.get("code"))) {
				lines.append(lines.length() > 0 ? ";" : "").append(line.get("name").getAsString());
			}
		}
		PoiItem item = new PoiItem((metro ? "M" : "B") + station.get("code").getAsString(), point(station),
				station.get("name").getAsString() + (metro ? "(地铁站)" : "(公交站)"), lines.toString());
		JsonObject city = city(station.get("cityCode").getAsString());
		if (city != null) {
			item.provinceName = city.get("province").getAsString();
			item.cityName = city.get("name").getAsString();
			item.adName = city.get("district").getAsString();
		}
		item.typeDes = metro ? "交通设施服务;地铁站" : "交通设施服务;公交车站";
		return item;
	}

	/** Every station of the data as a place: the bus stations, then the metro stations. */
	public static List<PoiItem> places() {
		List<PoiItem> places = new ArrayList<PoiItem>();
		for (String kind : new String[] {"busStations", "metroStations"}) {
			for (JsonElement e : data().getAsJsonArray(kind)) {
				places.add(place(e.getAsJsonObject(), kind.startsWith("metro")));
			}
		}
		return places;
	}

	/** A record's lat and lng (BD-09) in GCJ-02. */
	public static LatLonPoint point(JsonObject o) {
		double x = o.get("lng").getAsDouble() - 0.0065;
		double y = o.get("lat").getAsDouble() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return new LatLonPoint(z * Math.sin(theta), z * Math.cos(theta));
	}

	/** Metres along the earth's surface. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}
}
