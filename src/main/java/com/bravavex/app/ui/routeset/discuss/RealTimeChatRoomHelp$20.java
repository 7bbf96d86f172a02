package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$20 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$20(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
        // This only opens the login flow. Nothing else is closed or reset.
        this.this$0.startToLogin();
    }
}
