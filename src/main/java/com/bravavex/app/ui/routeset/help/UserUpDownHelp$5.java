/*
 * Click handler that sends the default user to the login screen, or, for a logged-in user, shows
 * the helper's mainLayout, hides mainLayout1 and runs the helper's confirm action. All the state
 * it reads or changes belongs to the helper given to the constructor.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.SdCardUtils;

class UserUpDownHelp$5 implements View.OnClickListener
{
  final UserUpDownHelp help;

  UserUpDownHelp$5(UserUpDownHelp help)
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
      // Only an Activity can get a result back, so request code 1014 is used only then. Any other
      // context opens login with no result returned.
      if ((help.context instanceof Activity))
      {
        ((Activity)help.context).startActivityForResult(intent, 1014);
        return;
      }
      help.context.startActivity(intent);
      return;
    }
    help.mainLayout.setVisibility(View.VISIBLE);
    help.mainLayout1.setVisibility(View.GONE);
    help.confirmOkOnClick();
  }
}
