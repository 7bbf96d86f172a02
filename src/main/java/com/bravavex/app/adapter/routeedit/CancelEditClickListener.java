/*
 * Closes the edit dialog without saving, first hiding the soft keyboard through the sequence
 * field's window token.
 */
package com.bravavex.app.adapter.routeedit;

import android.view.View;

class CancelEditClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  
  CancelEditClickListener(RouteEditAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public void onClick(View v)
  {
    this.adapter.hideKeyboard(this.adapter.seqEdit);
    this.adapter.editDialog.dismiss();
  }
}
