/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult), which no
 * registry serves. The app only receives one in OnGeocodeSearchListener and reads nothing from it;
 * the stand-in never geocodes names.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

	GeocodeResult() {
	}
}
