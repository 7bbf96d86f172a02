/*
 * Pull-to-refresh listener: each pull is logged and then the chat room helper is asked to add
 * items to its container in the OLD direction, which loads earlier messages.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.view.base.OnRefreshListener;

class RealTimeChatRoomHelp$1 implements OnRefreshListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$1(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onRefresh()
    {
        LogUtil.logErrorSimple("ChatRoomHelp", "下拉刷新===");
        this.help.AddItemToContainer(LoadDirection.OLD);
    }
}
