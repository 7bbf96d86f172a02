package com.bravavex.app.adapter.sharelocation;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Keeps a row's child views so they are looked up once per inflated row. It is stored in the row's
 * tag.
 */
class FriendViewHolder {

    ImageView a;
    TextView b;
    TextView c;
    TextView d;
    TextView e;
    TextView f;
    TextView g;
    TextView h;
    RelativeLayout i;
    TextView j;
    RelativeLayout k;
    TextView l;
    final ShareLocationFriendAdapter adapter;

    FriendViewHolder(ShareLocationFriendAdapter adapter) {
        this.adapter = adapter;
    }
}
