/*
 * Handles the result of a get-off (down) request. A fail code shows a toast, and a success code
 * opens the main page with the requested route and the returned record.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.LogUtil;

class DownRouteResultListener
    implements ResultListener<UserUpDownVO>
{
    final AbstractRouteSetBusDetailActivity1 activity;
    final RouteDetail routeDetail;

    DownRouteResultListener(AbstractRouteSetBusDetailActivity1 activity, RouteDetail routeDetail)
    {
        this.activity = activity;
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(int requestCode, int resultCode, UserUpDownVO resultValue)
    {
        LogUtil.logInfo("AbstractRouteSetBusDetailActivity1", "下车返回..........");
        // Because of the nested checks, close and cancel codes fall through and do nothing. Any
        // code other than fail or success is also ignored.
        if (resultCode != UserUpDownHelp.RESULT_CODE_CLOSE)
        {
            if (resultCode != UserUpDownHelp.RESULT_CODE_CALCEN)
            {
                if (resultCode == UserUpDownHelp.RESULT_CODE_FAIL)
                {
                    activity.showTopToast("下车失败");
                } else
                if (resultCode == UserUpDownHelp.RESULT_CODE_SUCCESS)
                {
                    // Passes a fixed type of 1, while the get-on listener passes its own upType.
                    activity.openMainPage(routeDetail, 1, resultValue);
                    return;
                }
            }
        }
    }
}
