package com.bravavex.app.ui.usermain;

import android.view.View;
import android.widget.AdapterView;

class AboutPersonalActivity$9 implements AdapterView.OnItemClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$9(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Flips this row's state in tempClickMap; an absent row counts as unchecked, so the first tap
	 * checks it. The state is mirrored into the adapter and tempContextMap, and applied only on OK
	 * in AboutPersonalActivity$11.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this$0.tempClickMap.containsKey(Integer.valueOf(position))) {
			if (!this$0.tempClickMap.get(Integer.valueOf(position)).booleanValue()) {
				this$0.tempClickMap.remove(Integer.valueOf(position));
				this$0.tempClickMap.put(Integer.valueOf(position), Boolean.valueOf(true));
			} else {
				this$0.tempClickMap.remove(Integer.valueOf(position));
				this$0.tempClickMap.put(Integer.valueOf(position), Boolean.valueOf(false));
			} 
		} else {
			this$0.tempClickMap.put(Integer.valueOf(position), Boolean.valueOf(true));
		} 
		this$0.mLastItme = position;
		this$0.changeTrafficeWayImg(this$0.mChooseTrafficWayAdapter, this$0.tempContextMap, position, this$0.tempClickMap.get(Integer.valueOf(position)).booleanValue());
	}
}
