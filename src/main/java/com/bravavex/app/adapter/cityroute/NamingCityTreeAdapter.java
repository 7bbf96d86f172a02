/*
 * Drives a two-level ListView in which each city row is followed, while that city is open, by its
 * route rows. The shown rows live in visibleRoutes, which is rebuilt from cityRoutes and
 * routesByCity whenever a city opens or closes. toggleCityOpen closes every other city, so after
 * it at most one city is open. toggleCityRoutesStatus copies a city's flipped status to all its
 * routes, and toggleRouteStatus marks a city selected only while all its routes are selected.
 * Every change mutates the shared item objects and then calls notifyDataSetChanged.
 */
package com.bravavex.app.adapter.cityroute;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.naming.NamingServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NamingCityTreeAdapter extends BaseAdapter {
	private final String TAG = BaseAdapter.class.getSimpleName();
	BaseActivity activity;
	BaseApplication app;
	RouteDetail routeDetail;
	/**
	 * Created lazily by getRouteHelper; read it through that getter.
	 */
	private NamingServer routeHelper;
	Long routeId;
	private ListView listView;
	/** 城市列表 **/
	private final List<NamingCityRoute> cityRoutes;
	/** 线路列表（已排除城市） **/
	final Map<Long, List<NamingCityRoute>> routesByCity;
	/** 显示的城市线路集合 **/
	private final List<NamingCityRoute> visibleRoutes= new ArrayList<NamingCityRoute>();
	/** 城市视图Type **/
	private final int viewTypeCity = 0;
	/** 线路视图Type **/
	private final int viewTypeRoute = 1;
	
	/**
	 * 构造函数
	 * @param activity
	 * @param app 基础Application
	 * @param routeDetail 当前查询的线路
	 * @param currentRouteId
	 * @param cityRoutes
	 * @param _routesByCity
	 * @param listView
	 */
	public NamingCityTreeAdapter(BaseActivity activity, BaseApplication app, RouteDetail routeDetail, 
			Long currentRouteId, List<NamingCityRoute> cityRoutes, Map<Long, List<NamingCityRoute>> _routesByCity, ListView listView) {
		this.activity = activity;
		this.app = app;
		this.routeDetail = routeDetail;
		this.routeId = currentRouteId;
		this.listView = listView;
		this.cityRoutes = cityRoutes;
		this.routesByCity = _routesByCity;
		// visibleRoutes starts with the cities alone; route rows appear only after
		// refreshVisibleRoutes runs.
		if (!CollectionUtils.isEmpty(cityRoutes)) {
			this.visibleRoutes.addAll(cityRoutes);
		}
	}
	
	/**
	 * 更新显示的城市线路集合数据
	 */
	private void refreshVisibleRoutes() {
		// Rebuilds the list from scratch: each city, followed by that city's routes only if its
		// openFlag is 1 and its routes are loaded. For example, cities [A, B] with B open and
		// routes [b1, b2] give [A, B, b1, b2]. When CollectionUtils.isEmpty(cityRoutes,
		// routesByCity) holds, the previous list is kept.
		if (!CollectionUtils.isEmpty(this.cityRoutes, this.routesByCity)) {
			this.visibleRoutes.clear();
			for (NamingCityRoute city : this.cityRoutes) {
				this.visibleRoutes.add(city);
				if (city.getOpenFlag() == 1) {
					List<NamingCityRoute> routes = this.routesByCity.get(city.getCityCode());
					if (!CollectionUtils.isEmpty(routes)) {
						this.visibleRoutes.addAll(routes);
					}
				}
			}
		}
	}
	
	/**
	 * 设置城市视图
	 * @param hol
	 */
	private void setCityViewTextSize(CityRouteViewHolder hol) {
		if (hol != null) {
			// getView calls this for both row types, so route rows also get the city text
			// dimensions.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.nameText, R.dimen.txt_city_size_big);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.nameText, R.dimen.txt_city_size);
			}
		}
	}
	
	/**
	 * 设置城市视图基础信息
	 * @param holder
	 * @param position
	 */
	private void setCityViewText(CityRouteViewHolder holder,int position) {
		try {
			NamingCityRoute cityRoute = this.visibleRoutes.get(position);
			holder.nameText.setText(cityRoute.getName());
			// The arrow points up for an open city (openFlag 1) and down otherwise.
			if (cityRoute.getOpenFlag() == 1) {
				holder.arrowIcon.setBackgroundResource(R.drawable.ic_arrow_up);
			} else {
				holder.arrowIcon.setBackgroundResource(R.drawable.ic_arrow_down);
			}
			if (cityRoute.getStatus() == 1) {
				holder.checkIcon.setBackgroundResource(R.drawable.select_icon);
			} else {
				holder.checkIcon.setBackgroundResource(R.drawable.no_select_icon);
			}
			// Both listeners are rebound on each bind because a recycled row may now show another
			// city.
			holder.cityLayout.setOnClickListener(new NamingCityClickListener(this, cityRoute));
			holder.routeLayout.setOnClickListener(new CityRouteQueryListener(this, cityRoute));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final NamingServer getRouteHelper() {
		// Built on first use and reused afterwards.
		if (this.routeHelper == null) {
			this.routeHelper = new NamingServer(this.activity);
		}
		return this.routeHelper;
	}
	
	private void loadAndExpandCity(NamingCityRoute city) {
		// Same decision as NamingCityClickListener: query routes when none are held for this city
		// code, otherwise toggle the city open.
		if (CollectionUtils.isEmpty(this.routesByCity) ||
				CollectionUtils.isEmpty(this.routesByCity.get(city.getCityCode()))) {// 线路为空，查询
			new RouteQueryTask(this, 1, city).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {// 线路不为空，展开
			this.toggleCityOpen(city);
		}
	}
	
	private void setRouteViewText(CityRouteViewHolder holder,int position) {
		try {
			NamingCityRoute route = this.visibleRoutes.get(position);
			// Route names pass through CommonUtil.formatRoadName, while city names are shown
			// unchanged.
			holder.nameText.setText(CommonUtil.formatRoadName(route.getName()));
			if (route.getStatus() == 1) {
				holder.checkIcon.setBackgroundResource(R.drawable.select_icon);
			} else {
				holder.checkIcon.setBackgroundResource(R.drawable.no_select_icon);
			}
			// Route rows use the holder's cityLayout slot as their tap target.
			holder.cityLayout.setOnClickListener(new CityRouteSelectListener(this, route));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 展开或关闭城市线路
	 * @param cityRoute
	 */
	final void toggleCityOpen(NamingCityRoute cityRoute) {
		try {
			// openFlag 0 becomes 1; any other value becomes 0.
			if (cityRoute.getOpenFlag() == 0) {
				cityRoute.setOpenFlag(1);
			} else {
				cityRoute.setOpenFlag(0);
			}
			
			int position = -1, cityPos = -1;
			// Closes every other city, leaving this one as the only city that can be open. With no
			// route rows above it, its index in cityRoutes equals its row index in visibleRoutes,
			// which is why cityPos can be passed to setSelection.
			for (NamingCityRoute city : this.cityRoutes) {
				position++;
				if (cityRoute.getCityCode().equals(city.getCityCode())) {
					cityPos = position;
				} else {
					city.setOpenFlag(0);
				}
			}
			
			// Closing a city keeps the scroll position; only opening scrolls to it.
			if (cityRoute.getOpenFlag() == 0) {
				cityPos = -1;
			}
			
			// The rebuild must come before notifying so the ListView reads the new row count, and
			// setSelection comes last so the target row exists.
			this.refreshVisibleRoutes();
			
			this.notifyDataSetChanged();
			
			if (cityPos >= 0) {
				this.listView.setSelection(cityPos);
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed; flags changed before it stay changed.
			LogUtil.logError(TAG, "展开或关闭城市线路", e);
		}
	}
	
	/**
	 * 切换城市所有线路的状态
	 * @param cityRoute
	 */
	final void toggleCityRoutesStatus(NamingCityRoute cityRoute) {
		try {
			// Does nothing unless this city's routes are loaded and non-empty. Then the city's
			// status flips (0 becomes 1, anything else becomes 0) and every route copies it. For
			// example, status 0 with routes [r1, r2, r3] leaves the city and all three routes at
			// 1.
			if (!CollectionUtils.isEmpty(this.cityRoutes, this.routesByCity)) {
				List<NamingCityRoute> routes = this.routesByCity.get(cityRoute.getCityCode());
				if (!CollectionUtils.isEmpty(routes)) {
					if (cityRoute.getStatus() == 0) {
						cityRoute.setStatus(1);
					} else {
						cityRoute.setStatus(0);
					} 
					// A route count of 0 is filled in from the size of the loaded list.
					if (cityRoute.getRouteCount() == 0) {
						cityRoute.setRouteCount(routes.size());
					}
					if (!CollectionUtils.isEmpty(routes)) {
						for (NamingCityRoute route : routes) {
							route.setStatus(cityRoute.getStatus());
						}
					}
					this.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "选择取消所有线路", e);
		}
	}
	
	/**
	 * 切换线路状态
	 * @param route
	 */
	final void toggleRouteStatus(NamingCityRoute route) {
		try {
			if (route.getStatus() == 0) {
				route.setStatus(1);
			} else {
				route.setStatus(0);
			}
			
			// The owning city is the first entry in cityRoutes with the same city code.
			NamingCityRoute city = null;
			for (NamingCityRoute _city : this.cityRoutes) {
				if (route.getCityCode().equals(_city.getCityCode())) {
					city = _city;
					break;
				}
			}
			
			List<NamingCityRoute> routes = this.routesByCity.get(route.getCityCode());
			if (!CollectionUtils.isEmpty(routes) && city != null) {
				// The city becomes selected only when no route in its list has status 0. For
				// example, statuses [1, 1, 0] with the last toggled to 1 set the city to 1, and
				// toggling any route back to 0 clears it. If the city or its routes are not found,
				// only the route changes.
				boolean select = true;
				for (NamingCityRoute _route : routes) {
					if (_route.getStatus() == 0) {
						select = false;
						break;
					}
				}
				if (select) {
					city.setStatus(1);
				} else {
					city.setStatus(0);
				}
			}
			
			this.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.logError(TAG, "展开或关闭城市线路", e);
		}
	}

	/**
	 * 设置定位城市
	 * @param currentCity
	 */
	public void scrollToCity(NamingCityRoute currentCity) {
		if (currentCity != null && currentCity.getCityCode() != null 
				&& !CollectionUtils.isEmpty(this.cityRoutes)) {
			// Collapses every city and rebuilds visibleRoutes as the cities alone before expanding
			// the target.
			this.visibleRoutes.clear();
			int position = -1, cityPos = -1;
			// Falls back to the passed object when no city has its code; a matching entry from
			// cityRoutes replaces it, so flag changes land on the item being shown.
			NamingCityRoute target = currentCity;
			for (NamingCityRoute city : this.cityRoutes) {
				position++;
				if (currentCity.getCityCode().equals(city.getCityCode())) {
					cityPos = position;
					target = city;
				}
				city.setOpenFlag(0);
				this.visibleRoutes.add(city);
			}
			this.notifyDataSetChanged();
			// Forcing the flag to 0 makes the toggle inside loadAndExpandCity open the city rather
			// than close it.
			target.setOpenFlag(0);
			this.loadAndExpandCity(target);
			// With no match, cityPos stays -1 and no scroll happens, although loadAndExpandCity
			// has already run for the passed city.
			if (cityPos >= 0) {
				this.listView.setSelection(cityPos);
			}
		}
	}
	
	@Override
	public int getCount() {
		return !CollectionUtils.isEmpty(this.visibleRoutes)? this.visibleRoutes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return CollectionUtils.isEmpty(this.visibleRoutes)? null : this.visibleRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (CollectionUtils.isEmpty(this.visibleRoutes)) {
			return this.viewTypeCity;
		}
		NamingCityRoute route = this.visibleRoutes.get(position);
		// Type 1 items are city rows and any other type is a route row; an empty list reports the
		// city type.
		return route.getType() == 1? this.viewTypeCity : this.viewTypeRoute;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts are used, so a recycled view is only handed back for a row of the same type.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = this.getItemViewType(position);
		CityRouteViewHolder hol = null;
        // Both layouts are read through the same view ids into one holder class.
        if (convertView == null) {
        	if (viewType == this.viewTypeCity) {
        		convertView = LayoutInflater.from(this.activity).inflate(R.layout.city_tree_list_item, null);
        	} else {
        		convertView = LayoutInflater.from(this.activity).inflate(R.layout.route_tree_list_item, null);
        	}
            hol = new CityRouteViewHolder(this);
            hol.cityLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cityroute_item);
            hol.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_city_status);
            hol.routeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cityroute_status);
            hol.checkIcon = (ImageView) convertView.findViewById(R.id.iv_cityroute_status);
            hol.nameText = (TextView) convertView.findViewById(R.id.tv_cityroute_name);
            convertView.setTag(hol);
        } else {
        	hol = (CityRouteViewHolder) convertView.getTag();
        }
        this.setCityViewTextSize(hol);
        if (viewType == this.viewTypeCity) {
        	this.setCityViewText(hol, position);
        } else {
        	this.setRouteViewText(hol, position);
        }
        return convertView;
	}
}
