package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

/**
 * 表情列表
 */
class ChatRoomHelp$15 implements AdapterView.OnItemClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$15(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The constant 10 tells the shared handler which expression grid was tapped; position is
        // the cell.
        this.this$0.expressionImageOnItemClick(10, position);
    }
}
