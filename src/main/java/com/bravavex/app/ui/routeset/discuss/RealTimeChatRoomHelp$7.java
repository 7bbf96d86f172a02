/*
 * Passes a click in an expression grid on to the helper's expressionImageOnItemClick, with the
 * fixed value 3 ahead of the clicked position.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$7 implements android.widget.AdapterView.OnItemClickListener {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp$7(RealTimeChatRoomHelp help) {
        super();
        this.help = help;
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The constant 3 is what sets this listener apart from its siblings, which make the same
        // call with 1, 2, 4 or 5.
        this.help.expressionImageOnItemClick(3, position);
    }
    
}
