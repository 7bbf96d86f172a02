package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$19 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$19(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
        // This only delegates to sendRedPayClick. Nothing is checked or reset first.
        this.this$0.sendRedPayClick();
    }
}
