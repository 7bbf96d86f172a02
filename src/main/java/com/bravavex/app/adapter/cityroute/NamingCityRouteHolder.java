/*
 * Caches the views of one flat-list row so that a recycled row is rebound without repeating
 * findViewById lookups.
 */
package com.bravavex.app.adapter.cityroute;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NamingCityRouteHolder {
	final NamingCityRouteAdapter adapter;
	/**启用状态条容器**/
	RelativeLayout statusLayout;
	/**启用状态图标**/
	ImageView statusIcon;
	/**城市、线路名称**/
	TextView nameText;
	/**项布局**/
	RelativeLayout itemLayout;
	
	NamingCityRouteHolder(NamingCityRouteAdapter adapter) {
		this.adapter = adapter;
	}
}
