/*
 * Caches the title, time, content and container views of one announcement row, so each bind can
 * reach them without looking them up again.
 */
package com.bravavex.app.adapter.setup;

import android.widget.RelativeLayout;
import android.widget.TextView;

class AnnouncementHolder {
  
  final AnnouncementAdapter adapter;
  TextView titleView;
  TextView timeView;
  TextView contentView;
  RelativeLayout container;
  
  AnnouncementHolder(AnnouncementAdapter adapter) {
    this.adapter = adapter;
  }

}
