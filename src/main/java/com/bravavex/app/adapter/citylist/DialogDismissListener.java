/*
 * Closes the owner's confirmDialog without changing the lock flag or any city.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final CityListAdapter3 owner;

    DialogDismissListener(CityListAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
    }

}
