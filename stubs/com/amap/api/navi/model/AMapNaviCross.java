/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviCross), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.amap.api.navi.model;

public class AMapNaviCross {
}
