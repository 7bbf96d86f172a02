/*
 * Stand-in for the Baidu mobads (ads) SDK (com.baidu.mobads.AdViewListener), which no registry
 * serves. Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdSwitch();
}
