/*
 * Handles a row's delete tap by asking the adapter to show a confirmation dialog for that row's
 * station, so nothing is removed yet.
 */
package com.bravavex.app.adapter.routeedit;

import android.view.View;

import com.bravavex.app.domain.route.EditStation;

class DeleteClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  final EditStation station;
  
  DeleteClickListener(RouteEditAdapter adapter, EditStation station)
  {
    this.adapter = adapter;
    this.station = station;
  }
  
  public void onClick(View v)
  {
    this.adapter.confirmDelete(this.station);
  }
}
