/*
 * Animation listener that sets the bus detail layout to GONE once the animation ends, so the panel
 * stops taking layout space. Start and repeat events are ignored.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.animation.Animation;
import android.view.View;

class RouteSetBusDetailActivity1$7
    implements android.view.animation.Animation.AnimationListener
{

    RouteSetBusDetailActivity1$7(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0)
    {
        activity.busDetailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    final RouteSetBusDetailActivity1 activity;
}
