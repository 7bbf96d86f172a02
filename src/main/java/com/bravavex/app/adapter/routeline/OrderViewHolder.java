/*
 * Field holder for one order row. Only the owning adapter is set by the constructor, and every
 * view field stays null until the row's builder assigns it.
 */
package com.bravavex.app.adapter.routeline;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

/**
 * Holds the views of one order row at the top of the report list.
 */
class OrderViewHolder {
    /**
     * The adapter this row belongs to, fixed at construction.
     */
    final ReportListAdapter owner;
    OrderViewHolder(ReportListAdapter owner){
        this.owner = owner;
    }
    RelativeLayout rootLayout;
    TextView addressText;
    TextView contentText;
    TextView nickNameText;
    TextView sexIcon;
    TextView timeText;
    TextView typeText;
    TextView extraLabel1;
    TextView extraLabel2;
    TextView extraLabel3;
    TextView detailButton;
    TextView bailText;
    TextView bailIcon;
    LinearLayout actionLayout;
    TextView coinText;
    TextView statusBackground;
    TextView statusText;
    CircularImage headImage;
}
