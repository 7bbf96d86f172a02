/*
 * Adapts a route detail lookup into a result listener call that carries the route's real-time bus
 * list. The lookup type becomes the result code, and 0 means failure.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteDetailCallback;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class UserUpDownHelp$26 implements RouteDetailCallback
{
  final UserUpDownHelp helper;
  final ResultListener callBackListener;

  UserUpDownHelp$26(UserUpDownHelp helper, ResultListener callBackListener)
  {
    this.helper = helper;
    this.callBackListener = callBackListener;
  }

  @Override
  public void onResult(Integer type, RouteDetail routeDetail)
  {
    try
    {
      LogUtil.d("UserUpDownHelp", "获取线路上的车辆返回 ==> " + type + ",route is null:" + (routeDetail == null));
      // A null or 0 type, or a null route, is reported as code 0 with no list.
      if ((type == null) || (type.intValue() == 0) || (routeDetail == null))
      {
        this.callBackListener.onResult(0, 0, null);
        return;
      }
      // The list is passed on as is and may be empty or null; the receiver has to check it.
      List<RTBusBaseInfo> rtBusList = (List<RTBusBaseInfo>) routeDetail.getRealTimeBusList();
      this.callBackListener.onResult(0, type, rtBusList);
      return;
    }
    catch (Exception e)
    {
      // Exceptions are logged and also reported as code 0, so the listener is not left waiting.
      LogUtil.i("UserUpDownHelp", "", e);
      if (this.callBackListener != null)
        this.callBackListener.onResult(0, 0, null);
    }
  }
}
