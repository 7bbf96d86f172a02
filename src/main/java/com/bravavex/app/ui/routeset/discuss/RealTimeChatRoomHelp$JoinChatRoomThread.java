/*
 * Sends a message into a chat-room conversation through the helper's IM client, but only once the
 * application's isGpsEnabled flag is true. Until then it checks again every 100 ms on the helper's
 * handler. The send result goes to the helper's sendCallBack and resultCallback.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.model.Conversation;

class RealTimeChatRoomHelp$JoinChatRoomThread implements Runnable {
    private ChatMessage chat;
    final RealTimeChatRoomHelp chatRoomHelp;
    
    public RealTimeChatRoomHelp$JoinChatRoomThread(RealTimeChatRoomHelp help, ChatMessage chat) {
        this.chatRoomHelp = help;
        this.chat = chat;
    }

    public void run() {
        try {
            // A null message ends the run with no send and no retry.
            if(this.chat != null) {
                if(this.chatRoomHelp.baseApplication.isGpsEnabled) {
                    LogUtil.debug("ChatRoomHelp", "handler 进入聊天室消息");
                    this.chatRoomHelp.imClient.sendMessage(Conversation.ConversationType.CHATROOM, 
                        this.chat.getRoomId(), this.chat,
                        null, 
                        null, 
                        this.chatRoomHelp.sendCallBack,this.chatRoomHelp.resultCallback);
                } else {
                    LogUtil.debug("ChatRoomHelp", "handler 延时发送进入聊天室消息");
                    // Each retry posts a new runnable that carries the same helper and message.
                    // postDelayed returns at once, so the waiting does not block the posting
                    // thread.
                    this.chatRoomHelp.mHandler.postDelayed(new RealTimeChatRoomHelp$JoinChatRoomThread(this.chatRoomHelp, this.chat), 100);
                }
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, and no further retry is scheduled.
            e.printStackTrace();
        }
    }
}
