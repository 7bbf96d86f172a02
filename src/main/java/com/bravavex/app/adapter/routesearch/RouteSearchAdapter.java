/*
 * Backs a route search list: subclasses supply searchRoutes and getQueryService, and
 * queryRoutesByName gives them a name lookup through that service. RouteSearchFilter runs the
 * search, sorts the hits and refills three parallel lists, details, names and colors, which share
 * indexes; getCount reads names while getView reads details and colors at the same position.
 * setQueryType also loads routeTypeCount, the number of colors the filter cycles through, so it
 * should run before results are published. getDetail and getRoundTripDetails map a chosen row back
 * to its route.
 */
package com.bravavex.app.adapter.routesearch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象线路查询适配器
 * 
 */
public abstract class RouteSearchAdapter extends BaseAdapter implements Filterable {
	// 打印标识
	String tag = "AbstractRouteSetMapLineInputAdapter";
	// 保存线路列表
	protected List<RouteDetail> details;
	// 保存线路名称列表
	protected List<String> names;
	// 保存线路颜色列表
	protected List<Integer> colors;
	// 线路颜色数量
	int routeTypeCount;
	// 查询类型
	protected int queryType = 0;
	// 定义线路搜索过滤器
	private RouteSearchFilter filter;
	// 活动上下文
	protected Activity activity;
	// 默认颜色
	private int defaultColor = 0xFF00BB00;
	// 查询文字
	private String queryText = "";

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public RouteSearchAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 获取线路明细
	 * 
	 * @return
	 */
	public RouteDetail getDetail(int position) {
		// True only when position is below the size, so a position past the end returns null.
		if (details != null && details.size() >= position + 1) {
			return details.get(position);
		}
		return null;
	}

	/**
	 * 格式化线路名称
	 * 
	 * @return
	 */
	public String formatRouteName(String name) {
		// Blank names pass through unchanged; a name that isNumeric accepts gets 路 appended, so
		// "12" would show as "12路".
		if (!StringUtils.isBlank(name) && CollectionUtils.isNumeric(name)) {
			return name + "路";
		}
		return name;
	}

	/**
	 * 获取该线路往返两个方向的明细
	 * 
	 * @return
	 */
	public List<RouteDetail> getRoundTripDetails(int position) {
		// The result holds the row's route first, then at most one entry with the same code and
		// the other go-back type, taken in list order; it has one element when no opposite
		// direction is listed and is null when the position is out of range.
		RouteDetail detail = getDetail(position);
		if (detail != null) {
			List<RouteDetail> details = new ArrayList<RouteDetail>();
			details.add(detail);
			for (RouteDetail td : this.details) {
				if (td.getCode().equals(detail.getCode())
						&& td.getGoBackType() != detail.getGoBackType()) {
					details.add(td);
					break;
				}
			}
			return details;
		}
		return null;
	}

	/**
	 * 查询线路
	 * 
	 * @return
	 */
	protected abstract List<RouteDetail> searchRoutes(String text);
	
	/**
	 * May return null, in which case queryRoutesByName skips the lookup.
	 */
	protected abstract RouteService getQueryService();

	/**
	 * Returns null when there is no service or the lookup throws; the exception is logged and not
	 * rethrown. The current search plan from DataCacheUtil is passed as the type, and the elapsed
	 * time is logged in either case.
	 */
	protected List<RouteDetail> queryRoutesByName(String text) {
		List<RouteDetail> details = null;
		long time = System.currentTimeMillis();
		try {
			LogUtil.logErrorSimple(tag, "根据线路名称获取线路列表  开始...    " + text);
			if (this.getQueryService() != null) {
				int type = DataCacheUtil.getSearchPlan(activity);
				details = this.getQueryService().getRouteDetailsByName(text,type);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "根据线路名称获取线路列表", e);
		}
		time = System.currentTimeMillis() - time;
		LogUtil.logErrorSimple(tag, "根据线路名称查询线路列表   返回： " + time + "   " + text);
		return details;
	}

	/**
	 * 设置查询类型
	 * 
	 * @param queryType
	 */
	public void setQueryType(int queryType) {
		LogUtil.logErrorSimple(tag, "#### 公交地图 线路查询框 设置查询类型：" + queryType);
		this.queryType = queryType;
		// routeTypeCount is the size of the same color list the filter indexes, and it bounds the
		// filter's color index.
		List<Integer> list = DataCacheUtil.getIntegerList();
		routeTypeCount = list.size();
	}

	@Override
	public int getCount() {
		// Created lazily, so the count is 0 before the filter has published anything.
		if (names == null) {
			names = new ArrayList<String>();
		}
		return names.size();
	}

	@Override
	public Filter getFilter() {
		// One filter per adapter, created on first request and reused afterwards.
		if (filter == null) {
			filter = new RouteSearchFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteSearchViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new RouteSearchViewHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeset_search_line_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.route_search_item_name);
			viewHolder.endStationView = (TextView) convertView.findViewById(R.id.route_search_item_end_info);
			viewHolder.colorBar = convertView.findViewById(R.id.route_search_item_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RouteSearchViewHolder) convertView.getTag();
		}
		
		applyLineIcons(viewHolder);
		
		//填充
		RouteDetail detail = details.get(position);
		// details and names are filled in the same pass of publishResults, so a position valid for
		// getCount is valid here.
		viewHolder.nameView.setText(formatRouteName(detail.getName()));
		viewHolder.endStationView.setText("开往 " + detail.getEndStation());
		
		//设置颜色
		View view = viewHolder.colorBar;
		// colors gets one entry per detail in that same loop.
		Integer color = colors.get(position);
		view.setBackgroundColor(color);
		
		return convertView;
	}
	
	/**
	 * 根据字体显示类型设置线路名称和终点站文字大小
	 */
	private void applyLineIcons(RouteSearchViewHolder viewHolder) {
		// Type 1 selects the first pair of dimensions and any other value the second; applied on
		// every bind so recycled rows follow a changed setting.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(),viewHolder.nameView,R.dimen.name_view_0130);
			StringUtils.setTextSizeFromDimen(activity.getResources(),viewHolder.endStationView,R.dimen.end_station_view_012e);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(),viewHolder.nameView,R.dimen.name_view_012f);
			StringUtils.setTextSizeFromDimen(activity.getResources(),viewHolder.endStationView,R.dimen.end_station_view_012d);
		}
	}
}
