/*
 * Opens a report's feedback image in the photo viewer when its thumbnail is clicked. It goes
 * through the adapter's PostListShowUtil, starting at index 0 and using the big size.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;

// 打开评论图片
class FeedbackImageClickListener implements View.OnClickListener{
	final ReportListAdapter adapter;
	final VehicleSeat vehicleSeat;

	FeedbackImageClickListener(final ReportListAdapter outer, final VehicleSeat seat) {
		this.adapter = outer;
		this.vehicleSeat = seat;
	}

	@Override
	public void onClick(View view) {
		adapter.relationHelper.openPhotoViewer(vehicleSeat.getImageId(), 0, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
	}
}
