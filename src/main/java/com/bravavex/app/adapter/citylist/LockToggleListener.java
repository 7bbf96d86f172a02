/*
 * Opens the owner's lock dialog for its city. It passes true when nothing is locked and false when
 * a city is locked.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class LockToggleListener implements View.OnClickListener {
    final CityListAdapter3 owner;
    final RouteCity rc;
    
    LockToggleListener(CityListAdapter3 owner,RouteCity rc){
        this.owner = owner;
        this.rc = rc;
    }
    
    @Override
    public void onClick(View v) {
        owner.showLockDialog(!owner.currentIsSelected,rc);
        
    }
    
}
