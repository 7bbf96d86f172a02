/*
 * Dismisses the adapter's current delete confirmation dialog without changing any station.
 */
package com.bravavex.app.adapter.routeedit;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  
  CancelDeleteClickListener(RouteEditAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public void onClick(View v)
  {
    adapter.confirmDialog.dismiss();
  }
}
