/*
 * Passes a route-condition result, code and detail unchanged, to the activity's
 * searchRouteConditionBack, which does all the handling.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.route.RouteConditionCallback;

class AbstactRouteSetMapActivity$10 implements RouteConditionCallback {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$10(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Integer code, RouteDetail result) {
        this.activity.searchRouteConditionBack(code, result);
    }
}
