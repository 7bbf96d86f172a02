/*
 * Stand-in for the Baidu map SDK's overlay helper (com.baidu.mapapi.overlayutil.OverlayManager),
 * which no registry serves. Written from the app's callers: only the members that the app uses.
 * A subclass supplies its overlay options; the manager adds them to its map, takes them off again
 * and moves the map so that they all show.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

	protected BaiduMap mBaiduMap;
	private final List<Overlay> overlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	/** The options of the overlays that this manager shows. */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** Replaces the overlays that this manager added before with those of getOverlayOptions(). */
	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				overlayList.add(mBaiduMap.addOverlay(option));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlayList) {
			overlay.remove();
		}
		overlayList.clear();
	}

	/** Moves the map so that every marker and polyline point of this manager shows. */
	public void zoomToSpan() {
		if (mBaiduMap == null || overlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : overlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
				}
			}
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}
}
