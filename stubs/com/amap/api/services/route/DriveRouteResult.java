/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.amap.api.services.route;

public class DriveRouteResult {
}
