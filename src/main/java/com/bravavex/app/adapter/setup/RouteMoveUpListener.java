/*
 * Moves a route up one place when its up area is tapped, passing the bound position and route to
 * moveUp. It is attached only to rows other than the first.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

import com.bravavex.app.domain.route.RoutePagerDetail;

class RouteMoveUpListener implements View.OnClickListener {

  final RoutePagerAdapter owner;
  final int position;
  final RoutePagerDetail detail;

  RouteMoveUpListener(RoutePagerAdapter owner, int position, RoutePagerDetail detail) {
    this.owner = owner;
    this.position = position;
    this.detail = detail;
  }

  @Override
  public void onClick(View view) {
    owner.moveUp(position, detail);
  }

}
