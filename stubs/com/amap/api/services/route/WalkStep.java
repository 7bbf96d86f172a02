/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.WalkStep), which no registry
 * serves. Written from the app's callers: only the members that the app reads. One step of a walk.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {

	private String instruction;
	private String orientation;
	private String road;
	private float distance;
	private float duration;
	private String action;
	private String assistantAction;
	private List<LatLonPoint> polyline;

	WalkStep(String instruction, float distance, float duration, String assistantAction, List<LatLonPoint> polyline) {
		this.instruction = instruction;
		this.distance = distance;
		this.duration = duration;
		this.assistantAction = assistantAction;
		this.polyline = polyline;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getRoad() {
		return road;
	}

	public float getDistance() {
		return distance;
	}

	public float getDuration() {
		return duration;
	}

	public String getAction() {
		return action;
	}

	public String getAssistantAction() {
		return assistantAction;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
