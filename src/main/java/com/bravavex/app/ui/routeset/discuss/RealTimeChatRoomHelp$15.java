/*
 * Click listener that toggles the expression panel through showHideExpressionLayout. It picks the
 * direction from the helper's ns field, which this class only reads and never changes, so the
 * helper must keep ns current.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$15 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$15(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
        // 表情面板未展开时，先收起软键盘再展开
        if (this.help.ns == 0)       {
            this.help.hideSoftInputFromWindow(this.help.mEditTextContent);
            this.help.showHideExpressionLayout(true);
        }
        else
        {
            this.help.showHideExpressionLayout(false);
        }
    }
}
