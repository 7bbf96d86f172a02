package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$18 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$18(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
        // This only delegates to photoOnClick. No panel or keyboard state changes here.
        this.this$0.photoOnClick();
    }
}
