/*
 * Sets the station list's selection to exactly the index in message.what, with no offset, and logs
 * any exception.
 */
package com.bravavex.app.ui.routeset;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$3 extends Handler {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$3(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Unlike the offset handler, this one applies no clamping, so a what of 0 selects 0.
            this.activity.stationiHListView.setSelection(message.what);
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
