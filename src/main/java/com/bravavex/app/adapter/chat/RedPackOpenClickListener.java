/*
 * Click handler that dismisses the adapter's red-packet dialog, then opens the stored packet
 * detail with the TALK_RED_FRIEND code. It expects redPackDialog to be set at click time.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.chat.RedPackDetail;

class RedPackOpenClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;
    final RedPackDetail detail;

    RedPackOpenClickListener(ChatMsgAdapter adapter,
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
