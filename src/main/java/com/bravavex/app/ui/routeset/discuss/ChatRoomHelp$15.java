/*
 * Handles clicks in one expression grid by passing the clicked position to the helper with the
 * constant 10, which tells the helper this listener fired.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

/**
 * 表情列表
 */
class ChatRoomHelp$15 implements AdapterView.OnItemClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$15(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The view and row id are unused; only the position and the fixed value reach the helper.
        this.help.expressionImageOnItemClick(10, position);
    }
}
