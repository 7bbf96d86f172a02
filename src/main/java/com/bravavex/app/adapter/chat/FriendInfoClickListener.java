/*
 * Click handler that opens FriendInfoActivity1 for a message's sender, passing the sender's user
 * id as the "userId" extra; when built with clickable false, a click does nothing.
 */
package com.bravavex.app.adapter.chat;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

class FriendInfoClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;
    final boolean clickable;
    final ChatMsg msg;

    FriendInfoClickListener(ChatMsgAdapter adapter, boolean clickable,
            ChatMsg msg) {
        this.adapter = adapter;
        this.clickable = clickable;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the cache or the launch is caught and ignored, so a failed click
        // leaves the screen as it was.
        try{
            if(clickable) {
                // When the activity has no friendInfoVO and the application is present, the
                // sender's entry is removed from userInfoCache before the screen starts.
                if(adapter.activity.friendInfoVO == null && adapter.application != null) {
                    adapter.application.userInfoCache.remove(msg.getUserId());
                }

                Intent intent = new Intent(adapter.activity, FriendInfoActivity1.class);
                intent.putExtra("userId", msg.getUserId());
                adapter.activity.startActivity(intent);
            }
        }
        catch(Exception e){
            
        }
    }
}
