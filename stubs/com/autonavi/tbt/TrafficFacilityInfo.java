/*
 * Stand-in for the AMap navigation SDK (com.autonavi.tbt.TrafficFacilityInfo), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
