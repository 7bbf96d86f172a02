/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusStep), which no registry serves.
 * Written from the app's callers: one step of a bus route, a walk and a ride.
 */
package com.amap.api.services.route;

public class BusStep {

	private RouteBusWalkItem walk;
	private RouteBusLineItem busLine;
	private Doorway entrance;
	private Doorway exit;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}

	public Doorway getEntrance() {
		return entrance;
	}

	public Doorway getExit() {
		return exit;
	}
}
