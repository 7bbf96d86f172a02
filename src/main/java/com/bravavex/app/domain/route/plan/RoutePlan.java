/*
 * Describes one candidate route between a start and an end RouteNodes. It keeps summary figures
 * (distance, duration, bus and walk distance, cost and vehTranNum) alongside a list of
 * RouteTransitLine segments, an optional TaxiInfo and a Baidu TransitRouteLine. Each field starts
 * as null, zero or false and changes only through its setter, so readers must allow for unset
 * values.
 */
package com.bravavex.app.domain.route.plan;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.bravavex.app.domain.Entity;

import java.util.List;

public class RoutePlan extends Entity {
	
	private static final long serialVersionUID = -4665865514831582239L;

	private RouteNodes startNode;
	
	private RouteNodes endNode;
	
	private String name;
	
	private int distance;
	
	private int duration;
	
	private int busDistance;
	
	private int walkDistance;
	
	private boolean isFast;
	
	private TaxiInfo taxiInfo;
	
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getLineList.
	 */
	private List<RouteTransitLine> lineList;

	private float cost;
	
	private int vehTranNum;
	
	/**
	 * Kept next to the app's own lineList; nothing here keeps the two in step, so a change to one
	 * is not reflected in the other.
	 */
	private TransitRouteLine bdLine;
	
	public TransitRouteLine getBdLine() {
		return bdLine;
	}

	public int getBusDistance() {
		return busDistance;
	}

	public float getCost() {
		return cost;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public RouteNodes getEndNode() {
		return endNode;
	}

	public List<RouteTransitLine> getLineList() {
		return lineList;
	}

	public String getName() {
		return name;
	}

	public RouteNodes getStartNode() {
		return startNode;
	}

	public TaxiInfo getTaxiInfo() {
		return taxiInfo;
	}

	public int getVehTranNum() {
		return vehTranNum;
	}

	public int getWalkDistance() {
		return walkDistance;
	}

	public boolean isFast() {
		return isFast;
	}

	public void setBdLine(TransitRouteLine bdLine) {
		this.bdLine = bdLine;
	}

	public void setBusDistance(int busDistance) {
		this.busDistance = busDistance;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEndNode(RouteNodes endNode) {
		this.endNode = endNode;
	}

	public void setFast(boolean isFast) {
		this.isFast = isFast;
	}

	public void setLineList(List<RouteTransitLine> lineList) {
		this.lineList = lineList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartNode(RouteNodes startNode) {
		this.startNode = startNode;
	}

	public void setTaxiInfo(TaxiInfo taxiInfo) {
		this.taxiInfo = taxiInfo;
	}

	public void setVehTranNum(int vehTranNum) {
		this.vehTranNum = vehTranNum;
	}

	public void setWalkDistance(int walkDistance) {
		this.walkDistance = walkDistance;
	}


}
