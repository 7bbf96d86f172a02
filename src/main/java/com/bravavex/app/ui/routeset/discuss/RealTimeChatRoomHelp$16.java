package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

import com.bravavex.app.constant.message.MessageType;

class RealTimeChatRoomHelp$16 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$16(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
        // Sends with the text message type. The image path passes MessageType.IMAGE instead.
        this.this$0.sendOnClick(MessageType.TXT.getValue());
    }
}
