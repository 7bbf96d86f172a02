/*
 * Background task that fetches the bus detail for one route and direction, for the current user
 * and city. It then hands the detail to the activity on the UI thread. A failed fetch yields null,
 * which onPostExecute ignores, so the activity keeps its previous busDetail.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.AsyncTask;

import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.LogUtil;

class RouteSetBusDetailActivity1$BusDetailTask extends AsyncTask<Void, Integer, BusDetail>
{

    public RouteSetBusDetailActivity1$BusDetailTask(RouteSetBusDetailActivity1 activity, RouteDetail routeDetail)
    {
        super();
        this.activity = activity;
        this.routeDetail = routeDetail;
    }

    @Override
    protected BusDetail doInBackground(Void params[])
    {
        BusDetail result;
        try
        {
            String userId = activity.baseApplication.getUserInfo().getUserId();
            Long routeCode = routeDetail.getCode();
            int goBackType = routeDetail.getGoBackType();
            result = activity.getVehicleEvaluateServer().getBusDetail(userId, activity.cityCode, routeCode, goBackType);
        }
        catch(Exception e)
        {
            LogUtil.logError("RouteSetBusDetailActivity1", "", e);
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(BusDetail result)
    {
        super.onPostExecute(result);
        try
        {
            // Both the field and the view are updated only while the activity is alive, and the
            // field is set before setBusDetail is called.
            if(!activity.isDestroy && result != null)
            {
                activity.busDetail = result;
                activity.setBusDetail(result);
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("RouteSetBusDetailActivity1", "", e);
        }
    }

    final RouteSetBusDetailActivity1 activity;
    private RouteDetail routeDetail;
}
