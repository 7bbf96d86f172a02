/*
 * Flips a route's val through toggleVal when its toggle area is tapped; bindClicks attaches it
 * only to routes whose type is not 1.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

import com.bravavex.app.domain.route.RoutePagerDetail;

class RouteToggleListener implements View.OnClickListener {

  final RoutePagerAdapter owner;
  final RoutePagerDetail detail;

  RouteToggleListener(RoutePagerAdapter owner, RoutePagerDetail detail) {
    this.owner = owner;
    this.detail = detail;
  }

  @Override
  public void onClick(View view) {
    owner.toggleVal(detail);
  }

}
