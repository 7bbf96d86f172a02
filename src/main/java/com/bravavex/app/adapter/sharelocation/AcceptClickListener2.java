package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.share.status.ShareStatus;

class AcceptClickListener2 implements View.OnClickListener {

    final ShareLocationFriendAdapter adapter;
    final ShareLocation location;

    AcceptClickListener2(ShareLocationFriendAdapter adapter, ShareLocation location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        // Checks the status at click time: a pending request is accepted, an active share opens
        // like a row click, and any other status does nothing.
        if (location.getStatus() == ShareStatus.SEND_SUCCESS.getCode()) {
            adapter.friendHelper.acceptShare(location);
        } else if (location.getStatus() == ShareStatus.SHARE_ING.getCode()) {
            adapter.friendHelper.listItemOnClick(location);
        }
    }
}
