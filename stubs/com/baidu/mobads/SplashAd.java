/*
 * Stand-in for the Baidu mobads (ads) SDK (com.baidu.mobads.SplashAd), which no registry serves.
 * Written from the app's callers: only the members that the app uses. Ad services are not rebuilt:
 * no splash ad is shown, and the listener hears on the main thread that none could be had.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

	public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
			boolean canClick) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onAdFailed(AdView.NO_AD);
				}
			});
		}
	}
}
