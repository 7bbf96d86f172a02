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
    final ChatRoomHelp this$0;

    ChatRoomHelp$28(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onResult(final int resultCode, final int status, final List<ChatUpDataMessage> info) {
        try {
            // An empty result or a destroyed helper ends here. So does a missing adapter for the
            // current optType.
            if (CollectionUtils.isEmpty(info) || this.this$0.isDestroy) {
                return;
            }
            if (this.this$0.optType == 1 && this.this$0.adapter == null) {
                return;
            }
            if (this.this$0.optType == 2 && this.this$0.adapter1 == null) {
                return;
            }
            // Ids whose status is INVALID are collected and deleted before the remaining stats are
            // applied.
            List tempIds = new ArrayList<>();
            for (ChatUpDataMessage message : info) {
                if (Validity.INVALID.getValue() == message.getStatus()) {
                    tempIds.add(message.getId());
                }
            }
            if (!CollectionUtils.isEmpty(tempIds)) {
                this.this$0.deleteByIds(tempIds);
            }
            this.this$0.updateChatMessageStat(info);
            // adapter takes priority. adapter1 is refreshed only when adapter is null.
            if (this.this$0.adapter != null) {
                this.this$0.adapter.notifyDataSetChanged();
            } else if (this.this$0.adapter1 != null) {
                this.this$0.adapter1.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            LogUtil.logError("ChatRoomHelp", "", ex);
        }
    }
}
