/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviView), which no registry serves.
 * Written from the app's callers: only the members that the app uses. A plain FrameLayout (no
 * navigation map is drawn); once shown it tells its listener that it has loaded.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener listener;
	private AMapNaviViewOptions options = new AMapNaviViewOptions();

	public AMapNaviView(Context context) {
		super(context);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMapNaviView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		listener = null;
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		if (options != null) {
			this.options = options;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNaviViewLoaded();
				}
			}
		});
	}
}
