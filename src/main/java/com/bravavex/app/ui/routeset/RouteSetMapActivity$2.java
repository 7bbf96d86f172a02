/*
 * Callback for a location result that settles the application's current city. Result codes 0, 2
 * and 3 lead to reading the last located city; if one exists it is saved to preferences with the
 * current time, made current, and the activity reloads. Any other code, or no stored city, starts
 * automatic location with the activity's listener.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.weather.City;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PrefUtil;

class RouteSetMapActivity$2
  implements ResultCallback<Object>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$2(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onResult(int paramInt1, int paramInt2, Object paramObject)
  {
    try
    {
      // A code such as 1 goes straight to a fresh location request without checking the stored
      // city.
      if ((paramInt2 != 2) && (paramInt2 != 0) && (paramInt2 != 3))
      {
        this.activity.autoLocation(0, this.activity.autoLocationBackListener);
      }
      else
      {
        City localCity = this.activity.getLastLocationCity();
        if (localCity == null)
        {
          this.activity.autoLocation(0, this.activity.autoLocationBackListener);
        }
        else
        {
          PrefUtil.saveCityName(localCity.getCityName());
          PrefUtil.saveLocationTime(Long.valueOf(System.currentTimeMillis()));
          this.activity.baseApplication.currentCity = localCity;
          Logger.debug("RouteSetMapActivity", "定位 城市信息：" + localCity.getCode() + "  " + localCity.getCityName() + "  " + localCity.getPinyin());
          this.activity.initVal(true);
        }
      }
    }
    catch (Exception localException)
    {
      Logger.error("RouteSetMapActivity", "", localException);
    }
  }
}
