/*
 * Callback for a nearby-location result that decides whether to search for nearby stations now or
 * to switch the current city first. Only result codes 0, 2 and 3 are acted on. Request code 0
 * searches at once; otherwise the last located city is compared with the activity's city code, and
 * a mismatch saves that city, makes it current and reloads instead of searching.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.weather.City;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PrefUtil;

class RouteSetMapActivity$4
  implements ResultCallback<Object>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$4(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onResult(int paramInt1, int paramInt2, Object paramObject)
  {
    try
    {
      Logger.debug("RouteSetMapActivity", "附近定位返回：reqCode:" + paramInt1 + ", resultCode:" + paramInt2 + "  " + this.activity.cityCode);
      if ((paramInt2 == 2) || (paramInt2 == 0) || (paramInt2 == 3))
      {
        if (paramInt1 == 0)
        {
          this.activity.execSearchNearbyStation(paramInt1, paramInt2);
          return;
        }
        City localCity = this.activity.getLastLocationCity();
        String str1 = "附近定位返回：" + this.activity.cityCode + "  ";
        String str2;
        if (localCity == null)
          str2 = "NULL";
        else
          str2 = localCity.getCode();
        Logger.debug("RouteSetMapActivity", str1 + str2);
        if (localCity != null)
        {
          // Matching city code with a current city already set means the city is unchanged, so
          // search directly without reloading.
          if ((activity.baseApplication.currentCity != null) && (this.activity.cityCode != null) && (this.activity.cityCode.equals(localCity.getCode())))
          {
            this.activity.execSearchNearbyStation(paramInt1, paramInt2);
            return;
          }
          PrefUtil.saveCityName(localCity.getCityName());
          PrefUtil.saveLocationTime(Long.valueOf(System.currentTimeMillis()));
          activity.baseApplication.currentCity = localCity;
          this.activity.initVal(true);
          return;
        }
        // With no located city, search only if a current city and city code already exist;
        // otherwise nothing happens.
        if ((this.activity.baseApplication.currentCity != null) && (this.activity.cityCode != null))
          this.activity.execSearchNearbyStation(paramInt1, paramInt2);
      }
    }
    catch (Exception localException)
    {
      Logger.error("RouteSetMapActivity", "", localException);
    }
  }
}
