/*
 * Caches a refresh-time row's name text and check icon, together with the adapter that created it.
 */
package com.bravavex.app.adapter.setup;

import android.widget.ImageView;
import android.widget.TextView;

class RefreshTimeHolder {
  
  final RefreshTimeAdapter owner;
  TextView nameView;
  ImageView checkIcon;
  
  RefreshTimeHolder(RefreshTimeAdapter owner) {
    this.owner = owner;
  }

}
