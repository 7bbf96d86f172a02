/*
 * Key listener for the helper's dialog that sends the back key through the helper's own close
 * logic.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UserUpDownHelp$6
  implements DialogInterface.OnKeyListener
{
  final UserUpDownHelp help;

  UserUpDownHelp$6(UserUpDownHelp help)
  {
    this.help = help;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Back key closes the dialog
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      help.closeDialog();
      // Returning true consumes the key, so the dialog's default back handling does not run as
      // well.
      return true;
    }
    return false;
  }
}
