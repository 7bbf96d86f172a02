/*
 * Holds references to the child views of one CommunityPostAdapter row; it has no logic, and every
 * view field stays null until code outside this class assigns it.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.widget.CircularImage;

/**
 * @description 帖子列表项的ViewHolder
 */
class FeedItemViewHolder {

    final CommunityPostAdapter adapter;

    RelativeLayout nameLayout;
    CircularImage avatarImage;
    TextView nameText;
    ImageView genderIcon;
    ImageView levelIcon;
    ImageView vipIcon;
    TextView titleText, contentText, dateText;
    LinearLayout imageLayout;
    RelativeLayout footerLayout;
    TextView stockText, priceText, tagText;
    ImageView tagIcon;
    GifView gifImage;
    ImageView coverImage, playIcon;
    TextView coverText;
    TextView commentText, likeText;
    ImageView shareIcon, starIcon, moreIcon, arrowIcon;
    RelativeLayout bottomLayout;
    LinearLayout actionLayout;

    /**
     * The fields from here on form a second group, separate from those above even where the types
     * repeat, such as headImage beside avatarImage and levelGif beside gifImage.
     */
    LinearLayout itemLayout;
    RelativeLayout headerLayout;
    TextView nickText;
    CircularImage headImage;
    ImageView sexIcon;
    TextView timeText;
    TextView commentCountText;
    TextView visitCountText;
    ImageView essenceIcon;
    RelativeLayout topicLayout;
    TextView topicTitleText;
    ImageView hotIcon;
    ImageView topIcon;
    ImageView firstImage;
    ImageView locationIcon;
    TextView cityText;
    ImageView systemTypeIcon;
    RelativeLayout separatorLayout;
    TextView levelText;
    GifView levelGif;
    TextView levelDescText;
    LinearLayout imagesLayout;
    ImageView secondImage;
    ImageView thirdImage;

    /**
     * Keeps the owning adapter so code that has only the holder can reach it.
     */
    FeedItemViewHolder(CommunityPostAdapter adapter) {
        this.adapter = adapter;
    }
}
