/*
 * Item click handler for the station list in the confirm dialog; type 1 calls reSetStationName and
 * any other type calls reSetDownStationName.
 */
package com.bravavex.app.ui.release;

import android.view.View;
import android.widget.AdapterView;

import com.bravavex.app.util.LogUtil;

class ReleaseHelpActivity$19
  implements AdapterView.OnItemClickListener
{
  final ReleaseHelpActivity activity;
  final int type;

  ReleaseHelpActivity$19(ReleaseHelpActivity activity, int type)
  {
    this.activity = activity;
    this.type = type;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.type == 1)
      try
      {
        // For type 1, a position at or past downIndex is ignored, but only when downIndex is above
        // 0; with downIndex 4, position 4 does nothing and the dialog stays open.
        if ((this.activity.downIndex > 0) && (position >= this.activity.downIndex))
          return;
        this.activity.reSetStationName(position);
        this.activity.confirmDialog.dismiss();
        return;
      }
      catch (Exception e)
      {
        // Errors are logged and the dialog is left open.
        LogUtil.logError("RouteSendHelpActivity", "", e);
        return;
      }
    try
    {
      // For other types, only positions after currIndex are taken; with currIndex 2, positions 0
      // to 2 do nothing and the dialog stays open.
      if (position > this.activity.currIndex)
      {
        this.activity.reSetDownStationName(position);
        this.activity.confirmDialog.dismiss();
        return;
      }
    }
    catch (Exception e)
    {
      LogUtil.logError("RouteSendHelpActivity", "", e);
      return;
    }
  }
}
