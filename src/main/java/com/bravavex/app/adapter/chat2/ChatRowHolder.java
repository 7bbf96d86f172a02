/*
 * Plain holder of view references for one chat row, grouped into time, left, middle, right, red
 * packet, transfer, map and footer sections. Every field starts null and is assigned by code in
 * the same package.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.ScaleImageView;

class ChatRowHolder {

    /**
     * Nothing here checks which sections a given row layout really contains, so any field may stay
     * null for a layout without that view.
     */
    TextView timeText;
    View divider;
    RelativeLayout leftRow;
    LinearLayout leftContainer;
    ScaleImageView leftImage;
    RelativeLayout leftBubble;
    TextView nameText;
    TextView leftContentText;
    TextView leftExtraText;
    RelativeLayout middleRow;
    RelativeLayout rightRow;
    TextView middleTitleText;
    TextView middleSubText;
    TextView middleDetailText;
    TextView rightStatusText;
    TextView rightTimeText;
    RelativeLayout redPackRow;
    TextView redPackText;
    TextView footerRightText;
    TextView footerMidText;
    RelativeLayout transferRow;
    TextView transferText;
    RelativeLayout rightBubble;
    TextView rightExtraText;
    LinearLayout rightContainer;
    ScaleImageView rightImage;
    TextView footerLeftText;
    RelativeLayout footerRow;
    /**
     * The map preview is kept apart from the left and right image containers.
     */
    LinearLayout mapContainer;
    ScaleImageView mapImage;
    TextView middleStatusText;
    TextView middleTimeText;
}
