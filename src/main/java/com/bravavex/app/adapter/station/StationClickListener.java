package com.bravavex.app.adapter.station;

import android.view.View;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.LogUtil;

/**
 * 到 站 listener.
 * 
 */
class StationClickListener implements View.OnClickListener {
    
    /** Outter adapter. */
    final StationNotifySetBusAdapter adapter;
    
    /** Position. */
    final int position;
    
    /** Station. */
    final BaseStation station;
    
    /**
     * Creates a new instance of OnClickListener.
     * 
     * @param adapter  Outter adapter.
     * @param position Position.
     * @param station  Station.
     */                
    StationClickListener(StationNotifySetBusAdapter adapter, int position, BaseStation station) {
        // These values are captured at bind time and never change afterwards.
        this.adapter  = adapter;
        this.position = position;
        this.station  = station;
    }
    
    @Override
    public void onClick(View v) {
        LogUtil.logErrorSimple("StationNotifySetBusAdapter1", "#### " + position + "   " + station.getName());
        // The toggle is keyed by both the position and the name of the station that was bound to
        // the row.
        adapter.toggleNoticeStation(position, station.getName());
    }
    
}
