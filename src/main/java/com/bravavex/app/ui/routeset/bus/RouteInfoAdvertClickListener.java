/*
 * Close handler for the route info advert. It hides the info layout first, then acts on the
 * advert's data type, and logs any exception.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

import com.bravavex.app.route.task.CloseRouteLineExplainTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

class RouteInfoAdvertClickListener
    implements android.view.View.OnClickListener
{
    final AbstractRouteSetBusDetailActivity1 activity;

    RouteInfoAdvertClickListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.routeInfoLayout.setVisibility(View.GONE);
        try
        {
            // Type 1 drops the info advert and runs a task on the shared executor to close the
            // line explanation. Type 2 records advert time with flags 0, 1, where the direct
            // advert click uses 1, 0. Type 3 only drops the info advert. Other types do nothing.
            if (activity.routeAdvert.getDataType() == 1)
            {
                activity.routeInfoAdvert = null;
                (new CloseRouteLineExplainTask(activity, activity.baseApplication, activity.routeAdvert)).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
            } else
            if (activity.routeAdvert.getDataType() == 2)
                activity.saveAdvertTime(0, 1, activity.routeAdvert, 1);
            else
            if (activity.routeAdvert.getDataType() == 3)
                activity.routeInfoAdvert = null;
        }
        catch (Exception e)
        {
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
