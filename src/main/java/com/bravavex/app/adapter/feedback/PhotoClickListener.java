/*
 * Tap handler for a loaded feedback photo: it opens the large-size photo viewer for the image id
 * held by the BigImageLoadListener that installed it, passing 0 as the count.
 */
package com.bravavex.app.adapter.feedback;

import android.view.View;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;

class PhotoClickListener implements View.OnClickListener {

	final BigImageLoadListener parent;

	PhotoClickListener(BigImageLoadListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		parent.adapter.openPhotoViewer(parent.imageId, 0, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
	}

}
