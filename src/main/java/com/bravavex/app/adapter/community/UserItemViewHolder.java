/*
 * Holds references to the child views of one CommunityPostAdapter row; it has no logic, and each
 * view field is null until code outside this class assigns it.
 */
package com.bravavex.app.adapter.community;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

/**
 * @description 用户列表项的ViewHolder
 */
class UserItemViewHolder {

    final CommunityPostAdapter adapter;

    RelativeLayout contentLayout;
    CircularImage avatarImage;
    TextView nameText, levelText, scoreText, rankText;
    TextView cityText, postCountText, followText, fansText, likeText;
    LinearLayout badgeLayout;
    TextView timeText;

    /**
     * A second group of views, from orderBody down, is declared beside the first; this class does
     * not link the two.
     */
    RelativeLayout orderBody;
    TextView contentText;
    TextView nickText;
    TextView sexView;
    TextView typeText;
    TextView bailText;
    LinearLayout joinButton;
    TextView coinText;
    TextView infoText;
    TextView joinText;
    TextView statusText;
    CircularImage headImage;

    UserItemViewHolder(CommunityPostAdapter adapter) {
        this.adapter = adapter;
    }
}
