package com.bravavex.app.adapter.routeedit;

import android.view.View;

import com.bravavex.app.domain.route.EditStation;

/**
 * Starts delete confirmation for this row's station.
 */
class DeleteClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  final EditStation station;
  
  DeleteClickListener(RouteEditAdapter paramRouteEditAdapter, EditStation paramEditStation)
  {
    this.adapter = paramRouteEditAdapter;
    this.station = paramEditStation;
  }
  
  public void onClick(View paramView)
  {
    this.adapter.confirmDelete(this.station);
  }
}
