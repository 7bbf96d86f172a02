/*
 * Confirm button of the switch dialog. It makes the pending city current, saves it with the lock
 * flag, reloads the original cities, refreshes the list, reports the choice and closes the dialog.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class ConfirmChangeListener implements View.OnClickListener {
    final CityListAdapter3 owner;

    ConfirmChangeListener(CityListAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.currentCity = owner.pendingCity;
        owner.saveCity(owner.pendingCity,owner.currentIsSelected);
        // The reload runs before notifyDataSetChanged so the refresh draws the reloaded data.
        owner.loadCities(owner.originalCities);
        owner.notifyDataSetChanged();
        owner.chooseCity(owner.currentCity);
        owner.dialog.dismiss();
        
    }

}
