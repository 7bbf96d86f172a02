/*
 * Holds one real-time bus record combining line identity, the vehicle, its current station,
 * position, timings and status codes, and gives records a natural order for sorting. compareTo
 * ranks by the order field first and by waittime second, so sorting a list or keeping records in a
 * sorted collection depends on those two ints only. Most fields are protected, which makes them
 * visible to subclasses and to the package, while nextContent, nextStatus, nextTitle, LoadType,
 * warn and busNum are private and reachable only through their accessors. No accessor validates or
 * derives anything.
 */
package com.bravavex.app.domain.rtbus;

import com.bravavex.app.domain.Entity;

public class RTBusBaseInfo extends Entity implements Comparable<RTBusBaseInfo> {

    /**
     * Serialization version kept fixed so that instances written earlier stay readable while the
     * fields remain compatible.
     */
    private static final long serialVersionUID = 2662289900669148891L;

    /**
     * 主键ID
     */
    protected int id;

    /**
     * 城市编码
     */
    protected Long cityCode;

    /**
     * 线路编号 ： 如 88、001
     */
    protected Long lineCode;

    /**
     * 线路名称 ： 如 88路
     */
    protected String lineName;

    /**
     * 方向
     */
    protected String direction;

    /**
     * busId and busNo are separate strings; nothing here derives one from the other.
     */
    protected String busId;

    /**
     * 车辆编号
     */
    protected String busNo;

    protected int eid;

    /**
     * 当前站ID
     */
    protected Long currStationCode;

    /**
     * 当前站名
     */
    protected String currStationName;

    protected int roadCondition;

    /**
     * 首站名
     */
    protected String startStation;

    /**
     * 尾站名
     */
    protected String endStation;

    /**
     * As primitive doubles, lng and lat default to 0.0, so a record whose position was never set
     * reports 0,0 rather than null.
     */
    protected double lng;

    protected double lat;

    /**
     * 公交状态
     */
    protected int seatStatus;

    /**
     * 站点状态
     */
    protected int stationstate;

    /**
     * 首站发车时间
     */
    protected String beginTime;

    /**
     * 尾站发车时间
     */
    protected String endTime;

    /**
     * 备注
     */
    protected String remark;

    /**
     * stationSeq and currStationSeq are separate ints; nothing here computes surplusStationCount
     * from their difference.
     */
    protected int stationSeq;

    protected int currStationSeq;

    /**
     * 剩余站数
     */
    protected double surplusStationCount;

    /**
     * 等待时间
     */
    protected int waittime;

    protected int isOpen;

    /**
     * Primary sort key in compareTo; lower values sort first.
     */
    protected int order;

    protected int busDataType;

    protected int goBackType;

    protected double price;

    /**
     * 距离
     */
    protected double distance;

    /**
     * Held as a String here, while currStationCode is a Long, so one must be converted before the
     * two are compared.
     */
    protected String stationCode;

    protected String stationName;

    /**
     * Stored as a raw long as set; nothing here compares it with the current time.
     */
    protected long cacheTime;

    private String nextContent;
    private int nextStatus;
    private String nextTitle;

    protected int totalBus;

    /**
     * The field name starts with a capital letter while its accessors are getLoadType and
     * setLoadType, so tools that read fields see LoadType and bean-style tools see loadType.
     */
    private int LoadType;

    private int warn;

    /**
     * busNum and totalBus are independent ints; setting one does not change the other.
     */
    private int busNum;

    /**
     * Fills only busNo, surplusStationCount and waittime; order stays 0, so records built this way
     * all tie on the first compareTo key and are ranked by waittime alone.
     */
    public RTBusBaseInfo(String busNo, double surplusStationCount, int waittime) {
        super();
        this.busNo = busNo;
        this.surplusStationCount = surplusStationCount;
        this.waittime = waittime;
    }

    /**
     * Leaves every field at its Java default: null for objects and 0 or 0.0 for primitives.
     */
    public RTBusBaseInfo() {
        super();
    }

    /**
     * Reads this.order and this.waittime directly but reads the other record through getOrder and
     * getWaittime, so a subclass that overrides those getters changes only how the argument is
     * read; a null argument throws NullPointerException at buss.getOrder().
     */
    @Override
    public int compareTo(RTBusBaseInfo buss) {
        // Example: order 1 against order 2 gives -1, so this record sorts first whatever the wait
        // times are.
        int result = this.order - buss.getOrder();
        if (result == 0) {
            // Reached only when the orders are equal; example: a waittime of 120 against 60 gives
            // 60, so the other record, with the shorter wait, sorts first.
            result = this.waittime - buss.getWaittime();
        }
        return result;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public int getBusDataType() {
        return this.busDataType;
    }

    public String getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    public int getBusNum() {
        return this.busNum;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public Long getCityCode() {
        return cityCode;
    }

    public Long getCurrStationCode() {
        return this.currStationCode;
    }

    public String getCurrStationName() {
        return this.currStationName;
    }

    public int getCurrStationSeq() {
        return currStationSeq;
    }

    public String getDirection() {
        return direction;
    }

    public double getDistance() {
        return this.distance;
    }

    /**
     * 车机号码
     * @return
     */
    public int getEid() {
        return eid;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public int getGoBackType() {
        return this.goBackType;
    }

    public int getId() {
        return this.id;
    }

    public int getIsOpen() {
        return this.isOpen;
    }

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

    public int getLoadType() {
        return this.LoadType;
    }

    public String getNextContent() {
        return this.nextContent;
    }

    public int getNextStatus() {
        return this.nextStatus;
    }

    public String getNextTitle() {
        return this.nextTitle;
    }

    public int getOrder() {
        return this.order;
    }

    public double getPrice() {
        return this.price;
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

    public String getStartStation() {
        return this.startStation;
    }

    public String getStationCode() {
        return this.stationCode;
    }

    public String getStationName() {
        return this.stationName;
    }

    public int getStationSeq() {
        return stationSeq;
    }

    public int getStationstate() {
        return stationstate;
    }

    public double getSurplusStationCount() {
        return surplusStationCount;
    }

    public int getTotalBus() {
        return this.totalBus;
    }

    public int getWaittime() {
        return waittime;
    }

    public int getWarn() {
        return warn;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBusDataType(int busDataType) {
        this.busDataType = busDataType;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setBusNum(int busNum) {
        this.busNum = busNum;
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

    public void setCurrStationName(String currStationName) {
        this.currStationName = currStationName;
    }

    public void setCurrStationSeq(int currStationSeq) {
        this.currStationSeq = currStationSeq;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGoBackType(int goBackType) {
        this.goBackType = goBackType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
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

    public void setLoadType(int loadType) {
        this.LoadType = loadType;
    }

    public void setNextContent(String nextContent) {
        this.nextContent = nextContent;
    }

    public void setNextStatus(int nextStatus) {
        this.nextStatus = nextStatus;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    /**
     * Changing order while the record sits in a sorted set or map leaves it in the wrong position,
     * so remove it, update it, then reinsert it.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationSeq(int stationSeq) {
        this.stationSeq = stationSeq;
    }

    public void setStationstate(int stationstate) {
        this.stationstate = stationstate;
    }

    public void setSurplusStationCount(double surplusStationCount) {
        this.surplusStationCount = surplusStationCount;
    }

    public void setTotalBus(int totalBus) {
        this.totalBus = totalBus;
    }

    /**
     * The same caution as setOrder applies, since waittime is the second compareTo key.
     */
    public void setWaittime(int waittime) {
        this.waittime = waittime;
    }

    public void setWarn(int warn) {
        this.warn = warn;
    }


}
