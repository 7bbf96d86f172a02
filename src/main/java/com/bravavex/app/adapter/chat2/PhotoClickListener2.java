/*
 * Click handler for a row's content image. It opens the adapter's photo viewer on the order's
 * image id with count 0, task image type and big size. The row itself shows the small size.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;

class PhotoClickListener2 implements View.OnClickListener {
    final ReleaseOrderAdapter3 adapter;
    final ReleaseOrder order;

    PhotoClickListener2(ReleaseOrderAdapter3 adapter, ReleaseOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openPhotoViewer(this.order.getImageId(), 0, ResourceType.IMAGE_TASK, SizeType.BIG);
    }
}
