package com.bravavex.app.ui.release;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ReleaseOrderDetailActivity$21
  implements ImageLoadCallback
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$21(ReleaseOrderDetailActivity paramReleaseOrderDetailActivity)
  {
    this.activity = paramReleaseOrderDetailActivity;
  }

  public void imageLoad(ImageView paramImageView, Bitmap paramBitmap, String paramString, int paramInt)
  {
    // A null bitmap leaves both the view and smallHeadBitmap unchanged.
    if (paramBitmap == null)
      return;
    // The loaded bitmap is kept on the activity as well as shown.
    this.activity.smallHeadBitmap = paramBitmap;
    paramImageView.setImageBitmap(paramBitmap);
  }
}
