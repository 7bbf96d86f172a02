/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteBusWalkItem), which no
 * registry serves. Written from the app's callers: only the members that the app reads. The walk
 * of one step of a bus route.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusWalkItem {

	private LatLonPoint origin;
	private LatLonPoint destination;
	private float distance;
	private long duration;
	private List<WalkStep> steps;

	RouteBusWalkItem(LatLonPoint origin, LatLonPoint destination, float distance, long duration, List<WalkStep> steps) {
		this.origin = origin;
		this.destination = destination;
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public LatLonPoint getOrigin() {
		return origin;
	}

	public LatLonPoint getDestination() {
		return destination;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
