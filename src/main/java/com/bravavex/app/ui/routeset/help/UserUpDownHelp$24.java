/*
 * Turns a real-time bus list for the current route into one bus to board and reports it to the
 * caller's listener. Result code 1 carries the chosen bus, 2 means no usable bus, and 4 means the
 * load failed.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class UserUpDownHelp$24 implements ResultListener<List<RTBusBaseInfo>>
{
  final UserUpDownHelp helper;
  final ResultListener callbackListener;

  UserUpDownHelp$24(UserUpDownHelp helper, ResultListener callbackListener)
  {
    this.helper = helper;
    this.callbackListener = callbackListener;
  }

  @Override
  public void onResult(int requestType, int resultCode, List<RTBusBaseInfo> rtBusList)
  {
    // The loading dialog is hidden first, on every path, including failures.
    this.helper.showHideLoadRTBusDialog(false);
    try
    {
      LogUtil.d("UserUpDownHelp", "########### 加载实时公交信息返回： " + resultCode + "  " + (rtBusList == null ? -1 : rtBusList.size()));
      // A load result code of 0 is reported as failure code 4 with no bus.
      if (resultCode == 0)
      {
        this.callbackListener.onResult(0, 4, null);
        return;
      }
      if (CollectionUtils.isEmpty(rtBusList))
      {
        this.callbackListener.onResult(0, 2, null);
        return;
      }
      // Without a current station on the helper, the route's own current station is used to find
      // an arriving bus.
      BaseStation currStationTemp = this.helper.currStation;
      if (currStationTemp == null)
        currStationTemp = this.helper.currRoute.getCurrStation();
      RTBusBaseInfo arriveBus = this.helper.getArriveStationBus4List(rtBusList, this.helper.currRoute, currStationTemp);
      LogUtil.d("UserUpDownHelp", "####### arriveBus => " + (arriveBus == null ? " 0" : arriveBus.getBusNo()));
      // If no bus is arriving at that station, it falls back to getNearbyValidRTBus_UP over the
      // helper's own rtBusList field.
      if (arriveBus == null)
      {
        arriveBus = this.helper.getNearbyValidRTBus_UP(this.helper.rtBusList);
        LogUtil.d("UserUpDownHelp", "########### 获取最近车辆返回 ：   " + (arriveBus == null ? " NULL " : arriveBus.getBusId()));
      }
      // No bus from either search reports code 2.
      if (arriveBus == null)
      {
        this.callbackListener.onResult(0, 2, null);
        return;
      }
      this.callbackListener.onResult(0, 1, arriveBus);
    }
    catch (Exception e)
    {
      LogUtil.e("UserUpDownHelp", "", e);
      // Any exception is logged and reported as code 4, so the caller always gets an answer.
      if (this.callbackListener != null)
        this.callbackListener.onResult(0, 4, null);
    }
  }
}
