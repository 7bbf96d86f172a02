/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewListener), which no registry
 * serves. Written from the app's callers: the callbacks that the app implements.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviSetting();

	void onNaviCancel();

	boolean onNaviBackClick();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLock);

	void onNaviViewLoaded();
}
