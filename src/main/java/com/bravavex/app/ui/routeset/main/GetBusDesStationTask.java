/*
 * Loads the saved destination history for the activity's user and city on a background executor,
 * then hands the rows to the activity's history adapter on the UI thread. Errors in either step
 * are only logged and leave the list as it was.
 */
package com.bravavex.app.ui.routeset.main;

import android.os.AsyncTask;

import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 查询历史汇总
 */
class GetBusDesStationTask extends AsyncTask<Void, Void, List<PoiInfo>> {
    
    private final RouteSetMainDestinationActivity activity;
    
    GetBusDesStationTask(RouteSetMainDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<PoiInfo> doInBackground(Void... params)
    {
        List<PoiInfo> hiss = null;

        try
        {
            // Reads userId and cityCode from the activity fields that init assigns just before it
            // starts this task.
            hiss = activity.getDestinationDao().queryHistory(activity.userId, activity.cityCode);
        }
        catch (Exception e)
        {
            // On failure hiss stays null, which onPostExecute treats the same as an empty history.
            LogUtil.logError("RouteSetMainDestinationActivity", "", e);
        }
        return hiss;
    }
    
    @Override
    protected void onPostExecute(List<PoiInfo> hiss)
    {
        super.onPostExecute(hiss);

        try
        {
            // A null or empty result keeps whatever the adapter already shows; the list is
            // refreshed only when rows came back.
            if(activity.hisAdapter != null && !CollectionUtils.isEmpty(hiss)){

                activity.hisAdapter.setPois(hiss);
                activity.hisAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            LogUtil.logError("RouteSetMainDestinationActivity", "", e);
        }
    }
}
