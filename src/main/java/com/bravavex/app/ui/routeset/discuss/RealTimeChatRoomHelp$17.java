/*
 * Click listener that toggles the more panel through showHideMoreLayout. It picks the direction
 * from the helper's nm field, which this class only reads and never changes, so the helper must
 * keep nm current.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$17 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$17(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
        // 更多面板未展开时，先收起软键盘再展开
        if (this.help.nm == 0)       {
            this.help.hideSoftInputFromWindow(this.help.mEditTextContent);
            this.help.showHideMoreLayout(true);
        }
        else
        {
            this.help.showHideMoreLayout(false);
        }
    }
}
