package com.bravavex.app.ui.usermain;

import android.view.View;

import com.bravavex.app.util.StringUtils;

import java.util.Iterator;

class AboutPersonalActivity$11 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	final StringBuilder sb;
	
	AboutPersonalActivity$11(AboutPersonalActivity aboutpersonalactivity, StringBuilder stringbuilder) {
		super();
		this$0 = aboutpersonalactivity;
		sb = stringbuilder;
	}
	
	/**
	 * Rebuilds trafficWay and its text from the tempContextMap keys in the map's iteration order;
	 * e.g. checked rows 0 and 2 give "code0,code2". An empty map changes nothing. mLastItme is
	 * reset for the education dialog.
	 */
	@Override
	public void onClick(View v) {
		if (this$0.tempContextMap != null && this$0.tempContextMap.size() > 0) {
			Iterator<Integer> lit = this$0.tempContextMap.keySet().iterator();
			this$0.trafficWay = "";
			while (lit.hasNext()) {
				int key = lit.next().intValue();
				sb.append(this$0.tempContextMap.get(Integer.valueOf(key)));
				sb.append(",");
				int mode = this$0.baseApplication.trafficWays.get(key).code;
				this$0.trafficWay = this$0.trafficWay + mode + ",";
			} 
			if (!StringUtils.isBlank(this$0.trafficWay))
				this$0.trafficWay = this$0.trafficWay.substring(0, this$0.trafficWay.length() - 1); 
			String strMode = sb.toString();
			if (sb != null && !sb.equals("")) {
				int i = strMode.lastIndexOf(",");
				if (i != -1) {
					this$0.trafficWayTxt.setText(strMode.toString().substring(0, strMode.lastIndexOf(",")));
				} else {
					this$0.trafficWayTxt.setText(strMode.toString());
				} 
			} 
		} 
		this$0.mTrafficeWayDialog.dismiss();
		this$0.mLastItme = -1;
	}
}
