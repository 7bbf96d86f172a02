/*
 * Grid adapter over the owner's hotCities list, using the position as the item id. getView
 * inflates the cell once and keeps a CityItemHolder in its tag, then reads the holder back from
 * the tag on reuse. Each call stores that holder in the owner's header field and applies the
 * owner's text sizing. It then sets the city name, hides the status icon and attaches a new click
 * listener for that city.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.common.RouteCity;

class CityListAdapter extends BaseAdapter {
    final CityListAdapter3 owner;

    CityListAdapter(CityListAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.hotCities.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.hotCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        // A null convertView means there is nothing to reuse, so the layout is inflated and its
        // child views looked up once.
        if (convertView == null) {
            owner.header = new CityItemHolder(owner);
            convertView = View.inflate(owner.activity, R.layout.choose_city_hotgridview_item, null);
            owner.header.layout = (RelativeLayout) convertView.findViewById(R.id.city_header_layout);
            owner.header.nameView = (TextView) convertView.findViewById(R.id.city_header_name);
            owner.header.iconView = (ImageView) convertView.findViewById(R.id.city_header_status);
            convertView.setTag(owner.header);
        } else {
            owner.header = (CityItemHolder) convertView.getTag();
        }
        owner.updateHeaderTextSize(owner.header);
        final RouteCity rc = owner.hotCities.get(postion);
        owner.header.nameView.setText(rc.getName());
        if (owner.mode == 1 && owner.app.busPriorityMap.containsKey(rc.getCode())) {
            owner.header.iconView.setVisibility(View.GONE);
        } else {
            owner.header.iconView.setVisibility(View.GONE);
        }
        
        // A new listener is attached on every call, so a reused cell always clicks through to the
        // city now at this position.
        CityItemClickListener listener = new CityItemClickListener(this, rc);
        owner.header.layout.setOnClickListener(listener);
        return convertView;
    }
    
}
