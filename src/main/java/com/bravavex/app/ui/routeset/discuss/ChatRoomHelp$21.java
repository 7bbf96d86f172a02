package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 切换类型
 */
class ChatRoomHelp$21 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$21(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // Hands the type switch button tap to the helper.
        this.this$0.changeTypeClick();
    }
}
