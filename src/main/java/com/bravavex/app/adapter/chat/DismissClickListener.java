/*
 * Click handler that closes the adapter's red-packet dialog; redPackDialog must be set before the
 * click arrives.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;

    DismissClickListener(ChatMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.redPackDialog.dismiss();
    }
}
