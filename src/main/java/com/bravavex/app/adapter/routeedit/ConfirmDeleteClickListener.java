/*
 * Carries out a confirmed delete. A station added in this session (status 1) is dropped from the
 * list outright. Any other station is marked status 2 and kept. Renumbering then refreshes the
 * list.
 */
package com.bravavex.app.adapter.routeedit;

import android.view.View;

import com.bravavex.app.domain.route.EditStation;

class ConfirmDeleteClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  final EditStation station;
  
  ConfirmDeleteClickListener(RouteEditAdapter adapter, EditStation station)
  {
    this.adapter = adapter;
    this.station = station;
  }
  
  public void onClick(View v)
  {
    if (station.getStatus() == 1) {
      this.adapter.stations.remove(this.station);
    } else {
      this.station.setStatus(2);
    }
    this.adapter.renumberSeq();
    this.adapter.confirmDialog.dismiss();
  }
}
