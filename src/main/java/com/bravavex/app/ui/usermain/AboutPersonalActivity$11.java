/*
 * Confirm handler for the travel-way dialog. It walks the positions in tempContextMap, appending
 * each name plus a comma to the builder and each matching trafficWays code plus a comma to
 * trafficWay. It drops the trailing comma from both, shows the names in trafficWayTxt, then closes
 * the dialog and resets mLastItme to -1.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

import com.bravavex.app.util.StringUtils;

import java.util.Iterator;

class AboutPersonalActivity$11 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	final StringBuilder sb;
	
	AboutPersonalActivity$11(AboutPersonalActivity aboutpersonalactivity, StringBuilder stringbuilder) {
		super();
		activity = aboutpersonalactivity;
		sb = stringbuilder;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.tempContextMap != null && activity.tempContextMap.size() > 0) {
			// Order follows HashMap key iteration, not tap order. An empty map skips everything,
			// leaving trafficWay and the text as they were.
			Iterator<Integer> lit = activity.tempContextMap.keySet().iterator();
			activity.trafficWay = "";
			while (lit.hasNext()) {
				int key = lit.next().intValue();
				sb.append(activity.tempContextMap.get(Integer.valueOf(key)));
				sb.append(",");
				// The map key is a list position, so position 1 with code 5 and position 3 with
				// code 7 give "5,7".
				int mode = activity.baseApplication.trafficWays.get(key).code;
				activity.trafficWay = activity.trafficWay + mode + ",";
			} 
			if (!StringUtils.isBlank(activity.trafficWay))
				activity.trafficWay = activity.trafficWay.substring(0, activity.trafficWay.length() - 1); 
			String strMode = sb.toString();
			if (sb != null && !sb.equals("")) {
				int i = strMode.lastIndexOf(",");
				if (i != -1) {
					activity.trafficWayTxt.setText(strMode.toString().substring(0, strMode.lastIndexOf(",")));
				} else {
					activity.trafficWayTxt.setText(strMode.toString());
				} 
			} 
		} 
		activity.mTrafficeWayDialog.dismiss();
		activity.mLastItme = -1;
	}
}
