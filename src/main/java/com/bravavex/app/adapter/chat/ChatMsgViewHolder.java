/*
 * Plain holder of view references for one chat row, covering its text, image, avatar, status,
 * layout and red-packet views; it has no logic, and every field stays null until the code that
 * creates it sets it.
 */
package com.bravavex.app.adapter.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.ScaleImageView;

class ChatMsgViewHolder {
    TextView timeText;

    ImageView imageView;
    ScaleImageView scaleImageView;

    TextView leftText;
    ImageView avatarView;
    ImageView iconView;
    TextView nameText;

    TextView contentText;

    TextView statusText;

    TextView rightText;
    LinearLayout contentLayout;
    RelativeLayout leftLayout;
    RelativeLayout rightLayout;
    
    RelativeLayout redPackLayout;
    TextView redPackText;
}
