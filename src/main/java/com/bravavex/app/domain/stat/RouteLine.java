/*
 * Pairs a route code, name and direction with two RouteDetail objects held as go and back. The
 * accessors only read and assign these fields, so either detail stays null until it is set.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.Entity;

public class RouteLine extends Entity{
	private static final long serialVersionUID = -7177290706707202399L;

	/**
	 * Primitive long, so an unset code reads as 0.
	 */
	private long code;
	private String name;
	private String direction;
	private RouteDetail back;
	private RouteDetail go;

	public RouteDetail getBack() {
		return back;
	}

	public long getCode() {
		return code;
	}

	public String getDirection() {
		return direction;
	}

	public RouteDetail getGo() {
		return go;
	}

	public String getName() {
		return name;
	}

	public void setBack(RouteDetail back) {
		this.back = back;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setGo(RouteDetail go) {
		this.go = go;
	}

	public void setName(String name) {
		this.name = name;
	}
}
