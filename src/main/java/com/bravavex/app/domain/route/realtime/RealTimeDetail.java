/*
 * Holds one real-time route entry as a mutable bean: user display data, text content, start and
 * end stations, route name and code, numeric counters, a sort value and a list of further entries
 * of the same type. Each of its seventeen instance fields has exactly one plain getter and one
 * plain setter, with no validation or derived values, so callers decide which fields are filled
 * in.
 */
package com.bravavex.app.domain.route.realtime;

import com.bravavex.app.domain.Entity;

import java.util.List;

/**
 * 功能 : 路线实时动态
 */

public class RealTimeDetail extends Entity {

    /**
     * Fixed serialization version, which Java serialization compares when reading instances back
     * as long as the hierarchy is Serializable, so keep it unchanged while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -828183227262499037L;
    private String headImg;
    private String nickName;
    private String content;
    private int goBackType;
    /**
     * Boxed Long, so an unset id reads as null, while primitive fields such as coin, count, time
     * and sortVal read as 0 until set.
     */
    private Long id;
    private int coin;
    private long time;
    private String startStation;
    private String endStation;
    private int count;
    private String userId;
    private String imageId;
    private String routeName;
    //线路编码
    private Long routeCode;
    private String roomId;
    /**
     * Only stored and returned; nothing in this class orders entries by it.
     */
    private long sortVal;

    /**
     * Self-referencing list, so one entry can carry nested entries of the same type; it stays null
     * until setRealTimeUserList is called.
     */
    private List<RealTimeDetail> realTimeUserList;

    public int getCoin() {
        return coin;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getEndStation() {
        return endStation;
    }

    public int getGoBackType() {
        return goBackType;
    }

    public String getHeadImg() {
        return headImg;
    }

    public Long getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public String getNickName() {
        return nickName;
    }

    public List<RealTimeDetail> getRealTimeUserList() {
        return realTimeUserList;
    }

    public String getRoomId() {
        return roomId;
    }

    public Long getRouteCode() {
        return routeCode;
    }

    public String getRouteName() {
        return routeName;
    }

    public long getSortVal() {
        return sortVal;
    }

    public String getStartStation() {
        return startStation;
    }

    public long getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setGoBackType(int goBackType) {
        this.goBackType = goBackType;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Stores the caller's list reference itself, and getRealTimeUserList returns that same
     * reference, so later changes made through either side appear in both.
     */
    public void setRealTimeUserList(List<RealTimeDetail> realTimeUserList) {
        this.realTimeUserList = realTimeUserList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRouteCode(Long routeCode) {
        this.routeCode = routeCode;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSortVal(long sortVal) {
        this.sortVal = sortVal;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
