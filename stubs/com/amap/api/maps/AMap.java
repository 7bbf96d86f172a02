/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.AMap), which no registry serves.
 * Written from the app's callers: only the members that the app uses. It keeps the camera of its
 * MapView; each camera move (by moveCamera or by dragging the view) is told to the camera change
 * listener on the main thread, as the SDK does.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private static final double EARTH_RADIUS = 6378137.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
	private OnCameraChangeListener cameraChangeListener;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update == null) {
			return;
		}
		camera = update.apply(camera);
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(moved);
					cameraChangeListener.onCameraChangeFinish(moved);
				}
			}
		});
	}

	/** A drag of the view by dx, dy pixels moves the centre the other way (Web Mercator). */
	void pan(float dx, float dy, float density) {
		double metresPerPixel = Math.pow(2, 18 - camera.zoom) / density;
		double x = EARTH_RADIUS * Math.toRadians(camera.target.longitude) - dx * metresPerPixel;
		double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2))
				+ dy * metresPerPixel;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
		double lng = Math.toDegrees(x / EARTH_RADIUS);
		camera = new CameraPosition(new LatLng(lat, lng), camera.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	/** The end of a drag. */
	void panFinished() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}
}
