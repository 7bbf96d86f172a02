/*
 * Keeps the views of one adapter_release_order row, so that ReleaseOrderAdapter3 looks them up
 * once, in createHolder, rather than on every bind. The holder is stored as the row's tag and
 * reused when the list recycles the row, after which bindOrder and bindClickListeners write
 * through these fields.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class ReleaseOrderViewHolder2 {
    final ReleaseOrderAdapter3 adapter;

    ReleaseOrderViewHolder2(ReleaseOrderAdapter3 adapter) {
        this.adapter = adapter;
    }

    /**
     * Shown only for orders whose bail is non-zero.
     */
    TextView bailLabel;
    TextView contentText;
    LinearLayout imageContainer;
    ImageView contentImage;
    RelativeLayout container;
    RelativeLayout phoneContainer;
    TextView phoneText;
    TextView phoneLabel;
    TextView typeLabel;
    TextView coinText;
    CircularImage headImage;
    TextView publisherLabel;
    TextView timeText;
    TextView nicknameText;
    TextView sexIcon;
    TextView priceLabel;
    LinearLayout statusContainer;
    TextView statusText;
    TextView receiveTimeText;
    RelativeLayout stationContainer;
    TextView stationArrow;
    TextView stationText;
    RelativeLayout routeContainer;
    TextView routeText;
    TextView stationLabel;
    TextView routeLabel;
}
