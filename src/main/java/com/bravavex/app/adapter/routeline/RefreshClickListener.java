/*
 * Click handler that first calls the adapter's openBindPhone and then dismisses its confirmDialog,
 * which must exist.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

/**
 *
 *执行操作后关闭对话框
 *
 */
class RefreshClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;

    RefreshClickListener(ReportListAdapter mAdapter) {
        this.adapter = mAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.openBindPhone();
        adapter.confirmDialog.dismiss();
    }
    
}
