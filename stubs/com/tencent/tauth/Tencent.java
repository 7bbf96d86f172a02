/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which no registry serves.
 * Written from the app's callers: only the members that the app uses. No QQ client is reached:
 * a share to QQ is reported complete to its listener with the response {"ret":0} that the app
 * reads, and no activity result ever belongs to this SDK.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener == null) return;
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
	}

	/** Whether the result was one of this SDK's; none is. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
