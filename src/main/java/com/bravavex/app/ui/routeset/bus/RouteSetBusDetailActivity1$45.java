/*
 * Result callback that turns the activity's collect style off and then shows a centred toast. It
 * does this whatever status code, type or value arrives.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.listener.ResultListener;

class RouteSetBusDetailActivity1$45
    implements ResultListener<Object>
{

    RouteSetBusDetailActivity1$45(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, int type, Object ret)
    {
        activity.setCollectStyle(false);
        activity.showCenterToast("\u53D6\u6D88\u4E86\u6536\u85CF");
    }

    final RouteSetBusDetailActivity1 activity;
}
