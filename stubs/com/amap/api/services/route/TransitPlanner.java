/*
 * Part of the stand-in for the AMap search SDK (see RouteSearch), which no registry serves: the bus
 * route search, done over the made-up city's transit data (core/CityData).
 *
 * A plan walks from the start to a station within MAX_WALK, rides one bus or metro line, or two
 * with one transfer at the same station or one within TRANSFER_WALK, and walks from its last
 * station to the end. No plan when the trip is shorter than MAX_WALK (it is walked), when an end
 * has no station within MAX_WALK, or when a plan walks as far as the trip itself. The query's mode
 * orders the plans: 0 fastest, 1 cheapest, 2 and 4 fewest rides, 3 least walking, 5 fastest
 * without metro. At most MAX_PLANS plans, one for each choice of lines.
 */
package com.amap.api.services.route;

import static com.amap.api.services.core.CityData.distance;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.CityData;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TransitPlanner {

	static final double MAX_WALK = 1000;
	static final double TRANSFER_WALK = 300;
	static final int MAX_PLANS = 5;
	/** Speeds in metres a second; seconds waited at each boarding. */
	private static final double WALK_SPEED = 1.2, BUS_SPEED = 20 / 3.6, METRO_SPEED = 35 / 3.6;
	private static final int WAIT = 300;

	private static class Stop {
		String id;
		String name;
		LatLonPoint point;
	}

	private static class Line {
		String id;
		String name;
		boolean metro;
		float fare;
		Date first;
		Date last;
		List<Stop> stops = new ArrayList<Stop>();
	}

	/** A ride on a line from one of its stops to another, either way. */
	private static class Ride {
		final Line line;
		final List<Stop> stops = new ArrayList<Stop>();
		double distance;

		Ride(Line line, int from, int to) {
			this.line = line;
			int step = from < to ? 1 : -1;
			for (int i = from; i != to + step; i += step) {
				stops.add(line.stops.get(i));
			}
			for (int i = 1; i < stops.size(); i++) {
				distance += distance(stops.get(i - 1).point, stops.get(i).point);
			}
		}

		Stop board() {
			return stops.get(0);
		}

		Stop alight() {
			return stops.get(stops.size() - 1);
		}

		long seconds() {
			return (long) (distance / (line.metro ? METRO_SPEED : BUS_SPEED));
		}
	}

	private static class Plan {
		final List<Ride> rides;
		final double walk;
		final long duration;
		final float cost;
		final String key;

		Plan(LatLonPoint from, LatLonPoint to, Ride... rides) {
			this.rides = Arrays.asList(rides);
			double walked = distance(from, rides[0].board().point) + distance(rides[rides.length - 1].alight().point, to);
			long seconds = 0;
			float fare = 0;
			StringBuilder lines = new StringBuilder();
			for (int i = 0; i < rides.length; i++) {
				if (i > 0) {
					walked += distance(rides[i - 1].alight().point, rides[i].board().point);
				}
				seconds += WAIT + rides[i].seconds();
				fare += rides[i].line.fare;
				lines.append(rides[i].line.id).append('>');
			}
			this.walk = walked;
			this.duration = seconds + (long) (walked / WALK_SPEED);
			this.cost = fare;
			this.key = lines.toString();
		}
	}

	private TransitPlanner() {
	}

	static List<BusPath> plan(RouteSearch.BusRouteQuery query) {
		LatLonPoint from = query.getFromAndTo().getFrom();
		LatLonPoint to = query.getFromAndTo().getTo();
		double trip = distance(from, to);
		List<BusPath> paths = new ArrayList<BusPath>();
		if (trip < MAX_WALK) {
			return paths;
		}
		int mode = query.getMode();
		List<Plan> plans = new ArrayList<Plan>();
		List<Line> lines = lines(query.getCity());
		for (Line first : lines) {
			for (int i = 0; i < first.stops.size(); i++) {
				if (distance(from, first.stops.get(i).point) > MAX_WALK) {
					continue;
				}
				for (int j = 0; j < first.stops.size(); j++) {
					if (j == i) {
						continue;
					}
					Ride ride = new Ride(first, i, j);
					if (distance(ride.alight().point, to) <= MAX_WALK) {
						plans.add(new Plan(from, to, ride));
					}
					for (Line second : lines) {
						if (second == first) {
							continue;
						}
						for (int m = 0; m < second.stops.size(); m++) {
							if (distance(ride.alight().point, second.stops.get(m).point) > TRANSFER_WALK) {
								continue;
							}
							for (int n = 0; n < second.stops.size(); n++) {
								if (n != m && distance(second.stops.get(n).point, to) <= MAX_WALK) {
									plans.add(new Plan(from, to, ride, new Ride(second, m, n)));
								}
							}
						}
					}
				}
			}
		}
		Collections.sort(plans, order(mode));
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		for (Plan plan : plans) {
			boolean metro = false;
			for (Ride ride : plan.rides) {
				metro |= ride.line.metro;
			}
			if (plan.walk < trip && !(mode == 5 && metro) && !best.containsKey(plan.key) && best.size() < MAX_PLANS) {
				best.put(plan.key, plan);
			}
		}
		for (Plan plan : best.values()) {
			paths.add(toPath(plan, from, to));
		}
		return paths;
	}

	private static Comparator<Plan> order(final int mode) {
		return new Comparator<Plan>() {
			@Override
			public int compare(Plan a, Plan b) {
				int c = 0;
				if (mode == 1) {
					c = Float.compare(a.cost, b.cost);
				} else if (mode == 2 || mode == 4) {
					c = a.rides.size() - b.rides.size();
				} else if (mode == 3) {
					c = Double.compare(a.walk, b.walk);
				}
				return c != 0 ? c : Long.compare(a.duration, b.duration);
			}
		};
	}

	private static BusPath toPath(Plan plan, LatLonPoint from, LatLonPoint to) {
		List<BusStep> steps = new ArrayList<BusStep>();
		LatLonPoint at = from;
		double busDistance = 0;
		for (Ride ride : plan.rides) {
			List<BusStationItem> stations = new ArrayList<BusStationItem>();
			for (Stop stop : ride.stops) {
				stations.add(new BusStationItem(stop.id, stop.name, stop.point));
			}
			Line line = ride.line;
			boolean forward = line.stops.indexOf(ride.board()) < line.stops.indexOf(ride.alight());
			String origin = line.stops.get(forward ? 0 : line.stops.size() - 1).name;
			String terminal = line.stops.get(forward ? line.stops.size() - 1 : 0).name;
			RouteBusLineItem item = new RouteBusLineItem(stations, ride.seconds(), line.id,
					line.name + "(" + origin + "--" + terminal + ")", line.metro ? "地铁线路" : "普通公交", origin, terminal,
					line.fare, line.first, line.last, (float) ride.distance);
			steps.add(new BusStep(walk(at, ride.board().point, "到达" + ride.board().name), item));
			busDistance += ride.distance;
			at = ride.alight().point;
		}
		RouteBusWalkItem last = walk(at, to, null);
		if (last != null) {
			steps.add(new BusStep(last, null));
		}
		return new BusPath(plan.cost, (float) plan.walk, (float) busDistance, plan.duration, steps);
	}

	/** A walk, or null where there is nothing to walk. */
	private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to, String arrive) {
		float metres = (float) distance(from, to);
		if (metres < 1) {
			return null;
		}
		long seconds = (long) (metres / WALK_SPEED);
		WalkStep step = new WalkStep("步行" + (int) metres + "米", metres, seconds, arrive, Arrays.asList(from, to));
		return new RouteBusWalkItem(from, to, metres, seconds, Collections.singletonList(step));
	}

	// -------------------------------------------------------------------- the city's data

	/** The bus and metro lines of the city of that name; none for a city that the data lacks. */
	private static List<Line> lines(String cityName) {
		List<Line> lines = new ArrayList<Line>();
		try {
			JsonObject data = CityData.data();
			JsonObject found = CityData.city(cityName);
			long city = found == null ? -1 : found.get("code").getAsLong();
			addLines(lines, data, city, "busStations", "busLines", false);
			addLines(lines, data, city, "metroStations", "metroLines", true);
		} catch (Exception e) {
			throw new IllegalStateException("server/city.json is not readable", e);
		}
		return lines;
	}

	private static void addLines(List<Line> lines, JsonObject data, long city, String stations, String routes, boolean metro)
			throws Exception {
		Map<Long, Stop> stops = new HashMap<Long, Stop>();
		for (JsonElement e : data.getAsJsonArray(stations)) {
			JsonObject o = e.getAsJsonObject();
			Stop stop = new Stop();
			stop.id = o.get("code").getAsString();
			stop.name = o.get("name").getAsString();
			stop.point = CityData.point(o);
			stops.put(o.get("code").getAsLong(), stop);
		}
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		for (JsonElement e : data.getAsJsonArray(routes)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("cityCode").getAsLong() != city) {
				continue;
			}
			Line line = new Line();
			line.id = o.get("code").getAsString();
			line.name = o.get("name").getAsString();
			line.metro = metro;
			Matcher fare = Pattern.compile("[0-9.]+").matcher(o.get("fare").getAsString());
			line.fare = fare.find() ? Float.parseFloat(fare.group()) : 0;
			line.first = time.parse(o.get("startTime").getAsString());
			line.last = time.parse(o.get("endTime").getAsString());
			for (JsonElement code : o.getAsJsonArray("stations")) {
				line.stops.add(stops.get(code.getAsLong()));
			}
			lines.add(line);
		}
	}
}
