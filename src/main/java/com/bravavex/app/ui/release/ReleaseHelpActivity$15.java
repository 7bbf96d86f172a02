/*
 * Click handler that discards the chosen photo: it clears the static source bitmap, the stored
 * photo path and the tag data, empties the image view and closes the preview.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$15
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$15(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    ReleaseHelpActivity.sourcePhotoBitmap = null;
    this.activity.photoLocationPath = "";
    this.activity.photoTagsData = "";
    this.activity.photoImg.setImageBitmap(null);
    this.activity.photoPreviewDialog.dismiss();
  }
}
