/*
 * Toggles the city lock. When unlocked, it locks selectedCity2, saves it and reports it as chosen.
 * When locked, it unlocks and saves null. Either way the list is redrawn and confirmDialog closes.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

class LockSwitchListener implements View.OnClickListener {
    final CityListAdapter3 owner;

    LockSwitchListener(CityListAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.currentIsSelected) {
            // The flag is set first so saveCity receives true.
            owner.currentIsSelected = true;
            owner.saveCity(owner.selectedCity2,owner.currentIsSelected);
            owner.chooseCity(owner.selectedCity2);
        } else {
            owner.currentIsSelected = false;
            owner.saveCity(null,owner.currentIsSelected);
        }
        owner.notifyDataSetChanged();
        owner.confirmDialog.dismiss();
    }

}
