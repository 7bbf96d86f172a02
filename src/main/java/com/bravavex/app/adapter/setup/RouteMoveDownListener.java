/*
 * Moves a route down one place when its down area is tapped, passing the position and route
 * captured at bind time to moveDown. It is attached only to rows that are not last.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

import com.bravavex.app.domain.route.RoutePagerDetail;

class RouteMoveDownListener implements View.OnClickListener {
  
  final RoutePagerAdapter owner;
  final int position;
  final RoutePagerDetail detail;

  RouteMoveDownListener(RoutePagerAdapter owner, int position, RoutePagerDetail detail) {
    this.owner = owner;
    this.position = position;
    this.detail = detail;
  }

  @Override
  public void onClick(View view) {
    owner.moveDown(position, detail);
  }

}
