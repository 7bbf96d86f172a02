/*
 * Stand-in for the Baidu mobads (ads) SDK (com.baidu.mobads.SplashAdListener), which no registry
 * serves. Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mobads;

public interface SplashAdListener {

	void onAdPresent();

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdClick();
}
