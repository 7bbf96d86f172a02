package com.bravavex.app.adapter.routeedit;

import android.view.View;

/**
 * Closes the delete prompt, leaving the station unchanged.
 */
class CancelDeleteClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  
  CancelDeleteClickListener(RouteEditAdapter paramRouteEditAdapter)
  {
    this.adapter = paramRouteEditAdapter;
  }
  
  public void onClick(View paramView)
  {
    adapter.confirmDialog.dismiss();
  }
}
