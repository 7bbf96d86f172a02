/*
 * Receives search results for the map address adapter and hands each non-empty list to
 * updateResults; an empty or null list leaves the current suggestions untouched.
 */
package com.bravavex.app.adapter.routesetbus;

import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;

import java.util.List;

class AddressSearchCallback implements ResultListener {
    final RouteSetMapAddressInputAdapter outerAdapter;

    AddressSearchCallback(RouteSetMapAddressInputAdapter routeSetMapAddressInputAdapter) {
        this.outerAdapter = routeSetMapAddressInputAdapter;
    }

    public void onPoiResults(int status, int count, List<PoiInfo> poiInfos) {
        if (!CollectionUtils.isEmpty(poiInfos)) {
            outerAdapter.updateResults(poiInfos);
        }
    }

    @Override
    public void onResult(int status, int count, Object result) {
        // The untyped result is cast to a POI list, so the search service must deliver that type.
        onPoiResults(status, count, (List<PoiInfo>) result);
    }

}
