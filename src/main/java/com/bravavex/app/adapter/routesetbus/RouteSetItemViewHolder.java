/*
 * Holds references to the views of one row for the detail station adapter, grouped as layouts, gif
 * views, text views, plain images and circular images. It has no behaviour of its own: code in the
 * owning adapter fills and reads the fields.
 */
package com.bravavex.app.adapter.routesetbus;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.widget.CircularImage;

public class RouteSetItemViewHolder {
    /**
     * The view fields are package-private, so code in this package assigns and reads them directly
     * instead of through accessors.
     */
    RelativeLayout topRouteLayout;
    RelativeLayout bottomRouteLayout;
    GifView busGif1;
    GifView busGif2;
    LinearLayout footerLayout;
    LinearLayout headerLayout;
    LinearLayout extraLayout;
    LinearLayout detailLayout;
    TextView titleText;
    TextView subtitleText;
    TextView timeText;
    ImageView iconImage1;
    ImageView iconImage2;
    ImageView iconImage3;
    ImageView iconImage4;
    ImageView iconImage5;
    ImageView iconImage6;
    ImageView iconImage7;
    ImageView iconImage8;
    ImageView iconImage9;
    TextView badgeText;
    ImageView badgeImage1;
    ImageView badgeImage2;
    TextView labelText1;
    TextView labelText2;
    RelativeLayout topCardLayout;
    RelativeLayout bottomCardLayout;
    CircularImage topCardImage;
    CircularImage bottomCardImage;
    TextView topCardText;
    TextView bottomCardText;

    /**
     * The owning adapter is set once at construction and is the only final field.
     */
    final RouteSetBusDetailStationAdapter2 owner;

    CircularImage bottomAvatar;
    GifView bottomGifView;
    ImageView busImage;
    ImageView busImage1;
    ImageView lineImage;
    ImageView lineImage1;
    ImageView lineImage2;
    ImageView logoImage;
    ImageView logoImage1;
    ImageView pointImage;
    CircularImage topAvatar;
    GifView topGifView;
    TextView valueText1;
    TextView valueText2;

    protected RouteSetItemViewHolder(RouteSetBusDetailStationAdapter2 owner) {
        this.owner = owner;
    }
}
