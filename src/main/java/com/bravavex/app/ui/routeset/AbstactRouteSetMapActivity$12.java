/*
 * Handles the reply to a boarding request by status: 3 shows a failure toast, 1 opens the main
 * page with the captured route and upType, and every other status, including 0 and 2, is ignored.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$12 implements ResultCallback<UserUpDownVO> {
    final AbstactRouteSetMapActivity activity;
    private final RouteDetail route;
    /**
     * Type chosen by the caller and passed unchanged to openMainPage; it is read only when the
     * status is 1.
     */
    private final int upType;

    AbstactRouteSetMapActivity$12(AbstactRouteSetMapActivity activity, RouteDetail route, int upType) {
        this.activity = activity;
        this.route = route;
        this.upType = upType;
    }

    @Override
    public void onResult(int code, int status, UserUpDownVO updown) {
        Logger.error("AbstactRouteSetMapActivity", "上车返回..........");
        // The nested checks amount to a switch on status; code and updown are never read.
        if (status != 0) {
            if (status != 2) {
                if (status == 3) {
                    this.activity.showTopToast("上车失败");
                } else {
                    if (status == 1) {
                        this.activity.openMainPage(this.route, this.upType);
                    }
                }
            }
        }
    }
}
