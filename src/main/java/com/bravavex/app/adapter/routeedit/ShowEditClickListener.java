package com.bravavex.app.adapter.routeedit;

import android.view.View;

import com.bravavex.app.domain.route.EditStation;

/**
 * Opens the edit dialog in edit mode (1) for this row's station.
 */
class ShowEditClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  final EditStation station;
  
  ShowEditClickListener(RouteEditAdapter paramRouteEditAdapter, EditStation paramEditStation)
  {
    this.adapter = paramRouteEditAdapter;
    this.station = paramEditStation;
  }
  
  public void onClick(View paramView)
  {
    this.adapter.showEditDialog(this.station, 1);
  }
}
