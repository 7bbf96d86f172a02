/*
 * Click handler that only dismisses the adapter's confirmDialog, so that dialog must exist when
 * the click arrives.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

/**
 *关闭对话框
 *
 */
class PageRefreshClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;

    PageRefreshClickListener(ReportListAdapter mAdapter) {
        this.adapter = mAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmDialog.dismiss();
    }
    
}
