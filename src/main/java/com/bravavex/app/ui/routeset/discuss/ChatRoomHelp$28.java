/*
 * Handles a batch of message status updates: entries whose status is INVALID have their ids
 * removed through deleteByIds, then every entry goes to updateChatMessageStat and the active
 * adapter is refreshed. Empty input or a destroyed helper ends it at once.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息状态更新，删除已失效的消息
 */
class ChatRoomHelp$28 implements ResultListener<List<ChatUpDataMessage>> {
    final ChatRoomHelp help;

    ChatRoomHelp$28(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onResult(final int resultCode, final int status, final List<ChatUpDataMessage> info) {
        try {
            if (CollectionUtils.isEmpty(info) || this.help.isDestroy) {
                return;
            }
            // optType 1 needs adapter and optType 2 needs adapter1; without the matching one there
            // is no list to refresh.
            if (this.help.optType == 1 && this.help.adapter == null) {
                return;
            }
            if (this.help.optType == 2 && this.help.adapter1 == null) {
                return;
            }
            // Collects ids whose status equals Validity.INVALID; for statuses valid, invalid,
            // invalid this yields two ids and one deleteByIds call.
            List tempIds = new ArrayList<>();
            for (ChatUpDataMessage message : info) {
                if (Validity.INVALID.getValue() == message.getStatus()) {
                    tempIds.add(message.getId());
                }
            }
            if (!CollectionUtils.isEmpty(tempIds)) {
                this.help.deleteByIds(tempIds);
            }
            this.help.updateChatMessageStat(info);
            // adapter is preferred when both exist; only one of them is notified.
            if (this.help.adapter != null) {
                this.help.adapter.notifyDataSetChanged();
            } else if (this.help.adapter1 != null) {
                this.help.adapter1.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            LogUtil.logError("ChatRoomHelp", "", ex);
        }
    }
}
