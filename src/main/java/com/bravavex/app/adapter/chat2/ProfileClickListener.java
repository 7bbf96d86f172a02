/*
 * Opens FriendInfoActivity1 for the message's user when profile opening was allowed at
 * construction. Before that, it drops the user's cached info if the activity holds no friend info.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

class ProfileClickListener implements OnClickListener
{

    final boolean  canOpenProfile;

    final ChatMsg msg;

    final ChatMsgAdapter   adapter;

    ProfileClickListener(ChatMsgAdapter adp, boolean canOpenProfile, ChatMsg msg)
    {
        this.adapter = adp;
        this.canOpenProfile = canOpenProfile;
        this.msg = msg;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if (canOpenProfile)
            {
                // The cache entry is removed only when friendInfoVO is null and app exists, so the
                // cache has no entry for this user id when the screen starts.
                if (this.adapter.activity.friendInfoVO == null && this.adapter.app != null)
                {
                    adapter.app.userInfoCache.remove(msg.getUserId());// app缓存也要删除
                }
                Intent intent = new Intent(adapter.activity, FriendInfoActivity1.class);
                // The user id is passed under the extra key userId.
                intent.putExtra("userId", msg.getUserId());
                adapter.activity.startActivity(intent);
            }
        }
        catch (Exception e)
        {}
    }

};
