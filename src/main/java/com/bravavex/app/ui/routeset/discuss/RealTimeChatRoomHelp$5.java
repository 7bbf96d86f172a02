/*
 * Passes a click in an expression grid on to the helper's expressionImageOnItemClick, with the
 * fixed value 1 ahead of the clicked position.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$5 implements android.widget.AdapterView.OnItemClickListener {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp$5(RealTimeChatRoomHelp help) {
        super();
        this.help = help;
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The constant 1 is what sets this listener apart from its siblings, which make the same
        // call with 2 through 5.
        this.help.expressionImageOnItemClick(1, position);
    }
    
}
