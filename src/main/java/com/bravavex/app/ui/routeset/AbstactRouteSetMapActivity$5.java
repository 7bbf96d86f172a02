/*
 * On any message, repeats the route-condition search for whichever route currCKRoute holds at that
 * moment; the message content is ignored and exceptions are logged.
 */
package com.bravavex.app.ui.routeset;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$5 extends Handler {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$5(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            this.activity.searchRouteCondition(this.activity.currCKRoute);
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
