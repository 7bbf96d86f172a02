package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 更多布局
 */
class ChatRoomHelp$18 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$18(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // When nm is 0, the keyboard is hidden and then the more layout is shown. Any other value
        // closes it.
        if (this.this$0.nm == 0) {
            this.this$0.hideSoftInputFromWindow(this.this$0.mEditTextContent);
            this.this$0.showHideMoreLayout(true);
            return;
        }
        this.this$0.showHideMoreLayout(false);
    }
}
