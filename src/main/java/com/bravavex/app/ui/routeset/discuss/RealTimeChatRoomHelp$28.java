package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$28 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$28(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
         if (this.this$0.dirtyWordsDialog != null)
         {
         	// The dirty-words dialog is closed only when present, so a null dialog makes this
         	// click a no-op.
         	this.this$0.dirtyWordsDialog.close();
    	 }
    }
}
