package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

/**
 * Forwards a long press on a friend-list row to the helper.
 */
class ShareItemLongClickListener implements View.OnLongClickListener {

    final ShareLocationFriendAdapter adapter;
    final ShareLocation location;

    ShareItemLongClickListener(ShareLocationFriendAdapter adapter, ShareLocation location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.friendHelper.listItemLongClick(location);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
