/*
 * Holds a taxi alternative for a route: a description, distance, duration and two float prices.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;

public class TaxiInfo extends Entity {
	
	private static final long serialVersionUID = 661663463520377837L;

	private String desc;
	
	private int distance;
	
	private int duration;
	
	/**
	 * Stored as given; nothing here derives totalPrice from perKMPrice and distance.
	 */
	private float totalPrice;
	
	private float perKMPrice;
	
	public TaxiInfo(){
		
	}
	
	/**
	 * Parameter order is desc, distance, duration, totalPrice, perKMPrice; the two ints and the
	 * two floats are easy to swap, and the compiler will not catch it.
	 */
	public TaxiInfo(String desc, int distance, int duration, float totalPrice, float perKMPrice){
		this.desc = desc;
		this.distance = distance;
		this.duration = duration;
		this.totalPrice = totalPrice;
		this.perKMPrice = perKMPrice;
	}

	public String getDesc() {
		return desc;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public float getPerKMPrice() {
		return perKMPrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPerKMPrice(float perKMPrice) {
		this.perKMPrice = perKMPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}


	
	
}
