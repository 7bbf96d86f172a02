/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapPoi), which no registry serves. The app
 * only receives one in OnMapClickListener.onMapPoiClick and reads nothing from it; the stand-in
 * map shows no places of interest, so none is ever made.
 */
package com.baidu.mapapi.map;

public class MapPoi {

	MapPoi() {
	}
}
