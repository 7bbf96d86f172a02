/*
 * Image-load callback that stores a loaded bitmap in the activity's smallHeadBitmap and shows it
 * in the given view.
 */
package com.bravavex.app.ui.release;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ReleaseOrderDetailActivity$21
  implements ImageLoadCallback
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$21(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void imageLoad(ImageView imageView, Bitmap bitmap, String key, int position)
  {
    // A failed load leaves both the view and smallHeadBitmap unchanged.
    if (bitmap == null)
      return;
    this.activity.smallHeadBitmap = bitmap;
    imageView.setImageBitmap(bitmap);
  }
}
