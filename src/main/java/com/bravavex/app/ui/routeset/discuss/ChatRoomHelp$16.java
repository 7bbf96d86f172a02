package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 表情
 */
class ChatRoomHelp$16 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$16(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // When ns is 0, the keyboard is hidden and then the expression panel is shown. Any other
        // value closes the panel.
        if (this.this$0.ns == 0) {
            this.this$0.hideSoftInputFromWindow(this.this$0.mEditTextContent);
            this.this$0.showHideExpressionLayout(true);
            return;
        }
        this.this$0.showHideExpressionLayout(false);
    }
}
