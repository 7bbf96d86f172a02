/*
 * Send callback for chat-room messages. A failure is logged and, unless the user is the default
 * user or the helper is destroyed, a notice is shown through show. On success it fetches the
 * ChatMessage stored in tempChatMap under the returned id, broadcasts it when it is an ordinary
 * user message for the current room, then reports it to the server.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.util.Log;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;

/**
 * 聊天室消息
 */
class ChatRoomHelp$25 extends RongIMClient.SendMessageCallback {
    final ChatRoomHelp help;

    ChatRoomHelp$25(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onError(final Integer n, final RongIMClient.ErrorCode errorCode) {
        try {
            Log.e("ChatRoomHelp", "\u53d1\u9001\u6d88\u606f\u5931\u8d25  " + errorCode);
            if (!this.help.mActivity.isDefaultUser() && !this.help.isDestroy) {
                this.help.show("\u6d88\u606f\u672a\u80fd\u6210\u529f\u53d1\u9001");
            }
        } catch (Exception ex) {
            LogUtil.logError("ChatRoomHelp", "", ex);
        }
    }

    @Override
    public void onSuccess(final Integer n) {
        try {
            Log.e("ChatRoomHelp", "\u53d1\u9001\u6d88\u606f\u6210\u529f" + n);
            // Stops early for the default user, after destroy, or with a null id, since
            // tempChatMap is keyed by that id.
            if (this.help.mActivity.isDefaultUser() || this.help.isDestroy || n == null) {
                return;
            }
            final ChatMessage chatMessage = this.help.tempChatMap.get(n);
            // No entry means the result callback never stored this message, so there is nothing to
            // broadcast or report.
            if (chatMessage == null) {
                return;
            }
            // 系统类消息不广播
            final ThirdPartyPlatform defaultUser = ThirdPartyPlatform.DEFAULT_USER;
            // Broadcast only when the sender's user type is not the default user's code, the type
            // is none of IN, OUT, USER_IN_BUS, RED_ALLOCATE or RED_RECEIVE, and the room id equals
            // mTargetIds.
            if (defaultUser.getCode() != chatMessage.getUserType().intValue() &&
                    chatMessage.getMsgType().intValue() != MessageType.IN.getValue()
                    && chatMessage.getMsgType().intValue() != MessageType.OUT.getValue()
                    && chatMessage.getMsgType().intValue() != MessageType.USER_IN_BUS.getValue()
                    && chatMessage.getMsgType().intValue() != MessageType.RED_ALLOCATE.getValue()
                    && chatMessage.getMsgType().intValue() != MessageType.RED_RECEIVE.getValue()
                    && chatMessage.getRoomId().equals(this.help.mTargetIds)) {
                this.help.sendMessageByBroadcast(chatMessage);
            }
            // Reported to the server whether or not it was broadcast.
            this.help.notifyChatRoomMessageToServer(chatMessage);
        } catch (Exception ex) {
            LogUtil.logError("ChatRoomHelp", "", ex);
        }
    }
}
