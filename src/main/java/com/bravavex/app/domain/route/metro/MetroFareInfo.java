/*
 * Holds the fare between two named stations in one city, as plain fields with getters and setters
 * and no checks.
 */
package com.bravavex.app.domain.route.metro;

/**
 * @ClassName: MetroFareInfo
 * @Description: 地铁费用
 */
public class MetroFareInfo {
	
	private Long cityCode;
	private String endStationName;
    /**
     * Stored as a float, so decimal amounts can carry binary rounding; an unset fare reads 0.
     */
    private float fare;
	private String startStationName;
    
	public Long getCityCode() {
		return cityCode;
	}
	public String getEndStationName() {
		return endStationName;
	}
	public float getFare() {
		return fare;
	}
	public String getStartStationName() {
		return startStationName;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
	public void setFare(float fare) {
		this.fare = fare;
	}
	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}
}
