/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 *
 * The map of one MapView: it keeps its overlays in a list (in the order added), the info window
 * shown, the map status (centre, zoom, rotation) and the listeners. MapView draws the overlays
 * with a plain Web Mercator projection and hands taps back here, where they go to the marker,
 * info window or map click listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;
	private static final double EARTH_RADIUS = 6378137.0;

	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f, 0f);
	private boolean buildingsEnabled = true;
	private boolean loaded;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		invalidate();
	}

	/** Takes every overlay and the info window off the map. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
		invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		this.infoWindow = window;
		invalidate();
	}

	public void hideInfoWindow() {
		this.infoWindow = null;
		invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			status = update.apply(status, mapView.getWidth(), mapView.getHeight(), density());
			invalidate();
		}
	}

	/** The stand-in does not animate: the new status holds at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setBuildingsEnabled(boolean enabled) {
		this.buildingsEnabled = enabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.mapLoadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	/** Called once by the MapView when it is first shown. */
	void notifyLoaded() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedCallback != null) {
				mapLoadedCallback.onMapLoaded();
			}
		}
	}

	void invalidate() {
		mapView.invalidate();
	}

	private float density() {
		return mapView.getResources().getDisplayMetrics().density;
	}

	// ---- projection: Web Mercator, 2^(18 - zoom) metres per dp ----

	private static double mercatorX(double lng) {
		return EARTH_RADIUS * Math.toRadians(lng);
	}

	private static double mercatorY(double lat) {
		double clamped = Math.max(-85.0, Math.min(85.0, lat));
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
	}

	private double metresPerPixel() {
		return Math.pow(2, 18 - status.zoom) / density();
	}

	/** Screen position of a point, relative to the map view's top left. */
	PointF toScreen(LatLng point) {
		double mpp = metresPerPixel();
		float x = (float) ((mercatorX(point.longitude) - mercatorX(status.target.longitude)) / mpp + mapView.getWidth() / 2.0);
		float y = (float) ((mercatorY(status.target.latitude) - mercatorY(point.latitude)) / mpp + mapView.getHeight() / 2.0);
		return new PointF(x, y);
	}

	/** The point under a screen position. */
	LatLng fromScreen(float x, float y) {
		double mpp = metresPerPixel();
		double mx = mercatorX(status.target.longitude) + (x - mapView.getWidth() / 2.0) * mpp;
		double my = mercatorY(status.target.latitude) - (y - mapView.getHeight() / 2.0) * mpp;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / EARTH_RADIUS)) - Math.PI / 2);
		double lng = Math.toDegrees(mx / EARTH_RADIUS);
		return new LatLng(lat, lng);
	}

	/** Length in pixels of a distance in metres at a latitude. */
	float metresToPixels(double metres, double latitude) {
		return (float) (metres / Math.cos(Math.toRadians(latitude)) / metresPerPixel());
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	/** The zoom at which the bounds fill a map of the given size, or fallback when that is unknown. */
	static float zoomToFit(LatLngBounds bounds, int width, int height, float density, float fallback) {
		double spanX = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
		double spanY = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
		if (width <= 0 || height <= 0 || (spanX == 0 && spanY == 0)) {
			return fallback;
		}
		double metresPerDp = Math.max(spanX / width, spanY / height) * density;
		return clampZoom((float) (18 - Math.log(metresPerDp) / Math.log(2)));
	}

	// ---- taps ----

	/** Screen box of a marker's image, or null when it has none. */
	float[] markerBox(Marker marker) {
		BitmapDescriptor icon = marker.shownIcon();
		Bitmap bitmap = icon == null ? null : icon.getBitmap();
		if (bitmap == null || marker.position == null) {
			return null;
		}
		PointF p = toScreen(marker.position);
		float left = p.x - bitmap.getWidth() * marker.anchorX;
		float top = p.y - bitmap.getHeight() * marker.anchorY;
		return new float[] { left, top, left + bitmap.getWidth(), top + bitmap.getHeight() };
	}

	/** Screen box of the info window's image, or null when none is shown. */
	float[] infoWindowBox() {
		Bitmap bitmap = infoWindow == null || infoWindow.bitmap == null ? null : infoWindow.bitmap.getBitmap();
		if (bitmap == null || infoWindow.position == null) {
			return null;
		}
		PointF p = toScreen(infoWindow.position);
		float left = p.x - bitmap.getWidth() / 2f;
		float top = p.y - bitmap.getHeight() + infoWindow.yOffset;
		return new float[] { left, top, left + bitmap.getWidth(), top + bitmap.getHeight() };
	}

	private static boolean inside(float[] box, float x, float y) {
		return box != null && x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
	}

	/** A tap at a screen position: the info window first, then the top marker, else the map. */
	void handleTap(float x, float y) {
		if (inside(infoWindowBox(), x, y)) {
			if (infoWindow.listener != null) {
				infoWindow.listener.onInfoWindowClick();
			}
			return;
		}
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && inside(markerBox((Marker) overlay), x, y)
					&& (hit == null || overlay.zIndex >= hit.zIndex)) {
				hit = (Marker) overlay;
			}
		}
		if (hit != null) {
			if (markerClickListener != null) {
				markerClickListener.onMarkerClick(hit);
			}
			return;
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}
}
