/*
 * Opens the station chooser in mode 1 on click, unless a location lookup is still running, in
 * which case it only shows a please-wait toast.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class UserUpDownHelp$10 implements View.OnClickListener
{
  final UserUpDownHelp helper;

  UserUpDownHelp$10(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onClick(View v)
  {
    if (this.helper.locationStatus)
    {
      this.helper.showTopToast("正在定位,请稍等...");
      return;
    }
    // The mode is static, so it outlives this click and is read when the station list later
    // arrives.
    UserUpDownHelp.chooseStationType = 1;
    this.helper.openChooseStationPage();
  }
}
