/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult), which no registry serves.
 * The app only receives one in OnRouteSearchListener and reads nothing from it; the app asks only
 * for bus routes, so the stand-in never makes one.
 */
package com.amap.api.services.route;

public class DriveRouteResult {

	DriveRouteResult() {
	}
}
