/*
 * Click handler that asks the adapter to open location settings by calling openLocationSettings.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

/**
 *打开定位设置
 * 
 */
class RetryClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;

    RetryClickListener(ReportListAdapter mAdapter) {
        this.adapter = mAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.openLocationSettings();
    }
    
}
