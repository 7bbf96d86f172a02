/*
 * Forwards a click to CommunityPostAdapter.checkLocationSettings, keeping no state besides the
 * adapter reference.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

/**
 * @description 刷新点击监听器
 */
class RefreshClickListener implements View.OnClickListener {

    final CommunityPostAdapter adapter;

    RefreshClickListener(CommunityPostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.checkLocationSettings();
    }

}
