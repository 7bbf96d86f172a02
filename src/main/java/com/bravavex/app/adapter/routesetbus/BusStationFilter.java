/*
 * Drives station suggestions for a station adapter. performFiltering trims the text and asks the
 * adapter's searchStations for matches. publishResults copies them into the adapter's stations
 * list and a parallel names list, then notifies the view.
 */
package com.bravavex.app.adapter.routesetbus;

import android.widget.Filter;

import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

class BusStationFilter extends Filter {
    final BaseStationAdapter adapter;

    BusStationFilter(BaseStationAdapter baseStationAdapter) {
        this.adapter = baseStationAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        LogUtil.logInfo("AbstractRouteSetInputAdapter",
                "下拉框值改变：" + charSequence.toString());
        String text = "";

        if (charSequence != null) {
            text = charSequence.toString().trim();
        }

        List<BusStation> stationList = adapter.searchStations(text);
        FilterResults results = new FilterResults();

        results.values = stationList;
        // A null list from searchStations counts as zero matches.
        results.count = stationList == null ? 0 : stationList.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        List<BusStation> busStationList = (List<BusStation>) filterResults.values;

        // A null result, which the station adapters return for blank text or a suppressed search,
        // keeps the previous suggestions; a non-null list, even an empty one, replaces them.
        if (busStationList != null) {
            if (adapter.names == null) {
                adapter.names = new ArrayList<String>();
            }

            if (adapter.stations == null) {
                adapter.stations = new ArrayList<BusStation>();
            }

            adapter.names.clear();
            adapter.stations.clear();

            adapter.stations.addAll(busStationList);

            // Names are added in station order, so names index i matches stations index i.
            for (BusStation station : busStationList) {
                adapter.names.add(station.getName());
            }

            adapter.notifyDataSetChanged();
        }
    }
}
