/*
 * Click listener that closes dirtyWordsDialog when one is set; with no dialog the click does
 * nothing.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$28 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$28(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
         if (this.help.dirtyWordsDialog != null)
         {
         	this.help.dirtyWordsDialog.close();
    	 }
    }
}
