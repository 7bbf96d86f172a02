package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

/**
 * Forwards a tap on a friend-list row to the helper, with the entry bound when the row was last
 * drawn.
 */
class ShareItemClickListener implements View.OnClickListener {

    final ShareLocationFriendAdapter adapter;
    final ShareLocation location;

    ShareItemClickListener(ShareLocationFriendAdapter adapter, ShareLocation location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        adapter.friendHelper.listItemOnClick(location);
    }
}
