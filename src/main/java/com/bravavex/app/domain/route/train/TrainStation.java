/*
 * Extends BaseStation with train-stop details: arrival and departure times as text, an href
 * string, an int residenceTime and a list of TrainStationFare entries. All of these are plain
 * fields behind getters and setters, with no checks.
 */
package com.bravavex.app.domain.route.train;

import com.bravavex.app.domain.route.BaseStation;

import java.util.List;

public class TrainStation extends BaseStation {

    private String arrivalTime;

    private String departureTime;

    private String href;

    /**
     * Each TrainStationFare carries its own stationCode, which nothing here sets or compares with
     * this station; the list stays null until setFareList is called.
     */
    private List<TrainStationFare> fareList;

    private int residenceTime;

    public TrainStation() {
        super();

    }

    public String getArrivalTime() {
        return this.arrivalTime;
    }

    public String getDepartureTime() {
        return this.departureTime;
    }

    public List<TrainStationFare> getFareList() {
        return this.fareList;
    }

    public String getHref() {
        return href;
    }

    public int getResidenceTime() {
        return this.residenceTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setFareList(List<TrainStationFare> fareList) {
        this.fareList = fareList;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setResidenceTime(int residenceTime) {
        this.residenceTime = residenceTime;
    }
}
