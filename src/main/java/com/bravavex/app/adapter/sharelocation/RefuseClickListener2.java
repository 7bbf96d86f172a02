package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.share.status.ShareStatus;

class RefuseClickListener2 implements View.OnClickListener {

    final ShareLocationFriendAdapter adapter;
    final ShareLocation location;

    RefuseClickListener2(ShareLocationFriendAdapter adapter, ShareLocation location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        // A pending request or an active share goes through refusalShare. A tap in any other
        // status is ignored.
        if (location.getStatus() == ShareStatus.SEND_SUCCESS.getCode()
                || location.getStatus() == ShareStatus.SHARE_ING.getCode()) {
            adapter.friendHelper.refusalShare(location);
        }
    }
}
