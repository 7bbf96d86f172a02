/*
 * Dismisses the station chooser dialog on click; a dialog that was never created is skipped.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class UserUpDownHelp$20 implements View.OnClickListener
{
  final UserUpDownHelp helper;

  UserUpDownHelp$20(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onClick(View v)
  {
    if (this.helper.chooseStationDialog != null)
      this.helper.chooseStationDialog.dismiss();
  }
}
