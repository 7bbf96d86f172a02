/*
 * Holds one timeline row's four line segments, two icons and two text views so getView can bind a
 * recycled row without repeated lookups. createViewHolder fills the fields.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ReleaseOrderViewHolder {
   View timelineTop;
   View timelineUpper;
   View timelineLower;
   View timelineBottom;
   ImageView leadingIcon;
   ImageView trailingIcon;
   TextView contentText;
   TextView timeText;
   final ReleaseOrderAdapter adapter;

   ReleaseOrderViewHolder(ReleaseOrderAdapter adapter) {
      this.adapter = adapter;
   }
}
