/*
 * Closes the helper's dialog when the action is cancelled; completion is ignored.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.listener.ActionCallback;

class UserUpDownHelp$25 implements ActionCallback
{
  final UserUpDownHelp helper;

  UserUpDownHelp$25(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onCancel()
  {
    this.helper.closeDialog();
  }

  @Override
  public void onComplete(int requestType, Object data)
  {
  }
}
