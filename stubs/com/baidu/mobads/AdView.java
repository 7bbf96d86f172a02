/*
 * Stand-in for the Baidu mobads (ads) SDK (com.baidu.mobads.AdView), which no registry serves.
 * Written from the app's callers: only the members that the app uses. Ad services are not rebuilt:
 * the banner stays empty, and once it is shown its listener hears that no ad could be had.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	static final String NO_AD = "no ad service";

	private AdViewListener listener;
	private boolean destroyed;

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onAdFailed(NO_AD);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
