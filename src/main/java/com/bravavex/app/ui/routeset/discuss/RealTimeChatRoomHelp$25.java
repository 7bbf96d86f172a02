/*
 * Click listener that closes the helper's gagDialog; gagDialog must be set when this runs, since
 * it is used directly.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$25 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$25(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
         this.help.gagDialog.close();
    }
}
