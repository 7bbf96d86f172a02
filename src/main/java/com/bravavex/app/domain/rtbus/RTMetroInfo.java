/*
 * Holds one real-time metro record: city, line and station codes and names, sequence numbers,
 * times kept as text, a distance and a remaining-station count, a wait time, int status codes, a
 * position and a cache timestamp. It has no extends clause and does not implement Comparable, so
 * unlike RTBusBaseInfo it cannot be sorted with Collections.sort without a Comparator. Every field
 * is private, with exactly one plain getter and one plain setter and no validation.
 */
package com.bravavex.app.domain.rtbus;

public class RTMetroInfo {

    /**
     * 公交/地铁状态
     */
    private int roadCondition;

    /**
     * 地铁车体状态
     */
    private int stationState;

    /**
     * 站点座位状态
     */
    private int seatStatus;

    /**
     * 城市编码
     */
    private Long cityCode;

    /**
     * 线路名称
     */
    private String lineName;

    /**
     * 线路编码
     */
    private Long lineCode;

    /**
     * 当前站名称
     */
    private String currStationName;

    /**
     * 当前站编码
     */
    private Long currStationCode;

    /**
     * 当前站序号
     */
    private int currStationSeq;

    /**
     * 当前站首班车到达时间
     */
    private String currStationFirstTime;

    /**
     * 当前站末班车到达时间
     */
    private String currStationLastTime;

    /**
     * 到站时间
     */
    private String arriveTime;

    /**
     * 行驶方向
     */
    private int goBackType;

    /**
     * 站点编码
     */
    private Long stationCode;

    /**
     * 站点名称
     */
    private String stationName;

    /**
     * 站点序号
     */
    private int stationSeq;

    /**
     * 距离目标站距离
     */
    private double distance;

    /**
     * 距离目标站剩余站数
     */
    private double surplusStationCount;

    /**
     * 剩余等待时间
     */
    private int waitTime;

    /**
     * 交通工具
     */
    private int trafficWay;

    /**
     * 公交总数
     */
    private int totalBus;

    /**
     * 其他情况说明
     */
    private String remark;

    /**
     * 地铁当前的纬度
     */
    private double lat;

    /**
     * 地铁当前的经度
     */
    private double lng;

    /**
     * 实时缓存时间
     */
    private long cacheTime;

    /**
     * This is the only constructor, so every field starts at its Java default: null for the Long
     * and String fields and 0 or 0.0 for the primitives.
     */
    public RTMetroInfo() {
        super();
    }

    /**
     * arriveTime, currStationFirstTime and currStationLastTime are Strings stored exactly as set;
     * nothing here parses them.
     */
    public String getArriveTime() {
        return arriveTime;
    }

    /**
     * A raw long as set; nothing here compares it with the current time or expires the record.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * Boxed Long, so it is null until set; the same holds for lineCode, currStationCode and
     * stationCode.
     */
    public Long getCityCode() {
        return cityCode;
    }

    public Long getCurrStationCode() {
        return currStationCode;
    }

    public String getCurrStationFirstTime() {
        return currStationFirstTime;
    }

    public String getCurrStationLastTime() {
        return currStationLastTime;
    }

    public String getCurrStationName() {
        return currStationName;
    }

    public int getCurrStationSeq() {
        return currStationSeq;
    }

    /**
     * distance and surplusStationCount are doubles set independently; neither is derived here from
     * the station sequence numbers.
     */
    public double getDistance() {
        return distance;
    }

    public int getGoBackType() {
        return goBackType;
    }

    /**
     * lat and lng default to 0.0, so a record with no position set reports 0,0 rather than null.
     */
    public double getLat() {
        return lat;
    }

    public Long getLineCode() {
        return lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public double getLng() {
        return lng;
    }

    public String getRemark() {
        return remark;
    }

    public int getRoadCondition() {
        return roadCondition;
    }

    public int getSeatStatus() {
        return seatStatus;
    }

    /**
     * Returns a Long, whereas RTBusBaseInfo keeps stationCode as a String, so copying between the
     * two needs a conversion.
     */
    public Long getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public int getStationSeq() {
        return stationSeq;
    }

    /**
     * Uses a capital S in getStationState and setStationState, unlike getStationstate on
     * RTBusBaseInfo, so code that copies by property name has to pair these two by hand.
     */
    public int getStationState() {
        return stationState;
    }

    public double getSurplusStationCount() {
        return surplusStationCount;
    }

    public int getTotalBus() {
        return totalBus;
    }

    /**
     * An int code that nothing here checks, so any int value is accepted.
     */
    public int getTrafficWay() {
        return trafficWay;
    }

    /**
     * The property name is waitTime here but waittime on RTBusBaseInfo, which is another pair
     * whose names differ.
     */
    public int getWaitTime() {
        return waitTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setCityCode(Long cityCode) {
        this.cityCode = cityCode;
    }

    public void setCurrStationCode(Long currStationCode) {
        this.currStationCode = currStationCode;
    }

    public void setCurrStationFirstTime(String currStationFirstTime) {
        this.currStationFirstTime = currStationFirstTime;
    }

    public void setCurrStationLastTime(String currStationLastTime) {
        this.currStationLastTime = currStationLastTime;
    }

    public void setCurrStationName(String currStationName) {
        this.currStationName = currStationName;
    }

    public void setCurrStationSeq(int currStationSeq) {
        this.currStationSeq = currStationSeq;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setGoBackType(int goBackType) {
        this.goBackType = goBackType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLineCode(Long lineCode) {
        this.lineCode = lineCode;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoadCondition(int roadCondition) {
        this.roadCondition = roadCondition;
    }

    public void setSeatStatus(int seatStatus) {
        this.seatStatus = seatStatus;
    }

    public void setStationCode(Long stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationSeq(int stationSeq) {
        this.stationSeq = stationSeq;
    }

    public void setStationState(int stationState) {
        this.stationState = stationState;
    }

    public void setSurplusStationCount(double surplusStationCount) {
        this.surplusStationCount = surplusStationCount;
    }

    /**
     * Stored independently of any other count; nothing here recomputes it.
     */
    public void setTotalBus(int totalBus) {
        this.totalBus = totalBus;
    }

    public void setTrafficWay(int trafficWay) {
        this.trafficWay = trafficWay;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
