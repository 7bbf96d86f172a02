package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$14 implements AdapterView.OnItemClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$14(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The fixed first argument 10 tells expressionImageOnItemClick which grid fired; siblings
        // pass 6 to 9.
        this.this$0.expressionImageOnItemClick(10, position);
    }
}
