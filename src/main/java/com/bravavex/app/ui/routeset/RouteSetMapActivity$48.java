/*
 * Click listener that picks QQ.NAME as the share platform, closes the share-location popup when
 * one exists, and then calls shareMyLoc. The field is set before that call.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

import cn.sharesdk.tencent.qq.QQ;

class RouteSetMapActivity$48
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$48(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.platform = QQ.NAME;
    if (this.activity.shareLocPopupWindow != null) this.activity.shareLocPopupWindow.dismiss();
    this.activity.shareMyLoc();
  }
}
