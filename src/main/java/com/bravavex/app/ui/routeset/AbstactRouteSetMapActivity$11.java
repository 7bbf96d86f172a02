/*
 * Handles the reply to a get-off request for one route by status: 3 shows a failure toast, 1 opens
 * the main page, and 0, 2 or any other value does nothing.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$11 implements ResultCallback<UserUpDownVO> {
    final AbstactRouteSetMapActivity activity;
    /**
     * Route captured when the request was made, used only when the status is 1.
     */
    private final RouteDetail route;

    AbstactRouteSetMapActivity$11(AbstactRouteSetMapActivity activity, RouteDetail route) {
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void onResult(int code, int status, UserUpDownVO updown) {
        Logger.error("AbstactRouteSetMapActivity", "下车返回..........");
        if (status != 0) {
            if (status != 2) {
                if (status == 3) {
                    this.activity.showTopToast("下车失败");
                } else {
                    if (status == 1) {
                        // The type is fixed at 1 here, while the boarding reply passes the type it
                        // captured.
                        this.activity.openMainPage(this.route, 1);
                    }
                }
            }
        }
    }
}
