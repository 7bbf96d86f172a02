/*
 * Feeds the hot-city GridView inside the hot row directly from the outer adapter's hotList, so
 * count and items follow each rebuild done by initData. Cells are bound through the outer
 * adapter's gridViewHolder field, which holds only the holder of the cell bound last. Cell taps
 * follow the same lock rule as city rows: while locked on a different name a switch dialog is
 * shown, and otherwise the city is chosen directly.
 */
package com.bravavex.app.ui.community.help;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.dialog.MessageDialog;

class CommunityChooseCityHotAdapter extends BaseAdapter {

	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityHotAdapter(CommunityChooseCityAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.hotList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapter.hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The shared field is set first, and every line below reads it, so one cell's binding
			// must finish before the next one starts.
			adapter.gridViewHolder = new CommunityChooseCityGridViewHolder(adapter);
			convertView = View.inflate(adapter.activity, R.layout.layout_choose_city_gridview, null);
			adapter.gridViewHolder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_choose_city_gridview_content);
			adapter.gridViewHolder.tvCityName = (TextView) convertView.findViewById(R.id.tv_choose_city_city_item_content);
			adapter.gridViewHolder.openCityFlag = (ImageView) convertView
					.findViewById(R.id.openFLag);
			convertView.setTag(adapter.gridViewHolder);
		} else {
			adapter.gridViewHolder = (CommunityChooseCityGridViewHolder) convertView.getTag();
		}

		// Uses the outer adapter's text-size rule, so cells match the text mode of the list rows.
		adapter.setTextSize(adapter.gridViewHolder);

		final RouteCity city = adapter.hotList.get(position);
		adapter.gridViewHolder.tvCityName.setText(city.getName());
		adapter.gridViewHolder.openCityFlag.setVisibility(View.GONE);

		adapter.gridViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While locked, tapping the locked city itself does nothing. futureLockCity keeps
				// only code, pinyin and name, and okClickListener applies it when the dialog is
				// confirmed.
				if (adapter.isCityLock && !adapter.lockCity.getName().equals(city.getName())) {
					adapter.mdialog = new MessageDialog(adapter.activity, "提示", "你要取消当前锁定城市[" + "<font color= '#30c35a'>"
							+ adapter.lockCity.getName() + "</font> ]切换到[" + "<font color= '#30c35a'>" + city.getName()
							+ "</font> ]" + "吗?", "确定", adapter.okClickListener, "取消", adapter.cancelListenter, null, null, null);
					adapter.futureLockCity = new RouteCity(city.getCode(), city.getPinyin(), city.getName(), -1L, -1);
					adapter.mdialog.show();
				}
				if (!adapter.isCityLock) {
					adapter.chooseCityOnClick(city);
				}
			}
		});
		return convertView;
	}
}
