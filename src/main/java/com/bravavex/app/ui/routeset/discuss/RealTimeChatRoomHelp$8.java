/*
 * Passes a click in an expression grid on to the helper's expressionImageOnItemClick, with the
 * fixed value 4 ahead of the clicked position.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$8 implements android.widget.AdapterView.OnItemClickListener {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp$8(RealTimeChatRoomHelp help) {
        super();
        this.help = help;
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The constant 4 is what sets this listener apart from its siblings, which make the same
        // call with 1, 2, 3 or 5.
        this.help.expressionImageOnItemClick(4, position);
    }
    
}
