/*
 * Item-click listener for one expression grid that passes the tapped position to
 * expressionImageOnItemClick with the constant 7, which sets it apart from sibling listeners
 * passing 6 and 8 to 10.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$11 implements AdapterView.OnItemClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$11(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.help.expressionImageOnItemClick(7, position);
    }
}
