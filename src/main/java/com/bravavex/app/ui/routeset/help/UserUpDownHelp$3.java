/*
 * Makes the back key close the helper's dialog and consume the event; every other key is left to
 * the dialog's default handling.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UserUpDownHelp$3 implements DialogInterface.OnKeyListener
{
  final UserUpDownHelp helper;

  UserUpDownHelp$3(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // The event action is not checked, so one back press reaches closeDialog on both its key-down
    // and key-up events.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.helper.closeDialog();
      return true;
    }
    return false;
  }
}
