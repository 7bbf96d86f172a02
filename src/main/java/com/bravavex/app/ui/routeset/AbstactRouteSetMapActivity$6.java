/*
 * Click listener that opens the user-up page for a captured route, using that route's current
 * station and type 1.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

class AbstactRouteSetMapActivity$6 implements View.OnClickListener {
    final AbstactRouteSetMapActivity activity;
    private final RouteDetail route;

    AbstactRouteSetMapActivity$6(AbstactRouteSetMapActivity activity, RouteDetail route) {
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void onClick(View view) {
        // getCurrStation is called at click time, so a station changed on the route after the
        // listener was built is the one used.
        this.activity.openUserUpPage(this.route.getCurrStation(), this.route, 1);
    }
}
