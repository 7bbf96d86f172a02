/*
 * Holds the view references for one ReportListAdapter row, along with its owning adapter, so a
 * reused row can be rebound without looking up its views again.
 */
package com.bravavex.app.adapter.routeline;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteViewHolder {
    final ReportListAdapter owner;
    RouteViewHolder(ReportListAdapter mOwner){
        this.owner = mOwner;
    }
    ImageView          icon;

    TextView          content;

    TextView           time;

    TextView           explain;

    RelativeLayout stationLayout;

    TextView           station;

    TextView           nickName;

    TextView           busNo;
    ImageView seatIcon;
}
