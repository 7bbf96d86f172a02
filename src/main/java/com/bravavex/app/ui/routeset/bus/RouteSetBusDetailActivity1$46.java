/*
 * Result callback that turns the activity's collect style on when the returned number is non-zero.
 * When the number is zero, the style is left as it was.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.listener.ResultListener;

class RouteSetBusDetailActivity1$46
    implements ResultListener<Integer>
{

    RouteSetBusDetailActivity1$46(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, int type, Integer ret)
    {
        if(ret.intValue() != 0)
            activity.setCollectStyle(true);
    }

    final RouteSetBusDetailActivity1 activity;
}
