/*
 * Stand-in for the AMap navigation SDK (com.autonavi.tbt.TrafficFacilityInfo), which no registry
 * serves. The app only receives one in an AMapNaviListener callback and reads nothing from it; the
 * stand-in navigator never sends one.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {

	TrafficFacilityInfo() {
	}
}
