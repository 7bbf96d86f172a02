/*
 * Backs a flat ListView of named city routes, one row per item, each showing a name and a selected
 * or unselected icon. getView reuses a holder per row, sizes the name from the cached text-size
 * setting and binds the item. A row tap reaches toggleStatus through NamingCityRouteClickListener,
 * which flips the item's status and redraws. scrollToCity moves the list to the row whose city
 * code matches.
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

import com.bravavex.app.R;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 冠名城市线路适配器
 *
 */
public class NamingCityRouteAdapter extends BaseAdapter {
	private final String TAG = BaseAdapter.class.getSimpleName();
	private BaseActivity activity;
	private List<NamingCityRoute> routes;
	private ListView listView;
	
	/**
	 * 构造函数
	 * @param activity
	 * @param routes
	 * @param listView
	 */
	public NamingCityRouteAdapter(BaseActivity activity, List<NamingCityRoute> routes, ListView listView) {
		this.activity = activity;
		this.listView = listView;
		// The list is kept by reference, so status changes are made on the caller's own items.
		this.routes = routes;
	}
	
	/**
	 * 设置文字大小
	 * @param hol
	 */
	private void setTextSize(NamingCityRouteHolder hol) {
		if (hol != null) {
			// Setting 1 picks the larger dimension; any other value picks the normal one.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.nameText, R.dimen.txt_city_size_big);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.nameText, R.dimen.txt_city_size);
			}
		}
	}
	
	/**
	 * 设置基础信息
	 * @param holder
	 * @param position
	 */
	private void setHolderText(NamingCityRouteHolder holder,int position) {
		try {
			NamingCityRoute cityRoute = this.routes.get(position);
			holder.nameText.setText(cityRoute.getName());
			if (cityRoute.getStatus() == 1) {
				holder.statusIcon.setBackgroundResource(R.drawable.select_icon);
			} else {
				holder.statusIcon.setBackgroundResource(R.drawable.no_select_icon);
			}
			// The listener is rebound on every bind because a recycled row may now show a
			// different route.
			holder.itemLayout.setOnClickListener(new NamingCityRouteClickListener(this, cityRoute));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 切换城市状态
	 * @param cityRoute
	 */
	final void toggleStatus(NamingCityRoute cityRoute) {
		try {
			// Status 0 becomes 1; any other value becomes 0.
			if (cityRoute.getStatus() == 0) {
				cityRoute.setStatus(1);
			} else {
				cityRoute.setStatus(0);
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
				&& !CollectionUtils.isEmpty(this.routes)) {
			// position starts at -1 so the first increment gives index 0. For example, codes [10,
			// 20, 30] with current code 20 give cityPos 1. With no match, cityPos stays -1 and the
			// list redraws without scrolling.
			int position = -1, cityPos = -1;
			for (NamingCityRoute city : this.routes) {
				position++;
				if (currentCity.getCityCode().equals(city.getCityCode())) {
					cityPos = position;
					break;
				}
			}
			this.notifyDataSetChanged();
			if (cityPos >= 0) {
				this.listView.setSelection(cityPos);
			}
		}
	}
	
	@Override
	public int getCount() {
		return !CollectionUtils.isEmpty(this.routes)? this.routes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return CollectionUtils.isEmpty(this.routes)? null : this.routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NamingCityRouteHolder hol = null;
        // A new row inflates the layout and caches its views in a holder on the tag. A recycled
        // row reuses that holder, so only sizing and binding run each time.
        if (convertView == null) {
        	LayoutInflater inflater = LayoutInflater.from(this.activity);
            convertView = inflater.inflate(R.layout.city_route_list_item, null);
            hol = new NamingCityRouteHolder(this);
            hol.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cityroute_item);
            hol.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cityroute_status);
            hol.statusIcon = (ImageView) convertView.findViewById(R.id.iv_cityroute_status);
            hol.nameText = (TextView) convertView.findViewById(R.id.tv_cityroute_name);
            convertView.setTag(hol);
        } else {
        	hol = (NamingCityRouteHolder) convertView.getTag();
        }
        this.setTextSize(hol);
        this.setHolderText(hol, position);
        return convertView;
	}
}
