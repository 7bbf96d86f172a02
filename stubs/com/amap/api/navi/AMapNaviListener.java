/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviListener), which no registry
 * serves. Written from the app's callers: the callbacks that the app's listeners implement.
 */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Callbacks through which the navigator reports to the app; the stub AMapNavi only ever calls
 * onCalculateRouteSuccess and onStartNavi, on the main thread, whereas the AMap SDK also reports
 * position, guidance text and arrival through the others.
 */
public interface AMapNaviListener {

	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onStartNavi(int naviType);

	void onTrafficStatusUpdate();

	void onLocationChange(AMapNaviLocation location);

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onArriveDestination();

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorCode);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onArrivedWayPoint(int wayPointIndex);

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdated(AMapNaviInfo naviInfo);

	void onNaviInfoUpdate(NaviInfo naviInfo);

	void OnUpdateTrafficFacility(TrafficFacilityInfo info);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

	void showCross(AMapNaviCross cross);

	void hideCross();

	void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

	void hideLaneInfo();

	void onCalculateMultipleRoutesSuccess(int[] routeIds);

	void notifyParallelRoad(int parallelRoadType);

	void updateAimlessModeStatistics(AimLessModeStat stat);

	void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);
}
