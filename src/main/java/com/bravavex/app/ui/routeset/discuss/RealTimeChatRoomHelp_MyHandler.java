/*
 * Drains help.showList, which holds the IN and USER_IN_BUS messages the chat receiver queues,
 * handing one entry to showDangMu each time a what==1 message arrives on this Handler's looper
 * thread. Other what values and an empty queue are ignored.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp_MyHandler extends Handler {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp_MyHandler(RealTimeChatRoomHelp help) {
        this.help = help;
    }


    /**
     * Takes one entry from showList per what==1 message, oldest first. Exceptions from showDangMu
     * are not caught here.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.debug("ChatRoomHelp", "接到乘车中消息 ========  msg.what  " + msg.what);
        if((msg.what == 1) && !ListUtil.isEmpty(this.help.showList)) {
            ChatMessage chatMessage = this.help.showList.get(0);
            // The entry is removed before display, so if showDangMu throws, that entry stays
            // removed.
            this.help.showList.remove(0);
            this.help.showDangMu(chatMessage);
        }
    }
}
