/*
 * Holds view references for a release-task row, with the ReleaseOrderAdapter2 passed to the
 * constructor kept as the final owner field. Beside three numbered coin groups, it carries
 * station, route, phone, status and publisher fields shaped like those of ReleaseOrderViewHolder2.
 * Here, however, phoneContainer is declared as a LinearLayout rather than a RelativeLayout. Every
 * view field is package-private and starts null, since the class itself assigns none.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class ReleaseTaskViewHolder {
    /**
     * There are three numbered coin groups, each with a container plus text, title and value
     * views. Indexes 1 to 3 match across these four kinds.
     */
    LinearLayout coinContainer1;
    LinearLayout coinContainer2;
    LinearLayout coinContainer3;
    TextView coinText1;
    TextView coinText2;
    TextView coinText3;
    TextView coinTitleText1;
    TextView coinTitleText2;
    TextView coinTitleText3;
    TextView coinValueText1;
    TextView coinValueText2;
    TextView coinValueText3;
    TextView distributorTitleText;
    RelativeLayout itemRootLayout;
    RelativeLayout nicknameContainer;
    RelativeLayout phoneClickLayout;
    TextView phoneNumText;
    TextView phoneTitleText;
    TextView receiveText;
    TextView releaseText;
    TextView routeTitleText;
    TextView routeValueText;
    TextView sexText;
    TextView stationSplitText;
    TextView stationTitleText;
    TextView stationValueText;
    LinearLayout thumbnailContainer;
    ImageView thumbnailImage;

    ReleaseTaskViewHolder(ReleaseOrderAdapter2 owner) {
        this.owner = owner;
    }

    TextView bailText;
    TextView coinText;
    final ReleaseOrderAdapter2 owner;
    TextView contentText;
    LinearLayout imageContainer;
    ImageView contentImage;
    /**
     * This field is a LinearLayout, whereas the field of the same name in ReleaseOrderViewHolder2
     * is a RelativeLayout.
     */
    LinearLayout phoneContainer;
    TextView phoneText;
    TextView phoneLabel;
    RelativeLayout rootContainer;
    LinearLayout titleContainer;
    RelativeLayout leftContainer;
    TextView titleText;
    RelativeLayout rightContainer;
    TextView distanceText;
    TextView priceText;
    TextView priceLabel;
    LinearLayout statusContainer;
    TextView rewardLabel;
    TextView statusText;
    RelativeLayout stationContainer;
    TextView stationLabel;
    TextView stationArrow;
    TextView stationText;
    RelativeLayout routeContainer;
    TextView routeLabel;
    TextView routeText;
    TextView typeText;
    CircularImage headImage;
    TextView publisherLabel;
    TextView timeLabel;
    TextView timeText;
    TextView nameLabel;
    TextView nicknameText;
    TextView sexIcon;
    TextView receiveTimeText;
}
