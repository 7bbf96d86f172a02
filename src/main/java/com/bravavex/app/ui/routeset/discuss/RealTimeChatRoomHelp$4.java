package com.bravavex.app.ui.routeset.discuss;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框发生改变监听事件
 */
class RealTimeChatRoomHelp$4 implements TextWatcher {
    final RealTimeChatRoomHelp this$0;
    
    RealTimeChatRoomHelp$4(RealTimeChatRoomHelp help) {
        super();
        this.this$0 = help;
    }


    /**
     * Shows the send button only when the input holds more than whitespace. For example, "  "
     * trims to length 0 and hides it.
     */
    public void afterTextChanged(Editable editable) {
        if (this.this$0.mEditTextContent.getText().toString().trim().length() > 0) {
            this.this$0.mBtnSend.setVisibility(View.VISIBLE);
            return;
        }
        this.this$0.mBtnSend.setVisibility(View.GONE);
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    public void onTextChanged(CharSequence text, int start, int before, int count) {}
    
}
