/*
 * Click listener that forwards taps to the helper's sendRedPayClick, and all handling lives in the
 * helper.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$19 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$19(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
        this.help.sendRedPayClick();
    }
}
