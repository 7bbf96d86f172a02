/*
 * Main-thread handler for the messages the refresh thread posts. It either updates the countdown
 * display or reloads real-time buses for the current route, and it ignores all messages once the
 * activity is destroyed.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.LogUtil;

class RtBusRefreshHandler extends Handler{
	
	final AbstractRouteSetBusDetailActivity1 activity;
	
	RtBusRefreshHandler(AbstractRouteSetBusDetailActivity1 activity){
        this.activity = activity;
    }
	
	@Override
	public void handleMessage(Message msg)
    {
		try{	    
		    if (!activity.isDestroy)
		    {
		        int message = msg.what;
		        // 10: countdown tick, otherwise reload real-time buses
		        if (message == 10) {
		            activity.setRTBusRefreshTimeVal(msg.arg1);
		        }else{
		            activity.setRTBusRefreshTimeVal(0);
		            int arg1 = msg.arg1;
		            // A what of 1 means refresh the current station (flag true); any other code
		            // except 10, such as 3, passes false. arg1 carries the search type, and the
		            // countdown is reset to 0 first.
		            boolean flag = true;
		            if (message != 1)
		            	flag = false;
		            activity.searchLineRTBus(activity.currCKRoute, flag, arg1);
		        }
		    }
        }catch (Exception e){
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
