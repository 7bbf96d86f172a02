package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$17 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$17(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
        // 更多面板未展开时，先收起软键盘再展开
        if (this.this$0.nm == 0)       {
            this.this$0.hideSoftInputFromWindow(this.this$0.mEditTextContent);
            this.this$0.showHideMoreLayout(true);
        }
        else
        {
            // Any nonzero value takes this branch. The toggle then closes the more panel and
            // leaves the soft keyboard alone.
            this.this$0.showHideMoreLayout(false);
        }
    }
}
