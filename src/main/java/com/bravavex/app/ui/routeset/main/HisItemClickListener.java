/*
 * Handles a tap on a history row by reading the place at that position from the list's adapter and
 * passing it to the activity's back, which saves it and closes the screen.
 */
package com.bravavex.app.ui.routeset.main;

import android.view.View;
import android.widget.AdapterView;

import com.bravavex.app.adapter.history.DestinationHisAdapter;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.LogUtil;

class HisItemClickListener implements AdapterView.OnItemClickListener{
    
    private final RouteSetMainDestinationActivity activity;
    
    HisItemClickListener(RouteSetMainDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v0, int position,long rowid) {
        try
        {
            // The cast expects the list's adapter to be a DestinationHisAdapter; a failed cast or
            // lookup is caught and logged, so the tap then does nothing.
            final PoiInfo poi = ((DestinationHisAdapter)parent.getAdapter()).getPoi(position);
            
            activity.back(poi);
        }
        catch (Exception e)
        {
            LogUtil.logError("RouteSetMainDestinationActivity", "", e);
        }
    }
    
}
