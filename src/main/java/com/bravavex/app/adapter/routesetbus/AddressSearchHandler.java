/*
 * Runs the address search queued by requestSearch: the message object carries the keyword, the
 * adapter's current city name scopes the query, and results go to the adapter's callback.
 */
package com.bravavex.app.adapter.routesetbus;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.LogUtil;

class AddressSearchHandler extends Handler {
    final RouteSetMapAddressInputAdapter outerAdapter;

    AddressSearchHandler(RouteSetMapAddressInputAdapter routeSetMapAddressInputAdapter) {
        this.outerAdapter = routeSetMapAddressInputAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Without an application or a current city, the queued keyword is dropped without a
            // search.
            if (outerAdapter.app == null || outerAdapter.app.currentCity == null) {
                return;
            }

            String keyword = (String) msg.obj;

            String cityName = outerAdapter.app.currentCity.getCityName();

            outerAdapter.poiService.searchPoi(cityName, keyword, outerAdapter.callback);
        } catch (Exception e) {
            LogUtil.logError(outerAdapter.logTag, "", e);
        }
    }
}
