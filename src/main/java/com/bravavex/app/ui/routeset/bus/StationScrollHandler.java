/*
 * Handler that scrolls the station list toward the station index carried in msg.what. Errors are
 * logged.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.LogUtil;

/**
 * stationiHListView
 */
class StationScrollHandler extends Handler{
	
	final AbstractRouteSetBusDetailActivity1 activity;
	
	StationScrollHandler(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }
	
	@Override
	public void handleMessage(Message msg)
    {
        try{
        	// Example: index 10 with 5 visible children gives 10 + 3 - 5 = 8. Any result below 1
        	// is raised to 1, so position 0 is never selected.
        	int maxPosition = msg.what + 3 - activity.stationiHListView.getChildCount();
            if (maxPosition < 1)
            	maxPosition = 1;
        	activity.stationiHListView.setSelection(maxPosition);
        }catch (Exception e){
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
