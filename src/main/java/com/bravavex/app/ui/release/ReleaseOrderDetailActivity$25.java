/*
 * Image-load callback that makes the activity's photoLayout visible and shows the loaded bitmap in
 * the view with its padding removed.
 */
package com.bravavex.app.ui.release;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;
import android.view.View;

class ReleaseOrderDetailActivity$25
  implements ImageLoadCallback
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$25(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void imageLoad(ImageView imageView, Bitmap bitmap, String key, int position)
  {
    // Only a null view stops it. A null bitmap still makes photoLayout visible and clears the
    // image.
    if (imageView == null)
      return;
    this.activity.photoLayout.setVisibility(View.VISIBLE);
    imageView.setImageBitmap(bitmap);
    imageView.setPadding(0, 0, 0, 0);
  }
}
