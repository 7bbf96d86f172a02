/*
 * Closes the shared rename dialog without changing any route; it is attached once, to the cancel
 * button, when the dialog is built.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

class RouteDismissListener implements View.OnClickListener {
  
  final RoutePagerAdapter owner;
  
  RouteDismissListener(RoutePagerAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.dialog.dismiss();
  }

}
