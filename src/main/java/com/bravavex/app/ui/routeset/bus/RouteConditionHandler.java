/*
 * Handler that searches route conditions for the activity's current route on any message, unless
 * the activity is destroyed. The message contents are ignored, and failures are logged.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.LogUtil;

/**
 * 路况信息
 */
class RouteConditionHandler extends Handler{
	
	final AbstractRouteSetBusDetailActivity1 activity;
	
	RouteConditionHandler(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }
	
	@Override
	public void handleMessage(Message msg)
    {
		try{
            if (!activity.isDestroy) {
                activity.searchRouteCondition(activity.currCKRoute);
            }
        }catch (Exception e){
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
