/*
 * Wraps another drawable and sizes it to the getter's target width, shifted right by the getter's
 * left inset. Drawing goes to the wrapped drawable, which a loaded bitmap can replace later.
 */
package com.bravavex.app.widget.html;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ScaledImageDrawable extends BitmapDrawable {
	private Drawable drawable;
	final TextViewImageGetter owner;

	public ScaledImageDrawable(TextViewImageGetter owner, Drawable drawable, boolean isFirst) {
		this.owner = owner;
		
		setDrawable(drawable, isFirst);
	}

	final void setDrawable(Drawable drawable, boolean isFirst) {
		// A null drawable is ignored, so the previous drawable and bounds stay.
		if (drawable != null) {
			this.drawable = drawable;
			//resizing according to width of the imageGetter.
			
			this.drawable.getIntrinsicWidth();
			this.drawable.getIntrinsicHeight();
			
			// Scale is targetWidth over intrinsic width. With targetWidth 600, a 300x200 image
			// doubles to 600x400.
			float scale = owner.computeScale(this.drawable);
			
			int width = (int) (this.drawable.getIntrinsicWidth() * scale);
			int height = (int) (scale * this.drawable.getIntrinsicHeight());
			
			this.drawable.setBounds(owner.leftInset, 0, owner.leftInset + width, height);
			// The wrapper gets the same bounds as the inner drawable, because the span measures
			// this object while drawing uses the inner one.
			setBounds(owner.leftInset, 0, width + owner.leftInset, height);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}
}
