package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

/**
 * Forwards a tap on a row of the user's own list to the helper, with the entry bound at draw time.
 */
class MyItemClickListener implements View.OnClickListener {

    final ShareLocationMyAdapter myAdapter;

    final ShareLocation location;

    MyItemClickListener(ShareLocationMyAdapter myAdapter, ShareLocation location) {
        this.myAdapter = myAdapter;
        this.location = location;
    }

    @Override
    public void onClick(View arg0) {
        myAdapter.myHelper.listItemOnClick(location);
    }

}
