/*
 * Handles a tap on a refresh-time row: stores that option's time as the adapter's selection,
 * refreshes the list so the check mark moves, then asks the activity to save.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

import com.bravavex.app.domain.setup.RTBusRefreshTimeVO;

class RefreshTimeClickListener implements View.OnClickListener {
  
  final RefreshTimeAdapter adapter;
  final int position;
  
  RefreshTimeClickListener(RefreshTimeAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    adapter.selectedTime = adapter.times.get(position).getTime();
    adapter.notifyDataSetChanged();
    adapter.activity.saveOnClick();
  }

}
