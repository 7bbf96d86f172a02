/*
 * Lists the lines found by one search on the bus screen and remembers the request code of that
 * search. setRouteList replaces the rows with a fresh copy, and addRouteList appends more. getView
 * shows each line's formatted name and end station and, only in show mode 1, the surplus station
 * count from the line's real-time stat.
 */
package com.bravavex.app.adapter.route.bus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines found on the bus screen. Show mode 0 lists the lines; show mode 1 also shows each line's
 * real-time bus state.
 */
public class RouteSetBusAdapter extends BaseAdapter {

	private RouteSetBusActivity activity;
	/** request code of the search that gave these lines */
	private int reqCode;
	private List<RouteDetail> routeList = new ArrayList<RouteDetail>();
	private int showMode = 0;

	public RouteSetBusAdapter(RouteSetBusActivity activity, int reqCode, List<RouteDetail> routeList) {
		this.activity = activity;
		this.reqCode = reqCode;
		setRouteList(routeList);
	}

	public List<RouteDetail> getRouteList() {
		return routeList;
	}

	public void setRouteList(List<RouteDetail> routeList) {
		// A new list is built so later appends never change the caller's list; a null argument
		// leaves the adapter empty.
		this.routeList = new ArrayList<RouteDetail>();
		addRouteList(routeList);
	}

	public void addRouteList(List<RouteDetail> list) {
		if (list != null) {
			routeList.addAll(list);
		}
	}

	public RouteDetail getRoute(int position) {
		// Out-of-range positions give null, and getItem passes that on instead of throwing.
		return (position >= 0 && position < routeList.size()) ? routeList.get(position) : null;
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	public int getReqCode() {
		return reqCode;
	}

	@Override
	public int getCount() {
		return routeList.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoute(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.route_set_bus_item, null);
			holder = new ViewHolder();
			holder.routeNameText = (TextView) convertView.findViewById(R.id.route_name);
			holder.endStationText = (TextView) convertView.findViewById(R.id.end_station);
			holder.rtBusText = (TextView) convertView.findViewById(R.id.item_surplus_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RouteDetail detail = routeList.get(position);
		holder.routeNameText.setText(CommonUtil.formatRoadName(detail.getName()));
		// A blank or null end station still shows the prefix alone, so the row's text never reads
		// null.
		holder.endStationText.setText("开往 " + (StringUtils.isBlank(detail.getEndStation()) ? "" : detail.getEndStation()));
		RTBusBaseInfo stat = detail.getRtbusStatInfo();
		// The count shows only in show mode 1 with a stat present and a count above zero; in every
		// other case the view is GONE, which also hides a value left on a recycled row. A count of
		// 3 reads "3 站".
		if (showMode == 1 && stat != null && stat.getSurplusStationCount() > 0) {
			holder.rtBusText.setText((int) stat.getSurplusStationCount() + " 站");
			holder.rtBusText.setVisibility(View.VISIBLE);
		} else {
			holder.rtBusText.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView routeNameText;
		TextView endStationText;
		TextView rtBusText;
	}
}
