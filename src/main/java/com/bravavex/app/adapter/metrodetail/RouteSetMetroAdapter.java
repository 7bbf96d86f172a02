/*
 * Shows the main routes followed by the extra routes in one list, with a "其它线路" header on the
 * first extra row. getView reuses a RouteMetroViewHolder, applies text sizes, sets a click
 * listener and binds header, name, direction and status. A main route loads realtime status when
 * realtime metro is on and the current time falls in the route's window. The status text's tag
 * marks which RouteMetroResultCallback may still write to the row. Extra routes, and main routes
 * without realtime, show a times-and-fare summary instead.
 */
package com.bravavex.app.adapter.metrodetail;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.help.RTMetroHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainMetroHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMetroAdapter extends BaseAdapter {
	/**
	 * Main routes fill positions 0 to routes.size()-1 and extra routes follow, so every position
	 * test here compares against routes.size().
	 */
	private List<RouteDetail> routes = new ArrayList<RouteDetail>();
	private List<RouteDetail> extraRoutes = new ArrayList<RouteDetail>();
	
	/**
	 * Passed to RTMetroHelp when RouteMetroResultCallback formats the main status message.
	 */
	public int metroMode = 0;
	
	/**
	 * Package-visible so RouteMetroResultCallback can resolve colours against it.
	 */
	Activity activity;
	
	private BaseApplication app;
	
	private XListView listView;
	
	private RTMetroHelp metroHelp;

	/**
	 * Package-visible so StationClickListener can open the station list page through it.
	 */
	RouteSetMainMetroHelp helper;
	
	public RouteSetMetroAdapter(Activity activity, BaseApplication app, XListView listView, RouteSetMainMetroHelp helper) {
		this.activity = activity;
		this.helper = helper;
		this.app = app;
		this.listView = listView;
	}

	private String getRouteSummary(RouteDetail route) {
		String routeStr = "";
		if (route != null) {
			// Null route gives an empty string; otherwise start 06:00, end 23:00 and fare 5 give
			// "首: 06:00  末: 23:00  全程票价(元): 5".
			routeStr += "首: " + route.getStartTime()+ "  末: "+ route.getEndTime() + "  全程票价(元): " + route.getFare();
			route.getStartTime();
		}

		return routeStr;
	}
	
	private void setRouteName(TextView nameText, RouteDetail route){
		String routeName = route.getName();
		// A blank name only clears the text; a non-blank one is drawn bold, made visible and
		// handed to MetroUtil.bindStationView with the route code.
		if(StringUtils.isBlank(routeName)){
			nameText.setText("");
		} else {
			nameText.getPaint().setFakeBoldText(true);
			nameText.setVisibility(View.VISIBLE);
			MetroUtil.bindStationView(app, nameText, routeName, route.getCode());
		}
	}
	
	/**
	 * 样式调整
	 * 根据设置条件调整文字大小
	 */
	private void applyIcons(RouteMetroViewHolder holder) {
		if(holder != null){
			int showType = DataCacheUtil.getTxtShowType(activity);
			// A display setting of 1 picks the large dimensions; any other value picks the normal
			// ones.
			if(showType == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.route_set_list_metro_name_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startTimeText, R.dimen.route_set_list_bus_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.directionText, R.dimen.route_set_list_bus_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusIcon, R.dimen.route_set_list_bus_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.route_set_list_bus_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.fareText, R.dimen.route_set_list_bus_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.headText, R.dimen.route_set_list_metro_tip_text_large_size);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.route_set_list_metro_name_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startTimeText, R.dimen.route_set_list_bus_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.directionText, R.dimen.route_set_list_bus_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusIcon, R.dimen.route_set_list_bus_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.route_set_list_bus_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.fareText, R.dimen.route_set_list_bus_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.headText, R.dimen.route_set_list_metro_tip_text_size);
			}
		}
	}
	
	private void bindHeader(RouteMetroViewHolder holder, int position){
		// With no main routes the header stays hidden on every row, though position 0 still gets
		// its colour and "全部线路". Otherwise only position routes.size() shows it: with 3 main and 2
		// extra routes, position 3.
		if(CollectionUtils.isEmpty(routes)){
			if(position == 0){
				holder.layout.setVisibility(View.GONE);
				// Header colour follows DateUtil.isNightTime at bind time.
				if(DateUtil.isNightTime()){
					holder.headText.setTextColor(ContextCompat.getColor(activity, R.color.route_set_item_head_tip_night_text_color));
				} else {
					holder.headText.setTextColor(ContextCompat.getColor(activity, R.color.route_set_item_head_tip_day_text_color));
				}
				holder.headText.setText("全部线路");
			} else {
				holder.layout.setVisibility(View.GONE);
			}
		} else {
			if(position == routes.size()){
				holder.layout.setVisibility(View.VISIBLE);
				if(DateUtil.isNightTime()){
					holder.headText.setTextColor(ContextCompat.getColor(activity, R.color.route_set_item_head_tip_night_text_color));
				} else {
					holder.headText.setTextColor(ContextCompat.getColor(activity, R.color.route_set_item_head_tip_day_text_color));
				}
				holder.headText.setText("其它线路");
			} else {
				holder.layout.setVisibility(View.GONE);
			}
		}
	}

	private void setDirection(RouteMetroViewHolder holder, TextView directionText, RouteDetail route){
		// Text is the route's end station followed by " 方向".
		directionText.setText(route.getEndStation() + " 方向");
	}
	
	private void bindClickListener(RouteMetroViewHolder holder, RouteDetail route, final int position) {
		// A new listener is made on each bind so a recycled row opens the route it now shows.
		holder.lineLayout.setOnClickListener(new StationClickListener(this, route));
	}
	
	private void showMessage(RouteMetroViewHolder holder, String msg){
		holder.statusIcon.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);
		holder.statusText.setText(Html.fromHtml(msg));
	}
	
	/**
	 * Created on first use, then shared by every row and by RouteMetroResultCallback.
	 */
	final RTMetroHelp getMetroHelp() {
		if(metroHelp == null){
			metroHelp = new RTMetroHelp(activity, app);
		}
		return metroHelp;
	}
	
	private void bindItem(RouteMetroViewHolder holder, RouteDetail route, int position){
		bindHeader(holder, position);
		setRouteName(holder.nameText, route);
		setDirection(holder, holder.directionText, route);
		bindRealtimeStatus(holder, route, position);
	}
	
	private void bindRealtimeStatus(RouteMetroViewHolder holder, RouteDetail route, int position) {
		// 行被复用后，之前线路的加载结果不再写入
		holder.statusText.setTag(null);
		// Extra routes never load realtime status; they hide both status views and show the
		// summary.
		if(position >= routes.size()){
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			
			holder.fareText.setVisibility(View.VISIBLE);
			holder.fareText.setText(getRouteSummary(route));
		} else {
			if(!getMetroHelp().isOpenRTMetro()){
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.GONE);
				
				holder.fareText.setVisibility(View.VISIBLE);
				holder.fareText.setText(getRouteSummary(route));
			} else {
				holder.fareText.setVisibility(View.GONE);
				
				// Loading runs only between the route's start time and a stop time MetroUtil
				// derives from its end time; outside it the not-operating message is shown and no
				// request is made.
				String stopTime = MetroUtil.getStopLoadStartTime(route.getEndTime());
				boolean b = DateUtil.isInTimeRange(route.getStartTime(), stopTime);
				if(b){
					//更新线路的开行状况
					loadRealtimeStats(holder, route, position);
				} else {
					showMessage(holder, activity.getString(R.string.rt_metro_not_operating));
				}
			}
		}
	}

	/**
	 * Repeats the null and enabled checks, hiding the status views if either fails. Otherwise it
	 * shows the loading message and starts the request; the new callback tags statusText in its
	 * constructor, so only this load may update the row.
	 */
	private void loadRealtimeStats(RouteMetroViewHolder holder, RouteDetail route, int position) {
		if(route == null){
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			return;
		}

		if(!getMetroHelp().isOpenRTMetro()){
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			return;
		}

		holder.statusIcon.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);

		holder.statusIcon.setTextColor(ContextCompat.getColor(activity, R.color.route_set_item_head_tip_day_text_color));
		holder.statusText.setText(Html.fromHtml(getMetroHelp().getRTMetroLoadingMsg()));

		getMetroHelp().loadRTMetroStatInfo(1, 0, route, new RouteMetroResultCallback(this, route, holder));
	}
	
	
	@Override
	public int getCount() {
		return routes.size() + extraRoutes.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoute(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteMetroViewHolder holder = null;
		// Any exception while binding is logged and the view is returned as it stands.
		try{
			if (convertView == null) {
				// Inflation and view lookup happen once per new row; recycled rows get their
				// holder back from the tag.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_set_metro_item, null);

				holder = new RouteMetroViewHolder(this);
				
				holder.layout = (RelativeLayout)convertView.findViewById(R.id.item_head_layout);
				holder.headText = (TextView)convertView.findViewById(R.id.item_head_text);
				holder.lineLayout = (LinearLayout)convertView.findViewById(R.id.route_metro_line_layout);
				holder.nameText = (TextView) convertView.findViewById(R.id.route_metro_line_name);
				holder.startTimeText = (TextView) convertView.findViewById(R.id.route_metro_line_start_time);
				holder.directionText = (TextView) convertView.findViewById(R.id.route_metro_line_direction);
				holder.statusIcon = (TextView) convertView.findViewById(R.id.route_metro_status_icon);
				holder.fareText = (TextView) convertView.findViewById(R.id.route_metro_summary_text);
				holder.statusText = (TextView) convertView.findViewById(R.id.route_metro_status_text);
				
				convertView.setTag(holder);
			} else {
				holder = (RouteMetroViewHolder) convertView.getTag();
			}
			
			//样式调整(文字大小)
			applyIcons(holder);
			
			RouteDetail route = getRoute(position);
			
			//绑定点击事件
			bindClickListener(holder, route, position);
			
			//绑定线路项信息
			bindItem(holder, route, position);
			
		} catch(Exception e){
			LogUtil.logError("RouteSetMetroAdapter", "", e);
		}
		return convertView;
	}
	
	public RouteDetail getRoute(int position){
		// With 3 main routes, position 4 reads extraRoutes index 1; positions at or past getCount
		// throw from List.get.
		if(position < routes.size()){
			return this.routes.get(position);
		}
		return this.extraRoutes.get(position - routes.size());
	}
	
	public void clearRoutes(){
		if(!CollectionUtils.isEmpty(extraRoutes)){
			this.extraRoutes.clear();
		}
		if(!CollectionUtils.isEmpty(routes)){
			this.routes.clear();
		}
	}
	
	/**
	 * Copies the contents into the adapter's own list, so the caller's list is not held; null or
	 * empty leaves no main routes. This size decides which rows count as extra and where the
	 * header sits.
	 */
	public void setRoutes(List<RouteDetail> routes){
		this.routes.clear();
		if(!CollectionUtils.isEmpty(routes)){
			this.routes.addAll(routes);
		}
	}
	
	/**
	 * Same copy rule as setRoutes; these rows follow all main routes.
	 */
	public void setExtraRoutes(List<RouteDetail> extraRoutes){
		this.extraRoutes.clear();
		if(!CollectionUtils.isEmpty(extraRoutes)){
			this.extraRoutes.addAll(extraRoutes);
		}
	}
}
