/*
 * Passes a distance result to the helper's validation step, turning a null distance into 0 so
 * validateDistanceBack always gets a plain int.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.listener.ResultListener;

class UserUpDownHelp$13 implements ResultListener<Integer>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$13(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onResult(int requestType, int resultCode, Integer distance)
  {
    this.helper.validateDistanceBack(distance == null ? 0 : distance.intValue());
  }
}
