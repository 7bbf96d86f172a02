/*
 * Keeps one detail row's views so that recycled rows are rebound without repeated lookups.
 */
package com.bravavex.app.adapter.cityroute;

import android.widget.LinearLayout;
import android.widget.TextView;

class NamingDetailHolder {
	final NamingDetailAdapter adapter;
	/**容器**/
	LinearLayout container;
	/**类别**/
	TextView typeText;
	/**时间**/
	TextView timeText;
	/**标题**/
	TextView titleText;
	
	NamingDetailHolder(NamingDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
