/*
 * Click handler that dismisses the chat adapter's red-packet dialog; the dialog must already exist
 * when the view is clicked.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

/**
 * 红包对话框消失事件
 * 
 */
class DialogDismissListener implements View.OnClickListener {

    final ChatMsgAdapter dialog;

    DialogDismissListener(ChatMsgAdapter dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.redPackDialog.dismiss();
    }

}
