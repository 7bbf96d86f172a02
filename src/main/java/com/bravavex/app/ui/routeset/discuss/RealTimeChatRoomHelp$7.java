package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$7 implements android.widget.AdapterView.OnItemClickListener {
    final RealTimeChatRoomHelp this$0;
    
    RealTimeChatRoomHelp$7(RealTimeChatRoomHelp help) {
        super();
        this.this$0 = help;
    }


    /**
     * Passes the fixed value 3 with the clicked position; each sibling listener passes its own
     * value.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.this$0.expressionImageOnItemClick(3, position);
    }
    
}
