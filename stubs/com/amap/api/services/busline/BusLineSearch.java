/*
 * Stand-in for the AMap search SDK (com.amap.api.services.busline.BusLineSearch), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The SDK searches
 * AMap's own line data, which cannot be had; the stand-in searches the made-up city's bus and metro
 * lines (core/CityData, the lines that the route search plans over, each id a line's code): the
 * query's city's line of that id, with its stations in their order. It answers on the main thread
 * with success (code 0), and no lines for an id that the city does not have (the app searches only
 * by id, BY_LINE_ID).
 */
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.CityData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusLineSearch {

	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int resultCode);
	}

	private final BusLineQuery query;
	private OnBusLineSearchListener listener;

	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		final OnBusLineSearchListener target = listener;
		if (target == null) {
			return;
		}
		List<BusLineItem> lines = new ArrayList<BusLineItem>();
		BusLineItem line = line();
		if (line != null) {
			lines.add(line);
		}
		final BusLineResult result = new BusLineResult(query, lines, lines.isEmpty() ? 0 : 1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onBusLineSearched(result, 0);
			}
		});
	}

	/** The line of the query's id in the query's city, or null. */
	private BusLineItem line() {
		JsonObject city = CityData.city(query.getCity());
		if (city == null) {
			return null;
		}
		for (String kind : new String[] {"bus", "metro"}) {
			Map<String, JsonObject> stations = new HashMap<String, JsonObject>();
			for (JsonElement e : CityData.data().getAsJsonArray(kind + "Stations")) {
				stations.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
			}
			for (JsonElement e : CityData.data().getAsJsonArray(kind + "Lines")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("code").getAsString().equals(query.getQueryString()) && o.get("cityCode").equals(city.get("code"))) {
					return item(o, stations, kind.equals("metro"));
				}
			}
		}
		return null;
	}

	private static BusLineItem item(JsonObject o, Map<String, JsonObject> stations, boolean metro) {
		List<BusStationItem> items = new ArrayList<BusStationItem>();
		float distance = 0;
		for (JsonElement code : o.getAsJsonArray("stations")) {
			JsonObject s = stations.get(code.getAsString());
			items.add(new BusStationItem(code.getAsString(), s.get("name").getAsString(), CityData.point(s)));
			if (items.size() > 1) {
				distance += CityData.distance(items.get(items.size() - 2).getLatLonPoint(), items.get(items.size() - 1).getLatLonPoint());
			}
		}
		String origin = items.get(0).getBusStationName();
		String terminal = items.get(items.size() - 1).getBusStationName();
		Matcher fare = Pattern.compile("[0-9.]+").matcher(o.get("fare").getAsString());
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		BusLineItem item = new BusLineItem();
		try {
			item.setLine(o.get("code").getAsString(), o.get("name").getAsString() + "(" + origin + "--" + terminal + ")",
					metro ? "地铁线路" : "普通公交", origin, terminal, fare.find() ? Float.parseFloat(fare.group()) : 0,
					time.parse(o.get("startTime").getAsString()), time.parse(o.get("endTime").getAsString()), distance);
		} catch (Exception e) {
			throw new IllegalStateException("server/city.json is not readable", e);
		}
		item.setBusStations(items);
		return item;
	}
}
