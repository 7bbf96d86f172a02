/*
 * Shows bus card top-up and spending records under a fixed header row, but takes the time and
 * amount as ready-made strings from each record and only formats the balance. setConsumptions
 * replaces the whole list, and there is no paging at either end. getView recycles rows through
 * RecordViewHolder, applies the text size setting, and binds the header at position 0 or record
 * position - 1 otherwise.
 */
package com.bravavex.app.adapter.consumption;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.card.BusCardConsumption;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交卡充值/消费记录列表.
 * 
 */
public class BusCardRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Records in display order, shifted by one behind the header row.
	 */
	private List<BusCardConsumption> consumptions;

	public BusCardRecordAdapter(Context context) {
		super();

		this.context = context;

		consumptions = new ArrayList<BusCardConsumption>();
	}

	/**
	 * 绑定条目.
	 */
	private void bindRow(int position, RecordViewHolder holder) {
		// Every branch resets colours because header and data rows reuse each other's views.
		if(position == 0) {
			bindHeaderRow(holder);
		} else {
			holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.hint_text));
			holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.hint_text));
			holder.balanceText.setTextColor(ContextCompat.getColor(context, R.color.hint_text));

			BusCardConsumption consumption = getConsumption(position);

			String time = "";
			String currMoney = "0";
			String balance = "0";

			// Blank strings fall back to an empty time and an amount of "0".
			if(!StringUtils.isBlank(consumption.getCurrTime())) {
				time = consumption.getCurrTime();
			}

			if(!StringUtils.isBlank(consumption.getCurrMoney())) {
				currMoney = consumption.getCurrMoney();
			}

			// A zero balance shows "0"; otherwise two decimals are printed, e.g. 7 gives "7.00"
			// and 0.5 gives ".50".
			if(consumption.getBalance() != 0) {
				balance = new DecimalFormat("#.00").format(consumption.getBalance());
			}

			// The amount string is parsed as a number; anything equal to zero, such as "0" or
			// "0.00", leaves the money cell empty.
			if(currMoney != null && Double.valueOf(currMoney) == 0) {
				currMoney = "";
			}
			holder.timeText.setText(time);
			holder.moneyText.setText(currMoney);
			holder.balanceText.setText(balance);
		}

	}

	/**
	 * 绑定头部行.
	 */
	private void bindHeaderRow(RecordViewHolder holder) {
		holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.title_bg));
		holder.timeText.setText("充值/消费时间");
		holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.white));
		holder.moneyText.setText("充值/消费(元)");
		holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.white));
		holder.balanceText.setText("余额(元)");
		holder.balanceText.setTextColor(ContextCompat.getColor(context, R.color.white));
	}

	/**
	 * 设置字体大小.
	 */
	private void applyTextSize(RecordViewHolder holder) {
		if (holder != null) {
			int type = DataCacheUtil.getTxtShowType(context);

			if(type == 1) {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.timeText, R.dimen.time_text_0077);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.moneyText, R.dimen.time_text_0077);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.balanceText, R.dimen.time_text_0077);
			} else {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.timeText, R.dimen.time_text_0076);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.moneyText, R.dimen.time_text_0076);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.balanceText, R.dimen.time_text_0076);
			}
		}
	}

	/**
	 * Position 0 is the header; record i sits at position i + 1.
	 */
	public BusCardConsumption getConsumption(int position) {
		return position == 0 ? null : consumptions.get(position - 1);
	}

	/**
	 * 设置消费记录.
	 */
	public void setConsumptions(List<BusCardConsumption> consumptions) {
		// Contents are copied into the owned list; null empties it.
		this.consumptions.clear();
		if(consumptions != null) {
			this.consumptions.addAll(consumptions);
		}
	}


	@Override
	public int getCount() {
		// Plus one for the header row, which is shown even when there are no records.
		return consumptions.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getConsumption(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;

		// Rows are inflated and their views cached in the tag only when no recycled view is passed
		// in.
		if (convertView == null) {
			holder = new RecordViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(R.layout.item_buscard_record_list, null);

			holder.timeText = (TextView)convertView.findViewById(R.id.busCard_item_time_text);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.busCard_item_layout);
			holder.moneyText = (TextView)convertView.findViewById(R.id.busCard_item_money_text);
			holder.balanceText = (TextView)convertView.findViewById(R.id.busCard_item_balance_text);

			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		applyTextSize(holder);
		bindRow(position, holder);

		return convertView;
	}

}
