/*
 * Holds one train line as a mutable bean: identifying codes and a name, start and end stations
 * with their times kept as text, an int distance, a fare description, a list of TrainStation stops
 * and the two int fields sync and stationCount. Nothing is computed, and each field is read and
 * written only through its own getter and setter. The two constructors differ only in which fields
 * they fill.
 */
package com.bravavex.app.domain.route.train;

import java.util.List;

public class TrainLine {

    private Long code;

    private String departure;

    private int distance;

    private String endStation;

    private String endTime;

    private String fareDescribe;

    private Long id;

    private String name;

    private String startStation;

    /**
     * startTime, endTime and times are plain Strings, stored as given with no parsing or format
     * check.
     */
    private String startTime;

    private List<TrainStation> stationList;

    private String times;

    private Long typeCode;

    /**
     * The explicit zero initializers match Java's defaults, so both constructors leave sync and
     * stationCount at 0 until their setters run.
     */
    private int sync = 0;

    /**
     * stationCount is set independently of stationList, and neither setter updates the other, so
     * callers must keep the two consistent themselves.
     */
    private int stationCount = 0;

    public TrainLine() {
        super();

    }

    /**
     * Fills only typeCode, code and name; every other object field stays null, and distance, sync
     * and stationCount stay 0.
     */
    public TrainLine(Long typeCode, Long code, String name) {
        super();
        this.typeCode = typeCode;
        this.code = code;
        this.name = name;
    }

    public Long getCode() {
        return this.code;
    }

    public String getDeparture() {
        return this.departure;
    }

    public int getDistance() {
        return this.distance;
    }

    public String getEndStation() {
        return this.endStation;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getFareDescribe() {
        return this.fareDescribe;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getStartStation() {
        return this.startStation;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getStationCount() {
        return stationCount;
    }

    public List<TrainStation> getStationList() {
        return this.stationList;
    }

    public int getSync() {
        return this.sync;
    }

    public String getTimes() {
        return this.times;
    }

    public Long getTypeCode() {
        return this.typeCode;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFareDescribe(String fareDescribe) {
        this.fareDescribe = fareDescribe;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setStationList(List<TrainStation> stationList) {
        this.stationList = stationList;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTypeCode(Long typeCode) {
        this.typeCode = typeCode;
    }
}
