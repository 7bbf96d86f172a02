package com.bravavex.app.ui.release;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ReleaseOrderDetailActivity$25
  implements ImageLoadCallback
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$25(ReleaseOrderDetailActivity paramReleaseOrderDetailActivity)
  {
    this.activity = paramReleaseOrderDetailActivity;
  }

  public void imageLoad(ImageView paramImageView, Bitmap paramBitmap, String paramString, int paramInt)
  {
    // Only a null view aborts; a null bitmap is still set after photoLayout becomes visible (0 is
    // View.VISIBLE).
    if (paramImageView == null)
      return;
    this.activity.photoLayout.setVisibility(0);
    paramImageView.setImageBitmap(paramBitmap);
    paramImageView.setPadding(0, 0, 0, 0);
  }
}
