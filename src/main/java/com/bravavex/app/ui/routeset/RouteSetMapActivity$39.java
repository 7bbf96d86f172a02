/*
 * Editor action listener for the line search box: on the done action it hides the soft keyboard
 * and, if online search is enabled, runs the line search.
 */
package com.bravavex.app.ui.routeset;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.content.Context;

class RouteSetMapActivity$39
  implements TextView.OnEditorActionListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$39(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 6 is EditorInfo.IME_ACTION_DONE; done is consumed even when no search runs, while other
    // actions return false so default handling still applies.
    if (paramInt == 6)
    {
      ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchLineAutoTxt.getWindowToken(), 0);
      if (this.activity.isOnlineSearch())
        this.activity.searchLineOnClick();
      return true;
    }
    return false;
  }
}
