/*
 * Forwards a tap on the picture button to the helper's photoOnClick; the clicked view itself is
 * not used.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 图片
 */
class ChatRoomHelp$19 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$19(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        this.help.photoOnClick();
    }
}
