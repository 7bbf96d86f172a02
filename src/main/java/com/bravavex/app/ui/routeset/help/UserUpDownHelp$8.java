/*
 * Click handler with the same login check as the other confirm handler. For a logged-in user it
 * calls the helper's confirm action directly and leaves both layouts' visibility unchanged.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.SdCardUtils;

class UserUpDownHelp$8 implements View.OnClickListener
{
  final UserUpDownHelp help;

  UserUpDownHelp$8(UserUpDownHelp help)
  {
    this.help = help;
  }

  @Override
  public void onClick(View view)
  {
    // The default (anonymous) user has to log in first
    if (SdCardUtils.isDefaultUser(help.baseApplication.getUserInfo()))
    {
      Intent intent = new Intent(help.context, LoginActivity3.class);
      intent.putExtra(AppConfig.EXTRA_LOGIN_TYPE, 1);
      // With any other kind of context, login starts with no result coming back here.
      if ((help.context instanceof Activity))
      {
        ((Activity)help.context).startActivityForResult(intent, 1014);
        return;
      }
      help.context.startActivity(intent);
      return;
    }
    help.confirmOkOnClick();
  }
}
