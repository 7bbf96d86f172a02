/*
 * Task that turns a chosen route city into the application's current city. It looks up the trimmed
 * name through the city service, copies code and pinyin onto the result, and saves the name and
 * time to preferences. It then posts message 1 so the activity's handler reloads on that handler's
 * thread.
 */
package com.bravavex.app.ui.routeset;

import android.os.Message;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PrefUtil;

class RouteSetMapActivity$13
  implements Runnable
{
  final RouteSetMapActivity activity;
  private final RouteCity routeCity;

  RouteSetMapActivity$13(RouteSetMapActivity paramRouteSetMapActivity, RouteCity paramRouteCity)
  {
    this.activity = paramRouteSetMapActivity;
    this.routeCity = paramRouteCity;
  }

  public void run()
  {
    try
    {
      String str = this.routeCity.getName().trim();
      City localCity = activity.getCityService().findCity(str);
      localCity.setCode(this.routeCity.getCode());
      localCity.setPinyin(this.routeCity.getPinyin());
      localCity.setChooseType(1);
      PrefUtil.saveCityName(localCity.getCityName());
      PrefUtil.saveLocationTime(Long.valueOf(System.currentTimeMillis()));
      activity.baseApplication.currentCity = localCity;
      Message localMessage = new Message();
      localMessage.what = 1;
      activity.chooseCityBackHandler.sendMessage(localMessage);
      return;
    }
    catch (Exception localException)
    {
      // Any exception, such as from a null name, is only logged; then no message is posted and the
      // screen is not reloaded.
      Logger.error("RouteSetMapActivity", "", localException);
    }
  }
}
