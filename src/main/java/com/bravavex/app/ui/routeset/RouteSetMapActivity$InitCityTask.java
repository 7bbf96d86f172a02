/*
 * Background task that settles the application's current city. A city stored in LineSearchHisStore
 * takes priority. Otherwise an existing currentCity is kept, or failing that the last located city
 * is used, with its name and the current time saved to preferences. When no city results, or an
 * exception occurs, onPostExecute starts autoLocation with the activity's listener.
 */
package com.bravavex.app.ui.routeset;

import android.os.AsyncTask;

import com.bravavex.app.domain.weather.City;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.cache.LineSearchHisStore;

class RouteSetMapActivity$InitCityTask extends AsyncTask<Void, Integer, Boolean>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$InitCityTask(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean result = true;
    try
    {
      City city = LineSearchHisStore.loadCity(this.activity.baseApplication);
      if (city != null)
      {
        this.activity.baseApplication.currentCity = city;
      }
      else
      {
        // A missing stored city does not clear an existing currentCity; the last-location lookup
        // runs only when no city is set.
        if (this.activity.baseApplication.currentCity == null)
        {
          City lLoadCity = this.activity.getLastLocationCity();
          if (lLoadCity != null)
          {
            this.activity.baseApplication.currentCity = lLoadCity;
            PrefUtil.saveCityName(lLoadCity.getCityName());
            PrefUtil.saveLocationTime(Long.valueOf(System.currentTimeMillis()));
            Logger.debug("RouteSetMapActivity", "已定位的城市信息：" + lLoadCity.getCode() + "  " + lLoadCity.getCityName() + "  " + lLoadCity.getPinyin() + " # ");
          }
        }
        // Failure means only that currentCity is still null after both sources; a stored city
        // always yields true.
        if (this.activity.baseApplication.currentCity == null) result = false;
      }
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
      result = false;
    }
    return Boolean.valueOf(result);
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    super.onPostExecute(result);
    // autoLocation is called here on the main thread, where onPostExecute runs.
    if (!result.booleanValue()) this.activity.autoLocation(0, this.activity.autoLocationBackListener);
  }
}
