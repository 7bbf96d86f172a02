/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.CameraPosition), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.amap.api.maps.model;

public class CameraPosition {
}
