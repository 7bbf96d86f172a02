/*
 * Backs a list of bus card top-up and spending records whose first row is a fixed column header,
 * so every data index is shifted by one. Callers fill the list through setConsumptions, or grow it
 * at either end with prependConsumptions and appendConsumptions, which trim the list back to a
 * given size from the opposite end. The first and last record times tell callers which range is
 * held. getView reuses recycled rows through BusCardViewHolder, applies the text size setting,
 * then binds either the header or one record.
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
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交卡充值/消费记录列表.
 * 
 */
public class BusCardAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Records in display order; list row n shows element n - 1. The list is only changed in place
	 * and is never replaced after construction.
	 */
	private List<BusCardConsumption> consumptions;

	public BusCardAdapter(Context context) {
		super();
		
		this.context = context;
		
		consumptions = new ArrayList<BusCardConsumption>();
	}

	/**
	 * 绑定条目.
	 */
	private void bindRow(int position, BusCardViewHolder holder) {
		// Header and data rows share one layout and recycled views, so each branch sets all
		// colours again; otherwise a reused view would keep the other kind's look.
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
			
			// A time of zero or less leaves the time column blank.
			if(consumption.getConsumptionTime() > 0) {
				time = DateUtils.formatDate(consumption.getConsumptionTime(), "yyyy-MM-dd HH:mm:ss");
			}
			
			// 记录类型: 1 充值, 2 消费
			int type = consumption.getType();
			// Type 1 shows the top-up amount and type 2 the spent amount with a minus sign, e.g. a
			// spend of 3.5 gives "-3.50". Any other type keeps "0", which is blanked below.
			if(type == 1) {
				if(consumption.getRecharge() != 0) {
					currMoney = new DecimalFormat("#.00").format(consumption.getRecharge());
				}
			} else if(type == 2) {
				if(consumption.getConsumption() != 0) {
					currMoney = "-" + new DecimalFormat("#.00").format(consumption.getConsumption());
				}
			}
			
			// "#.00" always prints two decimals but no leading zero, so 0.5 becomes ".50"; a zero
			// balance stays the literal "0".
			if(consumption.getBalance() != 0) {
				balance = new DecimalFormat("#.00").format(consumption.getBalance());
			}
			
			holder.timeText.setText(time);
			// In some locales the formatted amount uses a comma as decimal separator, which
			// Double.valueOf would reject, so it is swapped for a dot first. A value equal to
			// zero, such as the default "0", is shown as an empty cell.
			if(currMoney != null && Double.valueOf(currMoney.replace(',', '.')) == 0) {
				currMoney = "";
			}
			holder.moneyText.setText(currMoney);
			holder.balanceText.setText(balance);
		}
		
	}
	
	/**
	 * 绑定头部行.
	 */
	private void bindHeaderRow(BusCardViewHolder holder) {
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
	private void applyTextSize(BusCardViewHolder holder) {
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
	 * Position 0 is the header and has no record; every other position maps to index position - 1.
	 */
	public BusCardConsumption getConsumption(int position) {
		return position == 0 ? null : consumptions.get(position - 1);
	}
	
	/**
	 * Returns 0 for an empty list, otherwise the time of the first stored record.
	 */
	public Long getFirstConsumptionTime() {
		return CollectionUtils.isEmpty(consumptions) ? 0L : consumptions.get(0).getConsumptionTime();
	}

	/**
	 * 设置消费记录.
	 */
	public void setConsumptions(List<BusCardConsumption> consumptions) {
		// Copies into the owned list rather than keeping the caller's list; null just empties it.
		this.consumptions.clear();
		if(consumptions != null) {
			this.consumptions.addAll(consumptions);
		}
	}
	
	/**
	 * 将更新的数据添加到List前面
	 */
	public void prependConsumptions(List<BusCardConsumption> ds, int count) {
		if(ds != null) {
			// Walking ds backwards and inserting each item at index 0 keeps ds's own order: [C]
			// with ds [A, B] becomes [A, B, C].
			for(int i = ds.size() - 1; i >= 0; i--) {
				consumptions.add(0, ds.get(i));
			}
			
			// Extra records are dropped from the tail. len is read once, so exactly len - count
			// removals happen; e.g. 12 records with count 10 removes the last 2.
			if(consumptions.size() > count) {
				for(int i = 0, len = consumptions.size(); i < len - count; i++) {
					consumptions.remove(consumptions.size() - 1);
				}
			}
		}
	}
	
	public Long getLastConsumptionTime() {
		return CollectionUtils.isEmpty(consumptions) ? 0L : consumptions.get(consumptions.size() - 1).getConsumptionTime();
	}
	
	/**
	 * 将更新的数据添加到List后面
	 */
	public void appendConsumptions(List<BusCardConsumption> newConsumptions, int count) {
		if(newConsumptions != null) {
			consumptions.addAll(newConsumptions);
			
			// Here the surplus is removed from the front, so appending 5 records to 8 with count
			// 10 drops the first 3.
			if(consumptions.size() > count) {
				for(int i = 0, len = consumptions.size(); i < len - count; i++) {
					consumptions.remove(0);
				}
			}
		}
	}
	
	public void clear() {
		consumptions.clear();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty list still shows the header.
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
		BusCardViewHolder holder = null;
		
		// A new row is inflated only when nothing is recycled; the holder stored as the tag spares
		// later findViewById calls.
		if (convertView == null) {
			holder = new BusCardViewHolder(this);
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buscard_record_list, null);
			
			holder.timeText = (TextView)convertView.findViewById(R.id.busCard_item_time_text);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.busCard_item_layout);
			holder.moneyText = (TextView)convertView.findViewById(R.id.busCard_item_money_text);
			holder.balanceText = (TextView)convertView.findViewById(R.id.busCard_item_balance_text);
			
			convertView.setTag(holder);
		} else {
			holder = (BusCardViewHolder) convertView.getTag();
		}
		
		// Text size is read and applied on every bind, not only on inflation, so recycled rows
		// follow the current setting.
		applyTextSize(holder);
		bindRow(position, holder);
		
		return convertView;
	}

}
