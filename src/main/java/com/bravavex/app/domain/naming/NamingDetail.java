/*
 * Holds one naming entry as a mutable bean extending Entity: its audit state, display content,
 * time window, reward coin and ordering key. Besides scalar fields it carries two maps: images,
 * keyed by Integer, and routes, mapping a String key to a list of strings. Getters return and
 * setters store these map references directly, so changes made through either side show up in the
 * other.
 */
package com.bravavex.app.domain.naming;

import com.bravavex.app.domain.Entity;

import java.util.List;
import java.util.Map;

/**
 * 命名详情
 *
 */
public class NamingDetail extends Entity {

    /**
     * Serialization version id: if instances are serialized, changing it makes ones written under
     * the old id fail to deserialize.
     */
    private static final long serialVersionUID = -7020388328529894056L;

    private String auditOpinion;
    private int auditStatus;
    /**
     * auditTime, createTime, endTime, id, sortVal and startTime are boxed Long and null until set.
     * The class does not compare startTime with endTime.
     */
    private Long auditTime;
    private int coin;
    private String content;
    private int contentType;
    private Long createTime;
    private Long endTime;
    private Long id;
    /**
     * images is null until setImages is called, so callers reading it must handle null.
     */
    private Map<Integer, String> images;
    private int routeCount;
    /**
     * routeCount is a separate int set on its own. Nothing here keeps it equal to the number of
     * entries in routes.
     */
    private Map<String, List<String>> routes;
    private int showType;
    private Long sortVal;
    private Long startTime;
    private String title;
    private String url;
    private String userId;

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public Long getAuditTime() {
        return auditTime;
    }

    public int getCoin() {
        return coin;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the live map, not a copy, so modifying the result modifies this object.
     */
    public Map<Integer, String> getImages() {
        return images;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public Map<String, List<String>> getRoutes() {
        return routes;
    }

    public int getShowType() {
        return showType;
    }

    public Long getSortVal() {
        return sortVal;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAuditTime(Long auditTime) {
        this.auditTime = auditTime;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it are visible through
     * getImages.
     */
    public void setImages(Map<Integer, String> images) {
        this.images = images;
    }

    public void setRouteCount(int routeCount) {
        this.routeCount = routeCount;
    }

    /**
     * Stores the caller's map and its inner lists by reference, so changes to either after this
     * call show up through getRoutes.
     */
    public void setRoutes(Map<String, List<String>> routes) {
        this.routes = routes;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSortVal(Long sortVal) {
        this.sortVal = sortVal;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
