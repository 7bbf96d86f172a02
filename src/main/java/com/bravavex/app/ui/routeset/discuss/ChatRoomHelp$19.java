package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 图片
 */
class ChatRoomHelp$19 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$19(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // Hands the picture button tap to the helper's photo handler.
        this.this$0.photoOnClick();
    }
}
