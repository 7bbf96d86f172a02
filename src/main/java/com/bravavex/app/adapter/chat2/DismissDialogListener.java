/*
 * Click handler that dismisses the adapter's red-pack dialog; redPackDialog must be set before any
 * click reaches it.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogListener implements OnClickListener
{
    final ChatRoomAdapter adapter;

    DismissDialogListener(ChatRoomAdapter adp)
    {
        adapter = adp;
    }

    @Override
    public void onClick(View v)
    {
        adapter.redPackDialog.dismiss();
    }
};
