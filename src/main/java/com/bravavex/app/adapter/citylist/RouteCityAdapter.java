/*
 * Backs the metro city list, built with the METRO_DB download type. The inherited cityList holds
 * the optional default city at index 0, followed by the given cities. The constructor and
 * setCities both fill it through addCities. getView binds each row through bindView, which reads
 * the city's version status and attaches the download and row-click listeners.
 */
package com.bravavex.app.adapter.citylist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.ui.citydb.ChooseCityHelp;
import com.bravavex.app.util.CollectionUtils;

import java.util.List;

/**
 * @ClassName: RouteCityAdapter
 * @Description: 地铁城市列表
 * 
 */
public class RouteCityAdapter extends BaseCityAdapter{
	
	/**
	 * Kept so that addCities and bindView can tell whether index 0 holds the default city.
	 */
	private RouteCity defaultCity;
	
	public RouteCityAdapter(Activity activity, ChooseCityHelp chooseCityFragment, 
			List<RouteCity> cityList, RouteCity currentCity, RouteCity defaultCity){
		super(activity, chooseCityFragment, DownloadType.METRO_DB.getValue(), currentCity, defaultCity);
		this.defaultCity = defaultCity;
		addCities(cityList);
	}
	
	/**
	 * 添加列表数据
	 * @param cities
	 */
	private void addCities(List<RouteCity> cities){
		// Example: defaultCity A and cities [B, C] give cityList [A, B, C], or [B, C] when there
		// is no default.
		if(!CollectionUtils.isEmpty(cities)){
			cityList.clear();
			if(defaultCity != null){
				cityList.add(defaultCity);
			}
			cityList.addAll(cities);
		}
	}
	
	/**
	 * 城市列表栏目VO View值设置
	 * @param row
	 * @param holder
	 * @param city
	 */
	private void bindView(View row, CityRowHolder2 holder, RouteCity city, int position){
		// 城市数据库版本状态
		int isDownload = getVersionStatus(city.getCode());
		// The same status sets up the code, action area and icon, and is also handed to the
		// download listener.
		updateItemView(holder.codeView, holder.actionLayout, holder.iconView, isDownload);
		// 城市名称
		if(position == 0 && defaultCity != null){
			holder.nameView.setText("当前城市：" + city.getName());
		}else{
			holder.nameView.setText(city.getName());
		}
		// Listeners are rebuilt on every bind because convertView is recycled, and an old listener
		// would act on the city the row showed before.
		holder.actionLayout.setOnClickListener(new CityActionListener(RouteCityAdapter.this, city, isDownload));
		row.setOnClickListener(new CityRowClickListener(RouteCityAdapter.this, city));
	}
	
	/**
	 * 获取城市信息
	 * @param position
	 * @return
	 */
	public RouteCity getCity(int position){
		// Positions out of range, negatives included, return null instead of throwing, and getItem
		// depends on this.
		if(position >= 0 && position < cityList.size()){
			return cityList.get(position);
		}else{
			return null;
		}
	}
	
	/**
	 * A non-empty list replaces the contents of cityList, with defaultCity prepended; an empty one
	 * leaves it unchanged.
	 */
	@Override
	public void setCities(List<RouteCity> cities){
		addCities(cities);
	}
	
	@Override
	public void onCityChosen(RouteCity city) {
	}
	
	@Override
	public int getCount(){
		return cityList.size();
	}
	
	@Override
	public Object getItem(int position){
		return getCity(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		CityRowHolder2 holder;
		// The first use inflates the layout and caches its child views in the tag; recycled views
		// skip that step.
		if (convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.citylist_citydb_shop_item, null);
			holder = new CityRowHolder2(RouteCityAdapter.this);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
			holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.actionLayout);
			holder.codeView = (TextView) convertView.findViewById(R.id.codeView);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
			convertView.setTag(holder);
		}else{
			holder = (CityRowHolder2)convertView.getTag();
		}
		bindView(convertView, holder, cityList.get(position), position);
		return convertView;
	}


}
