/*
 * Feeds a list view with transfer search history entries, each showing a departure and a
 * destination place. getView inflates a row only when none is recycled and keeps its views in a
 * TransferHolder stored as the tag. On every call it then applies text sizes for the current font
 * setting and binds the entry through bindRow, which also tints the row background. The history
 * list belongs to the adapter and is replaced only through setHistories.
 */
package com.bravavex.app.adapter.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘搜索记录
 */
public class TransferSearchHisAdapter extends BaseAdapter {

	private Activity activity;
	private List<TransferSearchHis> transferHistories = new ArrayList<TransferSearchHis>();
	/**
	 * Number of colors in DataCacheUtil's integer list, read once in the constructor;
	 * applyRowColor cycles through that list by position.
	 */
	private int colorCount = 0;// 背景色统计数
	
	public TransferSearchHisAdapter(Activity activity) {
		super();
		this.activity = activity;
		colorCount = DataCacheUtil.getIntegerList().size();
	}
	
	private void bindRow(int position, TransferHolder holder) {
		TransferSearchHis his = transferHistories.get(position);
		holder.startNameView.setText(his.getDepPoi().getName());
		holder.endNameView.setText(his.getDesPoi().getName());
		
		String startAddress = his.getDepPoi().getAddress();
		String endAddress = his.getDesPoi().getAddress();
		
		// Both strings start empty, so a recycled row never keeps the address of a previous entry.
		String startAddressStr = "";
		String endAddressStr = "";
		
		// An address is shown, wrapped in parentheses, only when it is not blank and the place's
		// data type is not 1; for example "Main St" becomes "(Main St)".
		if(!StringUtils.isBlank(startAddress) && his.getDepPoi().getDataType() != 1){
			startAddressStr = "(" + startAddress + ")";
		}
		
		if(!StringUtils.isBlank(endAddress) && his.getDesPoi().getDataType() != 1){
			endAddressStr = "(" + endAddress + ")";
		}
		
		holder.startAddressView.setText(startAddressStr);
		holder.endAddressView.setText(endAddressStr);
		
		applyRowColor(position, holder);
	}
	
	private void applyTheme(TransferHolder holder) {
		if(holder != null){
			// A value of 1 selects the big dimension set; any other value falls back to the normal
			// sizes.
			int txtShowType = DataCacheUtil.getTxtShowType(activity);
			
			if(txtShowType == 1){//大字体
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startMarkView, R.dimen.route_text_big_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endMarkView, R.dimen.route_text_big_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startNameView, R.dimen.route_text_big_size_3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endNameView, R.dimen.route_text_big_size_3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startAddressView, R.dimen.route_text_big_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endAddressView, R.dimen.route_text_big_size_5);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startMarkView, R.dimen.route_text_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endMarkView, R.dimen.route_text_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startNameView, R.dimen.route_text_size_3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endNameView, R.dimen.route_text_size_3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startAddressView, R.dimen.route_text_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endAddressView, R.dimen.route_text_size_5);
			}
		}
	}
	
	/**
	 * 换乘背景色设置
	 * 
	 * @param position
	 * @param holder
	 */
	private void applyRowColor(int position, TransferHolder holder) {
		try {
			int linrColor = 0xFF00BB00;
			// With colorCount 4, position 6 picks color index 2; with no colors the literal
			// default above is used.
			if (colorCount > 0) {
				linrColor = DataCacheUtil.getIntegerList().get(position % colorCount);
			}
			holder.rowView.setBackgroundColor(linrColor);

		} catch (Exception e) {
			LogUtil.logError("TransferSearchHisAdapter1", "", e);
		}
	}
	
	public TransferSearchHis getHistory(int position){
		return transferHistories.get(position);
	}
	
	/**
	 * Entries are copied into the adapter's own list, and a null list just empties it; callers
	 * still need notifyDataSetChanged for the view to redraw.
	 */
	public void setHistories(List<TransferSearchHis> list){
		transferHistories.clear();
		if(list != null)transferHistories.addAll(list);
	}

	@Override
	public int getCount() {
		return transferHistories.size();
	}

	@Override
	public Object getItem(int position) {
		return getHistory(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setHistories reorders the
		// entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferHolder holder = null;

		// Recycled views already carry their holder in the tag, so inflating and view lookups
		// happen only for new rows.
		if (convertView == null) {
			holder = new TransferHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_history_item_transfer, null);

			holder.rowView = convertView.findViewById(R.id.transfer_search_his_item_layout);
			holder.startMarkView = (TextView) convertView.findViewById(R.id.transfer_search_his_result_item_start_mark);
			holder.endMarkView = (TextView) convertView.findViewById(R.id.transfer_search_his_result_item_end_mark);
			holder.startNameView = (TextView) convertView.findViewById(R.id.transfer_search_his_result_item_start_name);
			holder.endNameView = (TextView) convertView.findViewById(R.id.transfer_search_his_result_item_end_name);
			holder.startAddressView = (TextView) convertView.findViewById(R.id.transfer_search_his_result_item_start_address);
			holder.endAddressView = (TextView) convertView.findViewById(R.id.transfer_search_his_result_item_end_address);

			convertView.setTag(holder);

		} else {
			holder = (TransferHolder) convertView.getTag();
		}

		// Text sizes are reapplied on each bind so recycled rows follow a font setting changed
		// since they were inflated.
		applyTheme(holder);
		bindRow(position, holder);
		return convertView;
	}

}
