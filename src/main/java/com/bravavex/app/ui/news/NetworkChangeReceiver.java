/*
 * Keeps the news list's network banner in step with connectivity broadcasts. On each broadcast it
 * stores availability in the static BaseApplication.isNetworkAvailable flag and sets the
 * visibility of the owning NewsArticleActivity's newsNetView, reading that activity's
 * package-private fields. It follows the same rules as NewsArticleActivity.resetNewInfo.
 */
package com.bravavex.app.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.util.LogUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	private final NewsArticleActivity activity;
	
	public NetworkChangeReceiver(NewsArticleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
			BaseApplication.isNetworkAvailable = isNetworkAvailable;
			if (isNetworkAvailable) {
				
				// When connected, the banner shows only if the type is not 1, the list has at
				// least one item and the user has not closed it; otherwise it is hidden.
				int type=NetworkUtil.getNetworkType(activity);
				if(type==1){
					activity.newsNetView.setVisibility(View.GONE);
				}else{
					if(activity.newsHelp.getAdapterItemCount()>0 && !activity.isClose){
						activity.newsNetView.setVisibility(View.VISIBLE);
					}else{
						activity.newsNetView.setVisibility(View.GONE);
					}
				}
			} else {
				activity.newsNetView.setVisibility(View.GONE);
				// Unlike resetNewInfo, the offline branch also shows a toast.
				ToastUtil.showToast(activity, activity.getString(R.string.network_not_connected));
			}
		} catch (Exception e) {
			LogUtil.logError("AdvertShowActivity", "", e);
		}
	}

}
