/*
 * Confirms the rename dialog. The trimmed text goes through validateName, and only when it passes
 * is it stored as the route's tag name, the list refreshed and the dialog closed; otherwise the
 * dialog stays open after validateName's toast.
 */
package com.bravavex.app.adapter.setup;

import android.view.View;

import com.bravavex.app.domain.route.RoutePagerDetail;

class RouteConfirmEditListener implements View.OnClickListener {
  
  final RoutePagerAdapter owner;
  final RoutePagerDetail detail;

  RouteConfirmEditListener(RoutePagerAdapter owner, RoutePagerDetail detail) {
    this.owner = owner;
    this.detail = detail;
  }

  @Override
  public void onClick(View view) {
      String Name = owner.editText.getText().toString().trim();
      if (owner.validateName(Name)) {
        detail.setTagName(Name);
        owner.notifyDataSetChanged();
        owner.dialog.dismiss();
      }
  }

}
