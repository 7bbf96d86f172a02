/*
 * Turns typed text into address suggestions for the map address adapter. performFiltering trims
 * the input and asks the adapter to start a search, but only when a current city is set and, in
 * mode 1, the text is not the excluded literal. publishResults passes whatever list it got to
 * updateResults. Because requestSearch only queues a message and returns null, the filter's own
 * result is an empty list, and the real matches arrive later through the adapter's callback.
 */
package com.bravavex.app.adapter.routesetbus;

import android.widget.Filter;

import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class AddressFilter extends Filter {
    final RouteSetMapAddressInputAdapter outerAdapter;

    AddressFilter(RouteSetMapAddressInputAdapter routeSetMapAddressInputAdapter) {
        this.outerAdapter = routeSetMapAddressInputAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        String text = "";

        if (charSequence != null) {
            text = charSequence.toString().trim();
        }

        List<PoiInfo> poiInfos = null;

        // Blank or null input skips searching and produces an empty result.
        if (!StringUtils.isBlank(text)) {
            try {
                if (outerAdapter.app.currentCity == null) {
                    poiInfos = null;
                } else if (outerAdapter.mode == 1 && "当前位置".equals(text)) {
                    // in mode 1 the "current location" text is not searched
                    poiInfos = null;
                } else {
                    poiInfos = outerAdapter.requestSearch(text);
                }
            } catch (Exception e) {
                // Any exception is logged and treated like a search with no matches.
                LogUtil.logError(outerAdapter.logTag, "", e);
            }
        }

        if (poiInfos == null) {//避免返回为空
            poiInfos = new ArrayList<PoiInfo>();
        }

        FilterResults filterResults = new FilterResults();

        filterResults.values = poiInfos;
        filterResults.count = poiInfos.size();

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        List<PoiInfo> poiInfos = (List<PoiInfo>) filterResults.values;

        outerAdapter.updateResults(poiInfos);
    }
}
