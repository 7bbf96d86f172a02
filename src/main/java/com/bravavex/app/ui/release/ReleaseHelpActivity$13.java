/*
 * Click handler that opens the photo editor: it hands the static source bitmap to
 * PhotoPrettifyActivity, starts that activity for a result with request code 2, and closes the
 * preview dialog.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

class ReleaseHelpActivity$13
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$13(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // The bitmap goes through a static setter, not through the intent extras.
    PhotoPrettifyActivity.setSourcePhotoBitmap(ReleaseHelpActivity.sourcePhotoBitmap);
    Intent intent = new Intent(this.activity, PhotoPrettifyActivity.class);
    // The extras carry 2 under FROM_CODE and the activity's current photo tag string under
    // FROM_TAGS.
    intent.putExtra("FROM_CODE", 2);
    intent.putExtra("FROM_TAGS", this.activity.photoTagsData);
    this.activity.startActivityForResult(intent, 2);
    this.activity.photoPreviewDialog.dismiss();
  }
}
