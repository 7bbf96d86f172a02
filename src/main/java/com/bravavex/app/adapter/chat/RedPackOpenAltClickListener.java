/*
 * Click handler that closes the adapter's red-packet dialog and then opens the detail of its
 * stored RedPackDetail with the TALK_RED_FRIEND code. Its body matches RedPackOpenClickListener,
 * and redPackDialog must be set when it runs.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.chat.RedPackDetail;

class RedPackOpenAltClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;
    final RedPackDetail detail;

    RedPackOpenAltClickListener(ChatMsgAdapter adapter,
            RedPackDetail detail) {
        this.adapter = adapter;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        adapter.redPackDialog.dismiss();
        adapter.openRedPackDetail(detail, ResultCode.TALK_RED_FRIEND.getValue());
    }
}
