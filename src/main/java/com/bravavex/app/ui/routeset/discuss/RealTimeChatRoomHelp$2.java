/*
 * Focus listener on an input view: gaining focus runs the same contentOnClick that the sibling
 * click listener runs on a tap, and losing focus does nothing.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$2 implements View.OnFocusChangeListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$2(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            this.help.contentOnClick();
        }
    }
}
