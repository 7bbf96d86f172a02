package com.bravavex.app.ui.usermain;

import android.view.View;
import android.widget.AdapterView;

class AboutPersonalActivity$12 implements AdapterView.OnItemClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$12(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Picking another row unchecks the previous one, checks this one and marks the data changed.
	 * Picking the same row only closes the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this$0.mLastItme != position) {
			this$0.isDataChange = true;
			if (this$0.mLastItme >= 0) {
				this$0.changeRadioImg(this$0.mWishesAdapter, this$0.mLastItme, false);
			}
			this$0.mLastItme = position;
			this$0.changeRadioImg(this$0.mWishesAdapter, position, true);
		} 
		this$0.listDialog.dismiss();
	}
}
