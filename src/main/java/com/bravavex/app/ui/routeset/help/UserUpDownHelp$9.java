/*
 * Cancel handler that dismisses the confirm dialog and reports result code 2 with the pending
 * request type. It then clears the pending station.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class UserUpDownHelp$9 implements View.OnClickListener
{
  final UserUpDownHelp help;

  UserUpDownHelp$9(UserUpDownHelp help)
  {
    this.help = help;
  }

  @Override
  public void onClick(View view)
  {
    help.confirmDialog.dismiss();
    help.backListener.onResult(help.confirmReqType, 2, null);
    help.tempStation = null;
  }
}
