/*
 * Abstract list-screen helper that passes its context, activity, application, image loader and
 * list view to the parent class unchanged.
 */
package com.bravavex.app.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

public abstract class AbstactShareLocationHelp extends AbstactXListViewUIHelp{

	public AbstactShareLocationHelp(Context ctx, Activity activity,
			BaseApplication appContext, AsyncSmallImageLoader asyncSmallImageLoader,
			XListView listView) {
		super(ctx, activity, appContext, asyncSmallImageLoader, listView);
	}

	/**
	 * Subclasses take activity results as a request code, a result code and intent data.
	 */
	public abstract void onActivityResultBack(int requestCode,int resultCode,Intent data);

}
