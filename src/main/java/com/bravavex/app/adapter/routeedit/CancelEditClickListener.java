package com.bravavex.app.adapter.routeedit;

import android.view.View;

/**
 * Closes the edit dialog without applying anything.
 */
class CancelEditClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  
  CancelEditClickListener(RouteEditAdapter paramRouteEditAdapter)
  {
    this.adapter = paramRouteEditAdapter;
  }
  
  public void onClick(View paramView)
  {
    this.adapter.hideKeyboard(this.adapter.seqEdit);
    this.adapter.editDialog.dismiss();
  }
}
