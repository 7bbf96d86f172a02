/*
 * Holds the view references for one row of an EvaluateListAdapter list, grouping an avatar,
 * several text fields, a tag layout and two containers, so a row's views are looked up once and
 * then reused; it has no logic of its own.
 */
package com.bravavex.app.adapter.routeline;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class CardViewHolder {
    final EvaluateListAdapter owner;
    RelativeLayout root;
    CircularImage  avatar;
    TextView nameView;
    TextView dateView;
    TextView priceView;
    TextView countView;
    TextView statusView;
    TextView remarkView;
    TextView timeView;
    TextView distanceView;
    LinearLayout tagLayout;
    TextView actionView;
    TextView extraView;
    RelativeLayout itemLayout;

    CardViewHolder(EvaluateListAdapter owner){
        this.owner = owner;
    }
}
