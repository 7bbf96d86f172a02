/*
 * Click handler that passes its city and version status to the owner's downloadCity, which does
 * nothing when the status is 1.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class CityDownloadListener implements View.OnClickListener {
    final CityListAdapter3 owner;
    final RouteCity rc;
    final int versionStatus;
    
    CityDownloadListener(CityListAdapter3 owner,RouteCity rc,int versionStatus){
        this.owner = owner;
        this.rc = rc;
        this.versionStatus = versionStatus;
    }
    
    @Override
    public void onClick(View view) {
        owner.downloadCity(rc, versionStatus);
    }
    
}
