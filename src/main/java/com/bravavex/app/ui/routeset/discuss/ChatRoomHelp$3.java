package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 输入框获取焦点
 */
class ChatRoomHelp$3 implements View.OnFocusChangeListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$3(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            this.this$0.contentOnClick();
        }
    }
}
