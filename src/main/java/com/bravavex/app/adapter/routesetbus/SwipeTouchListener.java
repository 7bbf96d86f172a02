/*
 * Tells taps apart from horizontal drags for the detail station adapter by setting its shared
 * active flag, which StationClickListener2 checks before acting.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
    private int lastX;
    final RouteSetBusDetailStationAdapter2 outerAdapter;

    SwipeTouchListener(RouteSetBusDetailStationAdapter2 routeSetBusDetailStationAdapter2) {
        this.outerAdapter = routeSetBusDetailStationAdapter2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = ((int) event.getX());
                outerAdapter.active = true;
            break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, because lastX is set only on
                // ACTION_DOWN. Example: down at x=100, a move to 103 keeps active, and a move to
                // 104 clears it until the next down.
                if (outerAdapter.active && Math.abs(((int) event.getX()) - this.lastX) > 3) {
                    outerAdapter.active = false;
                }
            break;
            default:
            break;
        }

        // Returning false leaves the event unconsumed, so the view still handles it, including its
        // click.
        return false;
    }
}
