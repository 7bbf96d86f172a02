/*
 * Shows the send button only while the message input holds non-whitespace text, checking again
 * after every edit. The other two callbacks do nothing.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框发生改变监听事件
 */
class RealTimeChatRoomHelp$4 implements TextWatcher {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp$4(RealTimeChatRoomHelp help) {
        super();
        this.help = help;
    }


    public void afterTextChanged(Editable editable) {
        // This reads the helper's input field, not the editable argument. Because of the trim, an
        // input of "   " counts as empty and hides the button.
        if (this.help.mEditTextContent.getText().toString().trim().length() > 0) {
            this.help.mBtnSend.setVisibility(View.VISIBLE);
            return;
        }
        this.help.mBtnSend.setVisibility(View.GONE);
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    public void onTextChanged(CharSequence text, int start, int before, int count) {}
    
}
