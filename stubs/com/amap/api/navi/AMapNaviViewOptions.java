/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewOptions), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The options are
 * kept; the stand-in navigation view has none of the things they switch.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {

	boolean settingMenuEnabled;
	boolean naviNight;
	boolean reCalculateRouteForYaw;
	boolean reCalculateRouteForTrafficJam;
	boolean trafficInfoUpdateEnabled;
	boolean cameraInfoUpdateEnabled;
	boolean screenAlwaysBright;
	int naviViewTopic;

	public void setSettingMenuEnabled(boolean enabled) {
		this.settingMenuEnabled = enabled;
	}

	public void setNaviNight(boolean night) {
		this.naviNight = night;
	}

	public void setReCalculateRouteForYaw(boolean enabled) {
		this.reCalculateRouteForYaw = enabled;
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
		this.reCalculateRouteForTrafficJam = enabled;
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		this.trafficInfoUpdateEnabled = enabled;
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		this.cameraInfoUpdateEnabled = enabled;
	}

	public void setScreenAlwaysBright(boolean enabled) {
		this.screenAlwaysBright = enabled;
	}

	public void setNaviViewTopic(int topic) {
		this.naviViewTopic = topic;
	}
}
