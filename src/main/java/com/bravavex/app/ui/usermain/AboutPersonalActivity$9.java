/*
 * Item-click listener of the travel-way list that toggles a row's checked state in tempClickMap. A
 * position not yet in the map becomes true, and a present one has its Boolean flipped.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;
import android.widget.AdapterView;

class AboutPersonalActivity$9 implements AdapterView.OnItemClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$9(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.tempClickMap.containsKey(Integer.valueOf(position))) {
			if (!activity.tempClickMap.get(Integer.valueOf(position)).booleanValue()) {
				activity.tempClickMap.remove(Integer.valueOf(position));
				activity.tempClickMap.put(Integer.valueOf(position), Boolean.valueOf(true));
			} else {
				activity.tempClickMap.remove(Integer.valueOf(position));
				activity.tempClickMap.put(Integer.valueOf(position), Boolean.valueOf(false));
			} 
		} else {
			activity.tempClickMap.put(Integer.valueOf(position), Boolean.valueOf(true));
		} 
		// changeTrafficeWayImg then marks the adapter row and adds or removes its name in
		// tempContextMap. For example, tapping row 2 twice leaves tempClickMap {2=false} and no
		// key 2 in tempContextMap.
		activity.mLastItme = position;
		activity.changeTrafficeWayImg(activity.mChooseTrafficWayAdapter, activity.tempContextMap, position, activity.tempClickMap.get(Integer.valueOf(position)).booleanValue());
	}
}
