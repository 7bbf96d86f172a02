/*
 * Describes one segment of a RoutePlan: the entrace and exit nodes where it starts and ends, its
 * distance and duration, instruction text, a LineType, the chosen vehicle plus other vehicles, the
 * LocInfo way points along it and the RouteNodes it passes.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;
import com.bravavex.app.route.option.LineType;

import java.util.List;

public class RouteTransitLine extends Entity {

	private static final long serialVersionUID = -4156994763798766038L;
	
	private RouteNodes entrace;
	
	private RouteNodes exit;
	
	private int distance;
	
	private int duration;
	
	private String instructions;
	
	private LineType lineType;
	
	/**
	 * vehicle is the single chosen VehicleInfo while otherVehicleList holds further ones; nothing
	 * here stops the chosen vehicle from also appearing in that list.
	 */
	private VehicleInfo vehicle;
	
	private List<VehicleInfo> otherVehicleList;
	
	/**
	 * Setters store the given list references without copying, and these lists stay null rather
	 * than empty when never set, so callers iterating them need a null check.
	 */
	private List<LocInfo> wayPoints;
	
	private List<RouteNodes> passStationList;

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public RouteNodes getEntrace() {
		return entrace;
	}

	public RouteNodes getExit() {
		return exit;
	}

	public String getInstructions() {
		return instructions;
	}

	public LineType getLineType() {
		return lineType;
	}

	public List<VehicleInfo> getOtherVehicleList() {
		return otherVehicleList;
	}

	public List<RouteNodes> getPassStationList() {
		return passStationList;
	}

	public VehicleInfo getVehicle() {
		return vehicle;
	}

	public List<LocInfo> getWayPoints() {
		return wayPoints;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEntrace(RouteNodes entrace) {
		this.entrace = entrace;
	}

	public void setExit(RouteNodes exit) {
		this.exit = exit;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public void setLineType(LineType lineType) {
		this.lineType = lineType;
	}

	public void setOtherVehicleList(List<VehicleInfo> otherVehicleList) {
		this.otherVehicleList = otherVehicleList;
	}

	public void setPassStationList(List<RouteNodes> passStationList) {
		this.passStationList = passStationList;
	}

	public void setVehicle(VehicleInfo vehicle) {
		this.vehicle = vehicle;
	}

	public void setWayPoints(List<LocInfo> wayPoints) {
		this.wayPoints = wayPoints;
	}
	
	
}
