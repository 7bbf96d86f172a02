/*
 * Result callback for a message handed to the chat-room client: ChatMessage contents are stored in
 * tempChatMap under their message id, where the send callback later looks them up; other content
 * types are ignored.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.util.Log;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 聊天室消息
 */
class ChatRoomHelp$24 extends RongIMClient.ResultCallback<Message> {
    final ChatRoomHelp help;

    ChatRoomHelp$24(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onError(final RongIMClient.ErrorCode errorCode) {
        // Errors are only logged; nothing is stored, so a later send success for this message
        // finds no map entry.
        Log.e("ChatRoomHelp", "ResultCallback\u5931\u8d25  " + errorCode);
    }

    @Override
    public void onSuccess(final Message message) {
        try {
            if (message.getContent() instanceof ChatMessage) {
                final ChatMessage chatMessage = (ChatMessage) message.getContent();
                this.help.tempChatMap.put(message.getMessageId(), chatMessage);
                LogUtil.logErrorSimple("ChatRoomHelp", "ResultCallback\u6210\u529f" + message.getMessageId());
            }
        } catch (Exception ex) {
            // Exceptions are logged and swallowed so they do not propagate out of the callback.
            LogUtil.logError("ChatRoomHelp", "", ex);
        }
    }
}
