/*
 * Closes the prompt, stores route flag 1 for the helper's current dbId and transportType, and
 * reports 23; used for mode 1 when downloadMode is non-zero.
 */
package com.bravavex.app.database.upgrade;

import android.view.View;

import com.bravavex.app.util.image.DataCacheUtil;

class RemindLaterClickListener implements View.OnClickListener {
    private final DbDownloadHelper owner;

    RemindLaterClickListener(DbDownloadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        DataCacheUtil.setRouteFlag(owner.appContext, owner.dbId, owner.transportType, 1);
        owner.notifyResult(23);
    }
}
