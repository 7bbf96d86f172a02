/*
 * Sets the station list's selection to a few entries before the index carried in message.what, and
 * logs any exception.
 */
package com.bravavex.app.ui.routeset;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$2 extends Handler {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$2(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            int position = message.what;
            this.activity.stationiHListView.getChildCount();
            // The offset of 4 keeps earlier stations in view: a what of 10 selects 6, and any what
            // of 4 or less selects 1, never 0.
            position -= 4;
            if (position <= 0) {
                position = 1;
            }
            this.activity.stationiHListView.setSelection(position);
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
