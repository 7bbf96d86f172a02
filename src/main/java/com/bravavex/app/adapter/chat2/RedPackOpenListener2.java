/*
 * Click handler that dismisses the adapter's red-pack dialog first, then calls openRedPackDetail
 * with the detail and int held since construction.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.RedPackDetail;

class RedPackOpenListener2 implements OnClickListener
{

    final ChatRoomAdapter adapter;

    final RedPackDetail detail;

    final int position;

    RedPackOpenListener2(ChatRoomAdapter adp, RedPackDetail detail, int position)
    {
        this.adapter = adp;
        this.detail = detail;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissing before opening details needs redPackDialog to exist at click time.
        adapter.redPackDialog.dismiss();
        adapter.openRedPackDetail(detail, position);
    }
};
