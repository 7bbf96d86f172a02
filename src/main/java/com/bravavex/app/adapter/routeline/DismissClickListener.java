/*
 * Click handler that dismisses the shared dialog of the given ReportListAdapter, and does nothing
 * when that dialog is null.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

/**
 *点击取消，关闭对话框
 * 
 */
class DismissClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;

    DismissClickListener(ReportListAdapter mAdapter) {
        this.adapter = mAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }
    }
    
}
