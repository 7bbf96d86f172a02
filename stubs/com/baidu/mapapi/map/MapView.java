/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 *
 * A plain FrameLayout that holds a BaiduMap. Its children stand where the SDK puts its own:
 * 0 the map surface, 1 the logo (ImageView), 2 the zoom buttons, 3 the scale bar;
 * the app finds and hides them by index. It draws the map's overlays over a plain background (no
 * tiles: map rendering is not rebuilt), reports the map loaded once it is first attached, and
 * passes taps to the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the SDK's MapView, this stub draws no map tiles, only the overlays over a flat
 * background, and it handles no drag or pinch gestures: a tap is its only touch input.
 */
public class MapView extends FrameLayout {

	private static boolean customMapEnabled;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View scaleView;
	private LinearLayout zoomControls;
	private float downX;
	private float downY;
	private boolean tapping;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		setBackgroundColor(0xFFEFEBE3);
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView logo = new ImageView(context);
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM | android.view.Gravity.LEFT));
		zoomControls = new LinearLayout(context);
		zoomControls.addView(zoomButton(context, "+", 1));
		zoomControls.addView(zoomButton(context, "-", -1));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT));
		// The scale bar is an empty view that draws nothing, unlike the SDK's, which shows the
		// map's scale.
		scaleView = new View(context);
		addView(scaleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.TOP | android.view.Gravity.LEFT));
	}

	private Button zoomButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
			}
		});
		return button;
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Custom map styles: kept, the stand-in has one plain style. */
	public static void setMapCustomEnable(boolean enable) {
		// Only stores the flag, which nothing in this stub reads; the SDK's call turns custom map
		// styles on.
		customMapEnabled = enable;
	}

	public void showScaleControl(boolean show) {
		scaleView.setVisibility(show ? VISIBLE : GONE);
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Empty here, while the SDK's MapView pauses and resumes its map rendering through onResume
	 * and onPause.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The map counts as loaded one posted message after attachment, since there are no tiles
		// to wait for.
		post(new Runnable() {
			@Override
			public void run() {
				map.notifyLoaded();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tapping = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				map.handleTap(event.getX(), event.getY());
			}
			tapping = false;
			return true;
		default:
			tapping = false;
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex < b.zIndex ? -1 : a.zIndex == b.zIndex ? 0 : 1;
			}
		});
		for (Overlay overlay : sorted) {
			if (overlay instanceof Marker) {
				drawMarker(canvas, (Marker) overlay);
			} else if (overlay instanceof Polyline) {
				drawPolyline(canvas, (Polyline) overlay);
			} else if (overlay.options instanceof CircleOptions) {
				CircleOptions circle = (CircleOptions) overlay.options;
				PointF c = map.toScreen(circle.center);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(circle.fillColor);
				canvas.drawCircle(c.x, c.y, map.metresToPixels(circle.radius, circle.center.latitude), paint);
			} else if (overlay.options instanceof TextOptions) {
				TextOptions text = (TextOptions) overlay.options;
				PointF p = map.toScreen(text.position);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(text.fontColor);
				paint.setTextSize(text.fontSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text.text, p.x, p.y, paint);
			}
		}
		float[] box = map.infoWindowBox();
		if (box != null) {
			Bitmap window = map.infoWindow.bitmap.getBitmap();
			canvas.drawBitmap(window, null, new RectF(box[0], box[1], box[0] + window.getWidth(), box[1] + window.getHeight()), null);
		}
	}

	private void drawMarker(Canvas canvas, Marker marker) {
		float[] box = map.markerBox(marker);
		if (box != null) {
			Bitmap bitmap = marker.shownIcon().getBitmap();
			// drawn into its box, which may lie partly outside the canvas (a capture of the screen)
			canvas.drawBitmap(bitmap, null, new RectF(box[0], box[1], box[0] + bitmap.getWidth(), box[1] + bitmap.getHeight()), null);
		}
	}

	private void drawPolyline(Canvas canvas, Polyline polyline) {
		Path path = new Path();
		boolean first = true;
		for (LatLng point : polyline.points) {
			PointF p = map.toScreen(point);
			if (first) {
				path.moveTo(p.x, p.y);
				first = false;
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(polyline.width);
		paint.setColor(polyline.color == 0 ? Color.BLACK : polyline.color);
		canvas.drawPath(path, paint);
	}
}
