/*
 * Send button listener that passes the numeric value of MessageType.TXT to the helper's
 * sendOnClick, so the send is handled as a text message.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

import com.bravavex.app.constant.message.MessageType;

class RealTimeChatRoomHelp$16 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$16(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
        this.help.sendOnClick(MessageType.TXT.getValue());
    }
}
