/*
 * Holds one location record as a mutable bean with twenty-two fields, most of them text, including
 * every time-like value, plus several int codes and two nullable Double values, jingDu and weiDu.
 * Data enters only through setters and leaves through getters or through toString, which prints
 * every field on one line. No parsing, validation or conversion happens anywhere in the class.
 */
package com.bravavex.app.domain.rtbus;

import com.bravavex.app.domain.Entity;

public class RTDataLocation extends Entity {

    /**
     * sysTime, dateTime, heartTime, serverTime and expireDate are kept as raw strings with no
     * enforced format, so comparing them as times needs parsing elsewhere.
     */
    private String sysTime;

    private String userName;

    /**
     * Boxed Double, so it stays null until set, unlike the int fields, which start at 0.
     */
    private Double jingDu;

    private Double weiDu;

    private String dateTime;

    private String heartTime;

    private int su;

    private int status;

    private String hangXiang;

    private String simId;

    /**
     * An int here, so it defaults to 0 and can never be null.
     */
    private int userId;

    private String saleType;

    private int iconType;

    private String productType;

    private String expireDate;

    private String groupId;

    private String nextStation;

    private String curStation;

    /**
     * A String, unlike the int status fields, so its value is kept exactly as passed in.
     */
    private String curStationState;

    private String serverTime;

    /**
     * Held as an int, but toString wraps it in single quotes; for example, 5 prints as
     * sublinId='5'.
     */
    private int sublinId;

    private int serviceStatus;

    /**
     * getters and setters
     */
    public String getCurStation() {
        return curStation;
    }

    public String getCurStationState() {
        return curStationState;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHangXiang() {
        return hangXiang;
    }

    public String getHeartTime() {
        return heartTime;
    }

    public int getIconType() {
        return iconType;
    }

    /**
     * Returns the boxed value; unboxing it into a double throws NullPointerException when it was
     * never set.
     */
    public Double getJingDu() {
        return jingDu;
    }

    public String getNextStation() {
        return nextStation;
    }

    public String getProductType() {
        return productType;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getServerTime() {
        return serverTime;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public String getSimId() {
        return simId;
    }

    public int getStatus() {
        return status;
    }

    public int getSu() {
        return su;
    }

    public int getSublinId() {
        return sublinId;
    }

    public String getSysTime() {
        return sysTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Follows the same null rule as getJingDu.
     */
    public Double getWeiDu() {
        return weiDu;
    }

    public void setCurStation(String curStation) {
        this.curStation = curStation;
    }

    public void setCurStationState(String curStationState) {
        this.curStationState = curStationState;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHangXiang(String hangXiang) {
        this.hangXiang = hangXiang;
    }

    public void setHeartTime(String heartTime) {
        this.heartTime = heartTime;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    /**
     * Accepts null, which clears the value.
     */
    public void setJingDu(Double jingDu) {
        this.jingDu = jingDu;
    }

    public void setNextStation(String nextStation) {
        this.nextStation = nextStation;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSu(int su) {
        this.su = su;
    }

    public void setSublinId(int sublinId) {
        this.sublinId = sublinId;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeiDu(Double weiDu) {
        this.weiDu = weiDu;
    }

    /**
     * Builds one line listing every field in declaration order, except that serverTime follows
     * iconType; string concatenation prints null references as the text null, so an unset userName
     * gives userName='null'.
     */
    @Override
    public String toString() {
        // The quoted fields are userName, hangXiang, simId, saleType, productType, groupId,
        // nextStation, curStation, curStationState and sublinId; all the others are printed bare.
        return "RTDataLocation{" +
                "sysTime=" + sysTime +
                ", userName='" + userName + '\'' +
                ", jingDu=" + jingDu +
                ", weiDu=" + weiDu +
                ", dateTime=" + dateTime +
                ", heartTime=" + heartTime +
                ", su=" + su +
                ", status=" + status +
                ", hangXiang='" + hangXiang + '\'' +
                ", simId='" + simId + '\'' +
                ", userId=" + userId +
                ", saleType='" + saleType + '\'' +
                ", iconType=" + iconType +
                ", serverTime=" + serverTime +
                ", productType='" + productType + '\'' +
                ", expireDate=" + expireDate +
                ", groupId='" + groupId + '\'' +
                ", nextStation='" + nextStation + '\'' +
                ", curStation='" + curStation + '\'' +
                ", curStationState='" + curStationState + '\'' +
                ", sublinId='" + sublinId + '\'' +
                ", serviceStatus=" + serviceStatus +
                '}';
    }
}
