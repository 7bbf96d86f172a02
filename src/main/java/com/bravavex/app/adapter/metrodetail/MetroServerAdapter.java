/*
 * Lists the facilities of one metro station, with an icon and a location text in each row.
 * loadServices turns the station's non-blank WC, no-barrier, ATM and CHR locations, in that order,
 * into two-element arrays of type code and location. bindService maps the code to a drawable and
 * shows the location. setStation reloads the list from another station.
 */
package com.bravavex.app.adapter.metrodetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class MetroServerAdapter extends BaseAdapter {

	private static String tag = "MetroStationDetailServerAdapter";

	private static String atmCode = "ATM"; 
	private static String wcCode = "WC"; 
	private static String chrCode = "CHR"; 
	private static String liftCode = "LIFT"; 
	
	private Activity activity;
	/**
	 * Each entry is {code, location}, and its code is one of the four static codes above.
	 */
	private List<String[]> services = new ArrayList<String[]>();// 设施信息
	
	public MetroServerAdapter(Activity activity, MetroStation station) {
		super();
		this.activity = activity;
		loadServices(station);
	}
	
	private void applyTheme(MetroServerHolder holder) {
		if(holder != null){
			int txtShowType = DataCacheUtil.getTxtShowType(activity);
			if(txtShowType == 1){//大字体
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.labelView, R.dimen.metro_text_big_size_8);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.labelView, R.dimen.metro_text_size_8);
			}
		}
	}
	
	private void bindService(MetroServerHolder holder, int position) {
		// getService returns null past the end, so the position must be below getCount.
		String[] info = getService(position);
		String type = info[0];
		int resid = 0;
		if(atmCode.equals(type)){
			resid = R.drawable.subway_atm;
		}else if(liftCode.equals(type)){
			resid = R.drawable.subway_lift;
		}else if(chrCode.equals(type)){
			resid = R.drawable.subway_chr;
		}else if(wcCode.equals(type)){
			resid = R.drawable.subway_wc;
		}
		
		// Only a known code sets the icon; otherwise the view keeps whatever background it already
		// has.
		if(resid != 0){
			holder.iconView.setBackgroundResource(resid);
		}
		holder.labelView.setText(info[1]);
	}

	/**
	 * 装载信息
	 */
	private void loadServices(MetroStation station) {
		// Cleared first so a null station yields no rows; a station with only WC and ATM locations
		// gives [WC, ATM].
		services.clear();
		if(station != null){
			if(!StringUtils.isBlank(station.getWcLocation())){
				services.add(new String[]{wcCode,station.getWcLocation()});
			}
			if(!StringUtils.isBlank(station.getNobarrierLocation())){
				services.add(new String[]{liftCode,station.getNobarrierLocation()});
			}
			if(!StringUtils.isBlank(station.getAtmLocation())){
				services.add(new String[]{atmCode,station.getAtmLocation()});
			}
			if(!StringUtils.isBlank(station.getChrLocation())){
				services.add(new String[]{chrCode,station.getChrLocation()});
			}
		}
	}
	
	/**
	 * Reloads the rows in place; callers still need notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setStation(MetroStation station) {
		loadServices(station);
	}

	/**
	 * 获取地铁设施类型
	 * @param position
	 */
	public String[] getService(int position) {
		String[] info = null;
		// Out-of-range positions, negative or past the end, return null instead of throwing.
		if (position >= 0 && position <= (services.size() - 1)) {
			info = services.get(position);
		}
		return info;
	}
	
	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MetroServerHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.metro_server_item, null);

			holder = new MetroServerHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.metro_station_detail_server_icon_text);
			holder.labelView = (TextView) convertView.findViewById(R.id.metro_station_detail_server_label_text);

			convertView.setTag(holder);
		} else {
			holder = (MetroServerHolder) convertView.getTag();
		}

		// The label size is reapplied on every bind, so recycled rows follow the current font
		// setting.
		applyTheme(holder);
		bindService(holder, position);
		return convertView;
	}
}
