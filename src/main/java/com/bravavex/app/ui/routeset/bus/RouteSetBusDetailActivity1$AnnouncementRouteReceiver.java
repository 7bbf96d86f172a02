/*
 * Broadcast receiver that applies a route announcement to the activity when the broadcast targets
 * both the current city and the current route. It reads a city code, a comma-separated route list
 * and a RouteAdvert from the intent. The advert is passed to setRouteLoadExplain only when both
 * filters match. Any exception is logged and the broadcast is dropped.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class RouteSetBusDetailActivity1$AnnouncementRouteReceiver extends BroadcastReceiver
{

    public RouteSetBusDetailActivity1$AnnouncementRouteReceiver(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            LogUtil.logErrorSimple("RouteSetBusDetailActivity1", " ====================  \u63A5\u6536\u5230\u7EBF\u8DEF\u5E95\u90E8\u516C\u544A   ");
            // Without a current route code there is nothing to match against, so such broadcasts
            // are ignored.
            if(intent != null && activity.currCKRoute != null && activity.currCKRoute.getCode() != null)
            {
                Long cityCode = Long.valueOf(intent.getLongExtra("cityCode", 0L));
                // && binds tighter than ||, so a city code of 1000 always passes, while any other
                // non-zero code must equal the current city's code. A missing extra reads as 0 and
                // is rejected.
                if(cityCode.longValue() == 1000L || cityCode.longValue() != 0L && activity.baseApplication.currentCity != null && cityCode.equals(activity.baseApplication.currentCity.getCode()))
                {
                    String routes = intent.getStringExtra("routes");
                    RouteAdvert routeAdvert = (RouteAdvert)intent.getSerializableExtra("RouteAdvert");
                    if(!StringUtils.isBlank(routes) && routeAdvert != null)
                        if(routes.equals("0"))
                        {
                            activity.setRouteLoadExplain(routeAdvert);
                        } else
                        {
                            String rCode = activity.currCKRoute.getCode().toString();
                            // Matching uses exact string equality with no trimming. For routes
                            // "12,345", a route code of 345 matches, but with "12, 345" it would
                            // not. The loop stops at the first match.
                            String routeArr[] = routes.split(",");
                            boolean contanit = false;
                            String arr[] = routeArr;
                            int i = arr.length;
                            int j = 0;
                            do
                            {
                                if(j >= i)
                                    break;
                                String route = arr[j];
                                if(rCode.equals(route))
                                {
                                    contanit = true;
                                    break;
                                }
                                j++;
                            } while(true);
                            if(contanit)
                                activity.setRouteLoadExplain(routeAdvert);
                        }
                }
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("RouteSetBusDetailActivity1", "", e);
        }
    }

    final RouteSetBusDetailActivity1 activity;
}
