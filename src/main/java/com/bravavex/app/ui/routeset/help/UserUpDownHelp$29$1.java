/*
 * Restarts location tracking once the closed station alerts have been saved, ignoring the save
 * result.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.util.LogUtil;

class UserUpDownHelp$29$1 implements ResultListener<Boolean>
{
  final UserUpDownHelp$29 itemClickListener;

  UserUpDownHelp$29$1(UserUpDownHelp$29 param29)
  {
    this.itemClickListener = param29;
  }

  @Override
  public void onResult(int requestType, int resultCode, Boolean result)
  {
    LogUtil.d("UserUpDownHelp", "######## 保存提醒信息返回：");
    // A new DynamicLocationHelper is built from the outer helper's context and application each
    // time, rather than reusing the helper's own instance.
    new DynamicLocationHelper(this.itemClickListener.helper.context, this.itemClickListener.helper.baseApplication).startService();
  }
}
