/*
 * Click handler that closes the owning helper's dialog through its closeDialog method.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class UserUpDownHelp$7 implements View.OnClickListener
{
  final UserUpDownHelp help;

  UserUpDownHelp$7(UserUpDownHelp help)
  {
    this.help = help;
  }

  @Override
  public void onClick(View view)
  {
    help.closeDialog();
  }
}
