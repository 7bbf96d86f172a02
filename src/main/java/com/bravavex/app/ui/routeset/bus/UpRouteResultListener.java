/*
 * Handles the result of a get-on (up) request with early returns. Close returns silently, cancel
 * logs and returns, fail shows a toast, and success opens the main page with the requested route.
 * Any other code falls through and does nothing.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.LogUtil;

class UpRouteResultListener
    implements ResultListener<UserUpDownVO>
{
    final AbstractRouteSetBusDetailActivity1 activity;
    final RouteDetail routeDetail;
    /**
     * Passed to openMainPage on success, where the get-off listener passes a fixed 1 instead.
     */
    final int upType;

    UpRouteResultListener(AbstractRouteSetBusDetailActivity1 activity, RouteDetail routeDetail, int upType)
    {
        this.activity = activity;
        this.routeDetail = routeDetail;
        this.upType = upType;
    }

    @Override
    public void onResult(int requestCode, int resultCode, UserUpDownVO userUpDown)
    {
        LogUtil.logInfo("AbstractRouteSetBusDetailActivity1", "上车返回..........");
        if (resultCode == UserUpDownHelp.RESULT_CODE_CLOSE)
            return;
        if (resultCode == UserUpDownHelp.RESULT_CODE_CALCEN)
        {
            LogUtil.logErrorSimple("AbstractRouteSetBusDetailActivity1", "<<<<<<<<<取消");
            return;
        }
        if (resultCode == UserUpDownHelp.RESULT_CODE_FAIL)
        {
            activity.showTopToast("上车失败");
            return;
        }
        if (resultCode == UserUpDownHelp.RESULT_CODE_SUCCESS)
        {
            activity.openMainPage(routeDetail, upType, userUpDown);
            return;
        }
    }
}
