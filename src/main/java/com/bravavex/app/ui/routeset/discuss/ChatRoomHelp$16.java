/*
 * Toggles the expression panel: when ns is 0 it first hides the soft keyboard for mEditTextContent
 * and then shows the panel, otherwise it hides the panel.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 表情
 */
class ChatRoomHelp$16 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$16(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        if (this.help.ns == 0) {
            this.help.hideSoftInputFromWindow(this.help.mEditTextContent);
            this.help.showHideExpressionLayout(true);
            return;
        }
        this.help.showHideExpressionLayout(false);
    }
}
