/*
 * Holds the views of one row in the city/route tree (name, arrow, check mark and the city and
 * route layouts) along with the adapter that owns them.
 */
package com.bravavex.app.adapter.cityroute;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CityRouteViewHolder {
   TextView nameText;
   ImageView arrowIcon;
   ImageView checkIcon;
   RelativeLayout cityLayout;
   RelativeLayout routeLayout;
   
   final NamingCityTreeAdapter adapter;
   CityRouteViewHolder(NamingCityTreeAdapter adater1) {
      adapter = adater1;
   }
}
