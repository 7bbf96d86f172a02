/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusPath), which no registry serves.
 * Written from the app's callers: only the members that the app reads. One bus route plan.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath {

	private float cost;
	private boolean nightBus;
	private float walkDistance;
	private float busDistance;
	private float distance;
	private long duration;
	private List<BusStep> steps;

	BusPath(float cost, float walkDistance, float busDistance, long duration, List<BusStep> steps) {
		this.cost = cost;
		this.walkDistance = walkDistance;
		this.busDistance = busDistance;
		this.distance = walkDistance + busDistance;
		this.duration = duration;
		this.steps = steps;
	}

	public float getCost() {
		return cost;
	}

	public boolean isNightBus() {
		return nightBus;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public float getBusDistance() {
		return busDistance;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
