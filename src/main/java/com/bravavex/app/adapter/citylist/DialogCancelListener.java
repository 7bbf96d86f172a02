/*
 * Cancel button of the city-switch dialog; it closes the dialog and leaves pendingCity and the
 * current city unchanged.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final CityListAdapter3 owner;

    DialogCancelListener(CityListAdapter3 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }

}
