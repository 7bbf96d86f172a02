/*
 * Opens the rename dialog for one route row by handing showEditDialog the position and route
 * captured when the row was bound; a new listener is made on each bind.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

import com.bravavex.app.domain.route.RoutePagerDetail;

class RouteEditListener implements View.OnClickListener {

  final RoutePagerAdapter owner;
  final int position;
  final RoutePagerDetail detail;

  RouteEditListener(RoutePagerAdapter owner, int position, RoutePagerDetail detail) {
    this.owner = owner;
    this.position = position;
    this.detail = detail;
  }

  @Override
  public void onClick(View view) {
    owner.showEditDialog(position, detail);
  }

}
