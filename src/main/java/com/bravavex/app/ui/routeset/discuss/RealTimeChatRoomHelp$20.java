/*
 * Click listener that sends the user to login through the helper's startToLogin and ignores which
 * view was clicked.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$20 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$20(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
        this.help.startToLogin();
    }
}
