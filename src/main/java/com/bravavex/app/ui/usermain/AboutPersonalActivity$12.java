/*
 * Item-click listener for the education list. Picking a row other than mLastItme unchecks the old
 * row (when there is one), checks the new row through changeRadioImg and flags the data as
 * changed. Every click closes the dialog.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;
import android.widget.AdapterView;

class AboutPersonalActivity$12 implements AdapterView.OnItemClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$12(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.mLastItme != position) {
			activity.isDataChange = true;
			if (activity.mLastItme >= 0) {
				activity.changeRadioImg(activity.mWishesAdapter, activity.mLastItme, false);
			}
			activity.mLastItme = position;
			activity.changeRadioImg(activity.mWishesAdapter, position, true);
		} 
		activity.listDialog.dismiss();
	}
}
