/*
 * Sets up the reminder-setting list for a bus route: builds a StationNotifySetBusAdapter from the
 * inherited route, stations and reminder stations, attaches it, then scrolls to its start.
 */
package com.bravavex.app.ui.alert;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.station.StationNotifySetBusAdapter;
import com.bravavex.app.ui.base.BaseActivity;

public class StationNotifyBusHelp extends AbstractStationNotifySetHelp {

    public StationNotifyBusHelp(Context context, BaseActivity activity, BaseApplication baseApplication) {
        super(context, activity, baseApplication);
    }
    
    @Override
     public void initListAdapter(){
         sListAdapter = new StationNotifySetBusAdapter(this, activity, baseApplication, trafficWay, getStationList(),
                 currRoute.getTransferFlag());
         sListAdapter.initStations(currRoute.getTransferFlag(), "", "", getNoticeStationList());
         sListAdapter.setStartEndIndex(currRoute.getTransStartSeq(), currRoute.getTransEndSeq());
         sListView.setAdapter(sListAdapter);
         
         // Selection is set after the adapter is attached and given the route's transfer start and
         // end sequences, so the list opens at the adapter's start index.
         sListView.setSelection(sListAdapter.getStartIndex());
     }
}
