/*
 * Item-click listener for one expression grid that passes the tapped position to
 * expressionImageOnItemClick with the constant 8, which sets it apart from sibling listeners
 * passing 6, 7, 9 and 10.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class RealTimeChatRoomHelp$12 implements AdapterView.OnItemClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$12(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.help.expressionImageOnItemClick(8, position);
    }
}
