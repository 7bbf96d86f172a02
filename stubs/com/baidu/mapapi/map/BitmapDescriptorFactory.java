/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory), which no registry
 * serves. Written from the app's callers: only the members that the app uses. Views are measured,
 * laid out and drawn into a bitmap as they are at the call; resources are decoded with the context
 * given to SDKInitializer.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Context context = SDKInitializer.getContext();
		Bitmap bitmap = context == null ? null : BitmapFactory.decodeResource(context.getResources(), resourceId);
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}
}
