/*
 * Handles real-time bus messages by their what value: 10 sets the refresh time value from arg1,
 * and any other value resets it to 0 and searches real-time buses for the activity's currCKRoute.
 */
package com.bravavex.app.ui.routeset;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$4 extends Handler {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$4(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Starts as true and stays true only when what is 1; for example, a what of 2 searches
            // with false.
            boolean isCurrStation = true;
            int what = message.what;
            if (what == 10) {
                int arg1 = message.arg1;
                this.activity.setRTBusRefreshTimeVal(arg1);
            } else {
                // The refresh value is reset to 0 before every search.
                this.activity.setRTBusRefreshTimeVal(0);
                int arg1 = message.arg1;
                RouteDetail route = this.activity.currCKRoute;
                if (what != 1) {
                    isCurrStation = false;
                }
                // arg1 is passed as the third argument, and currCKRoute is read when the message
                // is handled, not when it was sent.
                this.activity.searchLineRTBus(route, isCurrStation, arg1);
            }
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
