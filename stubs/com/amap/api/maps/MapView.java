/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.MapView), which no registry serves.
 * Written from the app's callers: only the members that the app uses. A plain FrameLayout that
 * holds an AMap; no tiles are drawn (map rendering is not rebuilt). Dragging it moves the map's
 * centre, as on the real map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap map = new AMap();
	private float lastX;
	private float lastY;
	private boolean dragged;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFEFEBE3);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEFEBE3);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xFFEFEBE3);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.setOnCameraChangeListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			if (dx != 0 || dy != 0) {
				map.pan(dx, dy, getResources().getDisplayMetrics().density);
				dragged = true;
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged) {
				map.panFinished();
			}
			dragged = false;
			return true;
		default:
			return true;
		}
	}
}
