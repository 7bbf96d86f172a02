/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeAddress), which no
 * registry serves. Written from the app's callers: the address found for a point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
