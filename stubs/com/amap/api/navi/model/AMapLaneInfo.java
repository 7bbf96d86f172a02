/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapLaneInfo), which no registry serves.
 * The app only receives one in an AMapNaviListener callback and reads nothing from it; the
 * stand-in navigator never sends one.
 */
package com.amap.api.navi.model;

public class AMapLaneInfo {

	AMapLaneInfo() {
	}
}
