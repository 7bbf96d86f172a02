/*
 * Open-packet handler for the red-packet dialog. It closes redPackDialog, which must be non-null,
 * then shows the stored packet's detail with TALK_RED_FRIEND, as RedPackDetailClickListener does.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.chat.RedPackDetail;

/**
 * 拆红包监听
 */
class RedPackOpenListener3 implements View.OnClickListener {

    final ChatMsgAdapter chatAdapter;
    final RedPackDetail detail;

    RedPackOpenListener3(ChatMsgAdapter chatAdapter, RedPackDetail msg) {
        this.chatAdapter = chatAdapter;
        this.detail = msg;
    }

    public void onClick(View v) {
        this.chatAdapter.redPackDialog.dismiss();
        this.chatAdapter.openRedPackDetail(this.detail,
                ResultCode.TALK_RED_FRIEND.getValue());
    }
}
