/*
 * Plain holder of one chat row's view references, with no logic of its own.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder
{
    /**
     * The left side has the full set: avatar, name, red-pack title, description, amount, tip and
     * status, text content, image layout, status and time.
     */
    View             root;
    RelativeLayout   leftLayout;
    ImageView        leftAvatar;
    LinearLayout     leftContainer;
    TextView         nameText;
    RelativeLayout   redPackLayout;
    RelativeLayout   bubbleLayout;
    TextView         redPackTitle, redPackDesc, redPackAmount, redPackTip,redPackStatus;
    TextView         contentText;
    RelativeLayout   imageLayout;
    TextView         statusText;
    TextView         timeText;

    /**
     * The right side mirrors a smaller set, with a red-pack title but no red-pack description,
     * amount, tip, status or image layout.
     */
    RelativeLayout   rightLayout;
    ImageView        rightAvatar;
    LinearLayout     rightContainer;
    TextView         rightNameText;
    TextView         rightTimeText;
    TextView         rightStatusText;
    RelativeLayout   rightRedPackLayout;
    TextView         rightRedPackTitle;
    RelativeLayout   rightBubbleLayout;
    TextView         rightContentText;
};
