/*
 * Fills the station chooser with a station list from the server, marks the current up and down
 * stations, and scrolls to the row that fits the chooser mode.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class UserUpDownHelp$23 implements ResultListener<List<BaseStation>>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$23(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  /**
   * Runs only when the chooser adapter exists; an empty or null list returns early and keeps the
   * stations already shown.
   */
  @Override
  public void onResult(int requestType, int resultCode, List<BaseStation> stationList)
  {
    LogUtil.d("UserUpDownHelp", "从服务器获取站点列表大小：" + (stationList == null ? "0" : Integer.valueOf(stationList.size())));
    if (CollectionUtils.isEmpty(stationList))
      return;
    try
    {
      if (this.helper.chooseStationAdapter != null)
      {
        this.helper.chooseStationAdapter.setStations(stationList);
        String currStationName;
        // A missing current or down station is matched by an empty name, which marks nothing
        // unless a station has that name.
        if (this.helper.currStation == null)
          currStationName = "";
        else
          currStationName = this.helper.currStation.getName();
        String downStationName;
        if (this.helper.downStation == null)
          downStationName = "";
        else
          downStationName = this.helper.downStation.getName();
        LogUtil.d("UserUpDownHelp", "######### 222 " + currStationName + "   " + downStationName + "   " + (stationList == null ? 0 : stationList.size()));
        int downIndex;
        // A down-click request uses the current station as the down mark and scrolls to its row.
        if (this.helper.confirmReqType == UserUpDownHelp.REQ_TYPE_DOWN_CLICK)
        {
          this.helper.chooseStationAdapter.setDownStation(currStationName);
          downIndex = this.helper.chooseStationAdapter.getDownIndex();
        }
        else
        {
          // Otherwise both marks are set and the scroll target depends on the static
          // chooseStationType set by the click handlers.
          this.helper.chooseStationAdapter.setUpStation(currStationName);
          this.helper.chooseStationAdapter.setDownStation(downStationName);
          int upIndex = this.helper.chooseStationAdapter.getUpIndex();
          downIndex = this.helper.chooseStationAdapter.getDownIndex();
          // Mode 1 prefers the up row: with upIndex 3 and downIndex 7 it scrolls to 3, and with
          // upIndex -1 it keeps 7.
          if (UserUpDownHelp.chooseStationType == 1)
          {
            if (upIndex >= 0)
              downIndex = upIndex;
          }
          else if (downIndex < 0)
            downIndex = upIndex;
        }
        // The adapter is invalidated before setSelection so the list is rebuilt with the new
        // stations and marks before scrolling.
        this.helper.chooseStationAdapter.notifyDataSetInvalidated();
        this.helper.stationListView.setSelection(downIndex);
      }
    }
    catch (Exception e)
    {
      LogUtil.e("UserUpDownHelp", "", e);
    }
  }
}
