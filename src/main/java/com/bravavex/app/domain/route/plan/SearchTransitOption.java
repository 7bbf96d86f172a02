/*
 * Carries the inputs of a transit route search: the city name, start and end RouteNodes, an int
 * nightflag and a RouteStrategy policy. Nothing here validates them, so a search built from it may
 * hold null nodes or policy and a nightflag of 0 when those setters are never called.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;
import com.bravavex.app.route.option.RouteStrategy;

public class SearchTransitOption extends Entity {
	
	private static final long serialVersionUID = 2761704118636631127L;

	private String cityName;
	
	private RouteNodes startNode;
	
	private RouteNodes endNode;
	
	private int nightflag;
	
	private RouteStrategy policy;

	public String getCityName() {
		return cityName;
	}

	public RouteNodes getEndNode() {
		return endNode;
	}

	public int getNightflag() {
		return nightflag;
	}

	public RouteStrategy getPolicy() {
		return policy;
	}

	public RouteNodes getStartNode() {
		return startNode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setEndNode(RouteNodes endNode) {
		this.endNode = endNode;
	}

	public void setNightflag(int nightflag) {
		this.nightflag = nightflag;
	}

	public void setPolicy(RouteStrategy policy) {
		this.policy = policy;
	}

	public void setStartNode(RouteNodes startNode) {
		this.startNode = startNode;
	}


	


}
