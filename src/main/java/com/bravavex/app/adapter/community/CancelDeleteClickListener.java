/*
 * Closes the delete dialog that TopicPostAdapter.confirmDelete opened, reading the adapter's
 * confirmDialog at click time and doing nothing if it is null.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

/**
 * @description 取消删除监听器
 */
class CancelDeleteClickListener implements View.OnClickListener {

    final TopicPostAdapter adapter;

    CancelDeleteClickListener(TopicPostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.confirmDialog != null) {
            adapter.confirmDialog.dismiss();
        }
    }
}
