/*
 * Toggles the more-options panel: when nm is 0 the soft keyboard for mEditTextContent is hidden
 * first and the panel shown, otherwise the panel is hidden.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 更多布局
 */
class ChatRoomHelp$18 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$18(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        if (this.help.nm == 0) {
            this.help.hideSoftInputFromWindow(this.help.mEditTextContent);
            this.help.showHideMoreLayout(true);
            return;
        }
        this.help.showHideMoreLayout(false);
    }
}
