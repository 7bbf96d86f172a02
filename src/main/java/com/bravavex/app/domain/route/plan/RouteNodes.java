/*
 * Holds one point of a route: optional name, address and exit text plus a LocInfo position, with
 * constructors for a name, coordinates, both or neither.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;

public class RouteNodes extends Entity {

	private static final long serialVersionUID = -5971735700381290398L;
	
	private String name;
	
	private String address;
	
	private String exit;
	
	private LocInfo loc;

	public RouteNodes(){
		
	}
	
	public RouteNodes(String name){
		this.name = name;
	}
	
	/**
	 * Longitude comes before latitude and goes to LocInfo in that same order, so swapped arguments
	 * move the point without any error.
	 */
	public RouteNodes(String name, double lng, double lat){
		this.name = name;
		this.loc = new LocInfo(lng, lat);
	}
	
	public RouteNodes(double lng, double lat){
		this.loc = new LocInfo(lng, lat);
	}
	
	public String getAddress() {
		return address;
	}

	public String getExit() {
		return exit;
	}

	public LocInfo getLoc() {
		return loc;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setExit(String exit) {
		this.exit = exit;
	}

	public void setLoc(LocInfo loc) {
		this.loc = loc;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
