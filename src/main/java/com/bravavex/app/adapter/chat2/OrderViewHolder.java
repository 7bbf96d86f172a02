/*
 * Caches the views of one order row so getView can rebind a recycled row without searching its
 * view tree again. ReleaseOrderAdapter4.findViews fills the view fields once for each inflated
 * row, and the holder then travels in that row's tag.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class OrderViewHolder {
    CircularImage headImage;
    TextView typeText;
    TextView statusTextA;
    TextView statusTextB;
    TextView statusTextC;
    TextView routeLabel;
    TextView routeText;
    TextView stationLabel;
    TextView stationText;
    TextView stationHint;
    TextView receiverLabel;
    TextView nickNameText;
    TextView sexIcon;
    TextView receiveTimeText;
    TextView publishTimeText;
    TextView phoneLabel;
    TextView phoneText;
    TextView coinTextA;
    TextView coinTextB;
    TextView coinTextC;
    TextView coinTextD;
    TextView coinTextE;
    TextView coinTextF;
    TextView contentText;
    TextView bailText;
    RelativeLayout contactRow;
    RelativeLayout routeRow;
    RelativeLayout stationRouteRow;
    RelativeLayout contactLayout;
    RelativeLayout itemLayout;
    ImageView orderImage;
    LinearLayout imageContainer;
    /**
     * bindStatus writes text and background into all three status layouts alike, while bindOrder
     * only switches B and C on or off.
     */
    LinearLayout statusLayoutA;
    LinearLayout statusLayoutB;
    LinearLayout statusLayoutC;
    final ReleaseOrderAdapter4 adapter;

    OrderViewHolder(ReleaseOrderAdapter4 adapter) {
        this.adapter = adapter;
    }
}
