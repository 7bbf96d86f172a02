/*
 * Click listener that hands photo taps to the helper's photoOnClick and ignores which view was
 * clicked.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$18 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$18(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
        this.help.photoOnClick();
    }
}
