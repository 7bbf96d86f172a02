/*
 * Callback handed to the station alert save task. Whatever result it receives, it restarts the
 * helper's dynamic location service with arguments null and 3.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.listener.ResultListener;

class UserUpDownHelp$SaveUpNoticeStationTask$1
  implements ResultListener<Boolean>
{
  final UserUpDownHelp$SaveUpNoticeStationTask task;

  UserUpDownHelp$SaveUpNoticeStationTask$1(UserUpDownHelp$SaveUpNoticeStationTask task)
  {
    this.task = task;
  }

  @Override
  public void onResult(int reqType, int resultCode, Boolean result)
  {
    task.help.startDynamicLocationService(null, 3);
  }
}
