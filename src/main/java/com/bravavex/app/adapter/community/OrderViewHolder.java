/*
 * Holds references to the child views of one CommunityTopicPostDetailAdapter row; it has no logic,
 * and every view field is null until code outside this class assigns it.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.widget.CircularImage;

/**
 * @description: 列表项的ViewHolder
 */
class OrderViewHolder {

    final CommunityTopicPostDetailAdapter adapter;

    LinearLayout topLayout;
    LinearLayout bottomLayout;
    CircularImage avatarImage;
    TextView nameText;
    TextView dateText;
    TextView titleText;

    RelativeLayout contentLayout;
    TextView routeText;
    TextView stopText;
    TextView seatText;

    ImageView iconImage;
    TextView timeText;
    TextView statusText;
    ImageView photoImage;

    RelativeLayout userLayout;
    CircularImage userAvatar;
    TextView userName;
    TextView userTime;
    TextView userRemark;

    RelativeLayout actionLayout;
    RelativeLayout bannerLayout;
    TextView badgeText;
    ImageView arrowImage;
    GifView gifImage;
    TextView distanceText;
    ImageView badgeImage;
    /**
     * Five separate star fields rather than an array, so each star view is addressed by name.
     */
    ImageView starOne, starTwo, starThree, starFour, starFive;

    OrderViewHolder(CommunityTopicPostDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
