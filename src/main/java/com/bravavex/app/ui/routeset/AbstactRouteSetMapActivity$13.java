/*
 * Stores the received notification in the shared BaseApplication.pendingNotify field and asks the
 * activity to refresh its notification display.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.callback.ResultCallback;

class AbstactRouteSetMapActivity$13 implements ResultCallback<NotifyInfo> {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$13(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, int status, NotifyInfo notifyInfo) {
        // Assigned even when notifyInfo is null, which replaces any earlier pending notification.
        BaseApplication.pendingNotify = notifyInfo;
        this.activity.setNotifyInfo();
    }
}
