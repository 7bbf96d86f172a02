/*
 * Opens the adapter's edit dialog in mode 1 for the station bound to the tapped row, prefilled
 * with its number and name.
 */
package com.bravavex.app.adapter.routeedit;

import android.view.View;

import com.bravavex.app.domain.route.EditStation;

class ShowEditClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  final EditStation station;
  
  ShowEditClickListener(RouteEditAdapter adapter, EditStation station)
  {
    this.adapter = adapter;
    this.station = station;
  }
  
  public void onClick(View v)
  {
    this.adapter.showEditDialog(this.station, 1);
  }
}
