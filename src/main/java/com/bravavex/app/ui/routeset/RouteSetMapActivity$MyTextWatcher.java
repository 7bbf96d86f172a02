/*
 * Text watcher that updates the line-search UI after each edit. Every change closes the open
 * search history. For type 1, the trimmed line-name text toggles the delete button and the
 * line-option style, and a non-empty value clears the empty-search state.
 */
package com.bravavex.app.ui.routeset;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravavex.app.util.Logger;
import android.view.View;

class RouteSetMapActivity$MyTextWatcher
  implements TextWatcher
{
  final RouteSetMapActivity activity;
  /**
   * Only type 1 does anything beyond closing the history.
   */
  int type = 0;

  public RouteSetMapActivity$MyTextWatcher(RouteSetMapActivity activity, int type)
  {
    this.activity = activity;
    this.type = type;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    try
    {
      if (this.activity.lineSearchHisHelp != null) this.activity.lineSearchHisHelp.closeHis();
      if (this.type == 1)
      {
        // The text is read from the search field rather than from s, and trimmed, so input of only
        // spaces counts as empty.
        String lineName = this.activity.searchLineAutoTxt.getText().toString().trim();
        this.activity.showHideView(this.activity.delLineLayout, lineName.length() > 0);
        this.activity.showHideLineOptStyle(lineName.length() > 0);
        // Empty text neither sets searchTextIsEmpty back to true nor shows the no-content labels
        // again.
        if (lineName.length() > 0)
        {
          this.activity.searchTextIsEmpty = false;
          this.activity.tvNoContentOne.setVisibility(View.GONE);
          this.activity.tvNoContentTwo.setVisibility(View.GONE);
        }
      }
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
