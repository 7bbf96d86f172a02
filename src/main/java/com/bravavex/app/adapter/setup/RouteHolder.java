/*
 * Caches the views of one route row: the toggle, up, down and edit areas that take clicks, plus
 * the icons, tag and name views that are restyled on every bind.
 */
package com.bravavex.app.adapter.setup;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteHolder {
  
  final RoutePagerAdapter owner;
  RelativeLayout toggleRow;
  ImageView firstIcon;
  ImageView background;
  ImageView moveIcon;
  TextView tagView;
  TextView lastIcon;
  TextView nameView;
  RelativeLayout upRow;
  RelativeLayout downRow;
  RelativeLayout editRow;
  
  RouteHolder(RoutePagerAdapter owner) {
    this.owner = owner;
  }
}
