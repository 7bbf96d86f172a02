/*
 * Result callback that passes the returned integer to the activity as its unread count, ignoring
 * the status code and type arguments.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.listener.ResultListener;

class RouteSetBusDetailActivity1$8
    implements ResultListener<Integer>
{

    RouteSetBusDetailActivity1$8(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, int type, Integer ret)
    {
        activity.setUnreadCount(ret.intValue());
    }

    final RouteSetBusDetailActivity1 activity;
}
