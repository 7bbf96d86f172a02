/*
 * Click handler on the red-packet dialog. It dismisses redPackDialog, which must already exist,
 * then opens the detail screen for the stored packet as TALK_RED_FRIEND.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.chat.RedPackDetail;

/**
 * 红包对话框点击：关闭并打开红包详细
 * 
 */
class RedPackDetailClickListener implements View.OnClickListener {
    final ChatMsgAdapter chatAdapter;
    final RedPackDetail detail;
    
    RedPackDetailClickListener(ChatMsgAdapter chatAdapter, RedPackDetail msg) {
        this.chatAdapter = chatAdapter;
        this.detail = msg;
    }

    public void onClick(View v) {
        this.chatAdapter.redPackDialog.dismiss();
        this.chatAdapter.openRedPackDetail(this.detail,
                ResultCode.TALK_RED_FRIEND.getValue());
    }
}
