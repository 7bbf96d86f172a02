/*
 * Holds the row views that TopicPostAdapter.getView looks up once per inflated row and keeps in
 * the row's tag; it has no logic of its own.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @description 我的话题列表项的ViewHolder
 */
class PostViewHolder2 {

    final TopicPostAdapter adapter;
    RelativeLayout contentLayout;
    TextView dateText, titleText, timeText, visitText, commentText;
    ImageView photoBadge, photoIcon, typeIcon, goodIcon, hotIcon;

    PostViewHolder2(TopicPostAdapter adapter) {
        this.adapter = adapter;
    }
}
