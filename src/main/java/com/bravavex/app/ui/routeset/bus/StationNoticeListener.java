/*
 * Result listener that pushes the station notices for the current route into both station
 * adapters, the map adapter and the portrait adapter.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;

import java.util.List;

class StationNoticeListener implements ResultListener<List<StationNoticeDetail>>
{
    final AbstractRouteSetBusDetailActivity1 activity;

    StationNoticeListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCode, int resultCode, List<StationNoticeDetail> noticeList)
    {
        // An empty list or a destroyed activity leaves the adapters' existing notices untouched.
        if (CollectionUtils.isEmpty(noticeList) || activity.isDestroy)
            return;
        // Each adapter that exists gets its own list built by getCurrRouteNoticeStationList; a
        // null adapter is skipped.
        if (activity.mapStationAdapter != null)
            activity.mapStationAdapter.setStationNotices(activity.getCurrRouteNoticeStationList(noticeList));
        if (activity.stationProtaitAdapter != null)
            activity.stationProtaitAdapter.setStationNotices(activity.getCurrRouteNoticeStationList(noticeList));
    }
}
