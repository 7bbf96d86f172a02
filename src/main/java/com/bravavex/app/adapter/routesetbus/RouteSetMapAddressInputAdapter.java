/*
 * Supplies address suggestions for a filterable text field. Typing runs AddressFilter, which calls
 * requestSearch; that posts the keyword to handler, AddressSearchHandler searches POIs in the
 * current city through poiService, and AddressSearchCallback hands the results to updateResults,
 * which refills the lists and notifies the view. getView shows each POI's name and address, with
 * text sizes chosen by the saved text display type.
 */
package com.bravavex.app.adapter.routesetbus;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.route.GaodeRouteService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMapAddressInputAdapter extends BaseAdapter implements
        Filterable {
    String logTag = "RouteSetMapAddressInputAdapter";
    GaodeRouteService poiService;
    /**
     * Set by the caller. In mode 1, AddressFilter skips searching for its fixed current-location
     * literal.
     */
    int mode = 0;
    protected BaseApplication app;
    protected Activity activity;
    protected List<String> suggestionNames;
    protected List<PoiInfo> poiList;

    private AddressFilter filter;

    // the search itself runs on the handler's thread; results arrive through the callback
    public Handler handler = new AddressSearchHandler(this);

    /**
     * Shared by every search. It ignores empty results, so a search with no matches leaves the
     * list as the filter last published it, which is empty.
     */
    ResultListener<List<PoiInfo>> callback = new AddressSearchCallback(this);

    public RouteSetMapAddressInputAdapter(Activity activity, BaseApplication app, int mode) {
        this.activity = activity;
        this.app = app;
        this.mode = mode;

        poiService = new GaodeRouteService(activity.getApplicationContext());
    }

    /**
     * Called on the filter's worker thread. It only queues the keyword for the handler and returns
     * null at once, so the caller never gets a synchronous result.
     */
    List<PoiInfo> requestSearch(String text) {
        Message msg = new Message();
        msg.obj = text;
        handler.sendMessage(msg);
        return null;
    }

    /**
     * suggestionNames and poiList are kept index-aligned: name i belongs to poi i. Empty or null
     * input clears both.
     */
    void updateResults(List<PoiInfo> poiInfos) {
        if (suggestionNames == null) {
            suggestionNames = new ArrayList<String>();
        }

        if (poiList == null) {
            poiList = new ArrayList<PoiInfo>();
        }

        suggestionNames.clear();
        poiList.clear();

        if (!CollectionUtils.isEmpty(poiInfos)) {
            poiList.addAll(poiInfos);

            for (PoiInfo poiInfo : poiInfos) {
                suggestionNames.add(poiInfo.getName());
            }
        }
        notifyDataSetChanged();
    }

    private void applyViewHolderIcons(AddressViewHolder vh) {
        if (vh == null) {
            return;
        }

        // The display type is read again on every bind, so a change to the saved setting shows on
        // the next rows drawn.
        int txtShowType = DataCacheUtil.getTxtShowType(activity);

        if (txtShowType == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), vh.nameView, R.dimen.textsize_little);
            StringUtils.setTextSizeFromDimen(activity.getResources(), vh.addressView, R.dimen.textsize_little1);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), vh.nameView, R.dimen.textsize_little2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), vh.addressView, R.dimen.textsize_tiny);
        }
    }

    public PoiInfo getPoi(int index) {
        // Guards the upper bound. With three POIs, index 2 passes since 3 is not below 3, while
        // index 3 returns null since 3 is below 4; a null list also returns null.
        if (poiList == null || poiList.size() < (index + 1)) {
            return null;
        }

        return poiList.get(index);
    }

    @Override
    public int getCount() {
        // The list is created lazily so a count can be asked for before any search finishes; the
        // count is then 0.
        if (suggestionNames == null) {
            suggestionNames = new ArrayList<String>();
        }

        return suggestionNames.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new AddressFilter(this);
        }

        return filter;
    }

    @Override
    public Object getItem(int i) {
        // Returns the suggestion name, not the PoiInfo; getPoi gives the full entry.
        return suggestionNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddressViewHolder vh;

        if (view == null) {
            vh = new AddressViewHolder(this);
            // Inflated without a parent. The holder is stored as the view's tag so a recycled row
            // skips the lookups.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_route_set_address_input, null);

            vh.nameView = (TextView) view.findViewById(R.id.txtName);
            vh.addressView = (TextView) view.findViewById(R.id.txtAddress);

            view.setTag(vh);
        } else {
            vh = (AddressViewHolder) view.getTag();
        }

        // Reads poiList while getCount uses suggestionNames; updateResults keeps both the same
        // length, so index i is valid in each.
        PoiInfo poiInfo = poiList.get(i);

        String name = poiInfo.getName();
        String address = poiInfo.getAddress();

        vh.nameView.setText(name);
        vh.addressView.setText(address);

        applyViewHolderIcons(vh);

        return view;
    }
}
