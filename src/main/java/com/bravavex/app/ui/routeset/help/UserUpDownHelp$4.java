/*
 * Dismisses the confirm dialog, then reports the pending confirmReqType to backListener with
 * result code 0 and no data.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class UserUpDownHelp$4 implements View.OnClickListener
{
  final UserUpDownHelp helper;

  UserUpDownHelp$4(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onClick(View v)
  {
    this.helper.confirmDialog.dismiss();
    this.helper.backListener.onResult(this.helper.confirmReqType, 0, null);
  }
}
