/*
 * Click handler for a row's thumbnail that asks the adapter to open the order's image in the photo
 * viewer.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;

/**
 * 配图点击监听-查看大图
 */
class PhotoClickListener implements View.OnClickListener {
	final ReleaseOrderAdapter2 adapter;
	final ReleaseOrder order;

	PhotoClickListener(ReleaseOrderAdapter2 adapter, ReleaseOrder order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		// Count 0 and the big size are fixed; the image id is read from the captured order when
		// clicked.
		adapter.openPhoto(order.getImageId(), 0, ResourceType.IMAGE_TASK, SizeType.BIG);
	}
}
