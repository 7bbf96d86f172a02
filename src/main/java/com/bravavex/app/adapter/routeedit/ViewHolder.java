/*
 * Caches one list row's views so a recycled row can be rebound without looking them up again.
 */
package com.bravavex.app.adapter.routeedit;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
  final RouteEditAdapter adapter;
  RelativeLayout deleteLayout;
  RelativeLayout editLayout;
  TextView nameText;
  TextView seqText;
  
  ViewHolder(RouteEditAdapter adapter) {
    this.adapter = adapter;
  }
}
