/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiItemDetail), which no
 * registry serves. The app only receives one in OnPoiSearchListener and reads nothing from it; the
 * stand-in search never looks up details.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {

	PoiItemDetail() {
	}
}
