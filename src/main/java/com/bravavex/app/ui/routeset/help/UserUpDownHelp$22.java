/*
 * Handles a row tap in the station chooser: only rows the adapter marks selectable are taken,
 * passed to chooseStationCallBack, and then the dialog is closed.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.widget.AdapterView;

import com.bravavex.app.util.LogUtil;

class UserUpDownHelp$22 implements AdapterView.OnItemClickListener
{
  final UserUpDownHelp helper;

  UserUpDownHelp$22(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
  {
    try
    {
      if (this.helper.chooseStationAdapter.isSelectable(position))
      {
        // The callback runs before dismiss, so if it throws, the exception is logged and the
        // dialog stays open.
        this.helper.chooseStationCallBack(this.helper.chooseStationAdapter.getStation(position));
        this.helper.chooseStationDialog.dismiss();
        return;
      }
    }
    catch (Exception e)
    {
      LogUtil.e("UserUpDownHelp", "", e);
    }
  }
}
