/*
 * Handles results of mode 2 downloads and reports codes in the 20 range. Status 2 clears cached
 * searches and routes, then reports 21. Statuses 5, 7, 6 and 4 report 25, 26, 24 and 22. Each
 * recognised status also shows a toast, and any other status does nothing.
 */
package com.bravavex.app.database.upgrade;

import com.bravavex.app.R;
import com.bravavex.app.listener.ResultCallback;
import com.bravavex.app.util.image.DataCacheUtil;

class MetroDownloadResultListener implements ResultCallback {
    private final DbDownloadHelper owner;

    MetroDownloadResultListener(DbDownloadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int status, Object result) {
        if (2 == status) {
            owner.showMessage("");
            DataCacheUtil.clearCurrentSearch(owner.appContext);
            DataCacheUtil.clearRouteCache(owner.appContext);
            this.owner.notifyResult(21);
        } else if (5 == status) {
            owner.showMessage(owner.activity.getString(R.string.notice_downloading_no_connection));
            this.owner.notifyResult(25);
        } else if (7 == status) {
            owner.showMessage(owner.activity.getString(R.string.notice_downloading_expire_connection));
            this.owner.notifyResult(26);
        } else if (6 == status) {
            owner.showMessage(owner.activity.getString(R.string.common_common_network_not_open));
            this.owner.notifyResult(24);
        } else if (4 == status) {
            owner.showMessage("");
            this.owner.notifyResult(22);
        }
    }
}
