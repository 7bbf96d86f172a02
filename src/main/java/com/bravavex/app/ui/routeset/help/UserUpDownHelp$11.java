/*
 * Opens the station chooser in mode 2 on click, with no location check, setting the shared static
 * mode first.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class UserUpDownHelp$11 implements View.OnClickListener
{
  final UserUpDownHelp helper;

  UserUpDownHelp$11(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onClick(View v)
  {
    UserUpDownHelp.chooseStationType = 2;
    this.helper.openChooseStationPage();
  }
}
