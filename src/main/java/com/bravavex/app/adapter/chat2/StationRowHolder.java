/*
 * View cache for one station row. getView fills its track images and texts once and reuses the
 * holder through the row tag.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class StationRowHolder {

    RelativeLayout row;
    TextView nameText;
    TextView indexText;
    ImageView lineTail;
    ImageView lineUp;
    ImageView lineMiddle;
    ImageView startIcon;
    ImageView endIcon;
    ImageView startDot;
    /**
     * Back reference to the owning adapter, set at construction.
     */
    final StationListAdapter adapter;

    StationRowHolder(StationListAdapter adapter) {
        this.adapter  = adapter;
    }
}
