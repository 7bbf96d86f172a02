/*
 * Click handler for an order's picture: it opens the adapter's photo viewer for the order's image
 * id, with count 0, the task-image resource type and the big size.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;

class ImagePreviewClickListener implements View.OnClickListener {
    final ReleaseOrderAdapter4 adapter;
    final ReleaseOrder order;
    
    ImagePreviewClickListener(ReleaseOrderAdapter4 release_orderadapter, ReleaseOrder order) {
        this.adapter = release_orderadapter;
        this.order = order;
    }
    
    @Override
    public void onClick(View v) {
        this.adapter.openPhotoViewer(this.order.getImageId(), 0, ResourceType.IMAGE_TASK, SizeType.BIG);
    }
}
