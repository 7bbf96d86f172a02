/*
 * Focus listener for the message input: gaining focus calls contentOnClick on the helper, while
 * losing focus does nothing.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 输入框获取焦点
 */
class ChatRoomHelp$3 implements View.OnFocusChangeListener {
    final ChatRoomHelp help;

    ChatRoomHelp$3(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            this.help.contentOnClick();
        }
    }
}
