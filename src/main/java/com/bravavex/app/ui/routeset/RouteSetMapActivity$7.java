/*
 * Result callback with an empty onResult: the Integer response and both codes are discarded, and
 * no follow-up happens.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;

class RouteSetMapActivity$7
  implements ResultCallback<Integer>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$7(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int operationCode, int resultCode, Integer response)
  {
  }
}
