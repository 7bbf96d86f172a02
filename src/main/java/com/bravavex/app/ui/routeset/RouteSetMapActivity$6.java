package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.cache.LineSearchHisStore;

import java.util.List;
import java.util.Map;

class RouteSetMapActivity$6
  implements ResultCallback<Map<String, List<ShareLocation>>>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$6(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int operationCode, int resultCode, Map<String, List<ShareLocation>> response)
  {
    try
    {
      // Acts only on success with a non-empty map. Any other outcome leaves the cache and the
      // isRouteSearching flag unchanged.
      if ((resultCode == ResultCode.SUCCESS.getCode()) && (!ListUtil.isEmpty(response)))
      {
        // The cache is saved before the flag is raised, so a reader that sees isRouteSearching true
        // finds the data already stored.
        LineSearchHisStore.saveShareLocations(this.activity.baseApplication, response);
        this.activity.baseApplication.isRouteSearching = true;
        // The display is refreshed last, once the cached data and the flag are both in place.
        this.activity.setShareLocDynamic();
      }
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
