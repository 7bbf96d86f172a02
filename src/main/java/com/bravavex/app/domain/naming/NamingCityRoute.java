/*
 * Describes a route entry for a city as a mutable bean extending Entity. It holds city and route
 * codes, a name, a route count and integer flags, with a plain getter and setter for each field
 * and no logic.
 */
package com.bravavex.app.domain.naming;

import com.bravavex.app.domain.Entity;

/**
 * 城市路线
 */
public class NamingCityRoute extends Entity {

    /**
     * Serialization version id: if instances are serialized, changing it breaks reading ones
     * written under the old value.
     */
    private static final long serialVersionUID = -9124045979438111546L;

    /**
     * cityCode and routeCode are boxed Long and may be null. openFlag, routeCount, status and type
     * are ints that start at 0, so an unset flag reads the same as an explicit 0.
     */
    private Long cityCode;
    private String name;
    private int openFlag;
    private String resource;
    private Long routeCode;
    private int routeCount;
    private int status;
    private int type;

    public Long getCityCode() {
        return cityCode;
    }

    public String getName() {
        return name;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public String getResource() {
        return resource;
    }

    public Long getRouteCode() {
        return routeCode;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setCityCode(Long cityCode) {
        this.cityCode = cityCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRouteCode(Long routeCode) {
        this.routeCode = routeCode;
    }

    public void setRouteCount(int routeCount) {
        this.routeCount = routeCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
