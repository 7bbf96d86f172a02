/*
 * Pull-to-refresh listener that asks the helper for older history by calling AddItemToContainer
 * with LoadDirection.OLD each time a refresh fires.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.view.base.OnRefreshListener;

/**
 * 刷新监听，加载历史消息
 */
class ChatRoomHelp$2 implements OnRefreshListener {
    final ChatRoomHelp help;

    ChatRoomHelp$2(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onRefresh() {
        this.help.AddItemToContainer(LoadDirection.OLD);
    }
}
