/*
 * Focus listener that calls the activity's contentOnClick when the view gains focus. Losing focus
 * does nothing.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$31
  implements View.OnFocusChangeListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$31(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
      this.activity.contentOnClick();
  }
}
