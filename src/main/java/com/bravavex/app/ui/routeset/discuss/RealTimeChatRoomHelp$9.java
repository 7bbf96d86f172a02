/*
 * Passes a click in an expression grid on to the helper's expressionImageOnItemClick, with the
 * fixed value 5 ahead of the clicked index.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$9 implements android.widget.AdapterView.OnItemClickListener {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp$9(RealTimeChatRoomHelp help) {
        super();
        this.help = help;
    }


    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The constant 5 is what sets this listener apart from its siblings, which make the same
        // call with 1 through 4.
        this.help.expressionImageOnItemClick(5, index);
    }
}
