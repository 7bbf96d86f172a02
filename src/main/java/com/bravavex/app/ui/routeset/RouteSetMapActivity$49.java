/*
 * Click listener that picks Wechat.NAME as the share platform, closes the share-location popup
 * when one exists, and then calls shareMyLoc. The field is set before that call.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;

class RouteSetMapActivity$49
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$49(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.platform = Wechat.NAME;
    if (this.activity.shareLocPopupWindow != null) this.activity.shareLocPopupWindow.dismiss();
    this.activity.shareMyLoc();
  }
}
