/*
 * Drains help.showCoinList, which the chat receiver fills with coin and integral notices, showing
 * one notice each time this handler gets a what==1 message. Other what values and an empty queue
 * do nothing.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp_MyCoinHandler extends Handler {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp_MyCoinHandler(RealTimeChatRoomHelp help) {
        this.help = help;
    }


    /**
     * Shows one queued coin notice per what==1 message, oldest first. Any exception, including one
     * from showCoin, is swallowed.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            LogUtil.debug("ChatRoomHelp", "接到经验消息 ========  msg.what  " + msg.what);
            if((msg.what == 1) && !ListUtil.isEmpty(this.help.showCoinList)) {
                ChatMessage chat = this.help.showCoinList.get(0);
                // The notice is removed before showCoin runs, so a notice that throws is dropped
                // and not retried.
                this.help.showCoinList.remove(0);
                this.help.showCoin(chat);
            }
        } catch (Exception e) {
        }
    }
}
