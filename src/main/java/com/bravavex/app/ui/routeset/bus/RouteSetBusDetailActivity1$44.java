/*
 * Accepts a result callback on behalf of the activity and does nothing with it, whatever status,
 * type or value is delivered.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.listener.ResultListener;

class RouteSetBusDetailActivity1$44
    implements ResultListener<Object>
{

    RouteSetBusDetailActivity1$44(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, int type, Object ret)
    {
    }

    final RouteSetBusDetailActivity1 activity;
}
