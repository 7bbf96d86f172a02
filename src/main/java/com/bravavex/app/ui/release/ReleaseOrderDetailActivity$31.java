package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$31
  implements View.OnFocusChangeListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$31(ReleaseOrderDetailActivity paramReleaseOrderDetailActivity)
  {
    this.activity = paramReleaseOrderDetailActivity;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Only gaining focus triggers contentOnClick; losing focus does nothing.
    if (paramBoolean)
      this.activity.contentOnClick();
  }
}
