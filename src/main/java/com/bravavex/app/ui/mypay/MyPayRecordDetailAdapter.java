/*
 * Binds payment Transaction records to rows of an XListView for the record screen. Each row shows
 * an icon and label chosen by transaction type, the formatted time, the amount and a success or
 * failure text. The backing dataList is inherited; the activity replaces it with resetDataList on
 * refresh, appends with addDataList on load-more, and reads getMinId to choose the next page's
 * cursor.
 */
package com.bravavex.app.ui.mypay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.List;

public class MyPayRecordDetailAdapter extends AbstractXListViewAdapter<Transaction> {

	/**
	 * Format passed to DateUtils.formatDate for each row's time.
	 */
	private String pattern = "yyyy-MM-dd HH:mm:ss";

	public MyPayRecordDetailAdapter(Activity mContext, BaseApplication baseApplication, XListView xListView, AsyncBigImageLoader asyncBigImageLoader, AsyncSmallImageLoader asyncSmallImageLoader) {
		super(mContext, mContext, baseApplication, xListView, asyncBigImageLoader, asyncSmallImageLoader, null);
		// Field initializers run before this body, so onScrollListener is already assigned when it
		// is installed here.
		xListView.setOnScrollListener(onScrollListener);
	}
	
	/**
	 * Both callbacks do nothing.
	 */
	WaterfallScrollListener onScrollListener = new WaterfallScrollListener() {
		
		@Override
		public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
			switch (scrollState) {
			default:
				break;
			}
		}

		@Override
		public void onScroll(WF_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	
	
	/**
	 * Same type-1 test as the activity, so rows and titles switch dimension sets together.
	 */
	private void setTextSize(ViewHolder holder) {
		if (holder != null) {
			if(DataCacheUtil.getTxtShowType(mActivity) == 1){
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.typeTxt, R.dimen.type_txt_027d);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeTxt, R.dimen.time_txt_027b);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.numTxt, R.dimen.time_txt_027b);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.recordStatue, R.dimen.time_txt_027b);
			}else {
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.typeTxt, R.dimen.type_txt_027c);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeTxt, R.dimen.time_txt_027a);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.numTxt, R.dimen.time_txt_027a);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.recordStatue, R.dimen.time_txt_027a);
			}
		}
	}
	
	private void setValue(int position, ViewHolder holder, Transaction data) {
		// Only types 1 to 4 are mapped; any other value leaves the icon and label as they were.
		int type=data.getType();
		if(type==1){//充值
			holder.recordType.setImageResource(R.drawable.record_type_0490);
			holder.typeTxt.setText("充值");
		}else if (type==2) {//提现
			holder.recordType.setImageResource(R.drawable.record_type_0491);
			 holder.typeTxt.setText("提现");
		}else if (type==3) {//人民币 → 车币
			holder.recordType.setImageResource(R.drawable.record_type_048f);
			holder.typeTxt.setText("人民币 → 车币");
		}else if (type==4) {//车币 → 人民币
			holder.recordType.setImageResource(R.drawable.record_type_048e);
			holder.typeTxt.setText("车币 → 人民币");
		}
		
		holder.timeTxt.setText(DateUtils.formatDate(data.getTime(), pattern));
		// The amount is printed as returned, followed by the yuan suffix.
		holder.numTxt.setText(data.getAmount()+"元");
		// Only status 1 shows success; every other value, including 0, shows failure.
		if (data.getStatus()==1) {
			holder.recordStatue.setText("交易成功");
		}else {
			holder.recordStatue.setText("交易失败");
		}
		
	}


	/**
	 * 追加数据列表
	 */
	public void addDataList(List<Transaction> packList) {
		// Only a list that CollectionUtils reports as non-empty is appended.
		if(!CollectionUtils.isEmpty(packList)){
			dataList.addAll(packList);
		}
	}

	@Override
	public void addOrReplaceData(List<Transaction> list, LoadDirection searchType) {
		// Passes through to the superclass with the load and cache sizes defined in ConfigCons.
		super.addOrReplaceData(list, searchType, ConfigCons.INTEGRAL_DETAIL_LIST_LOAD_SIZE, 
				ConfigCons.INTEGRAL_DETAIL_LIST_CACHE_SIZE);
		
	}
	/**
	 * 清除数据
	 */
	public void clear() {
		dataList.clear();
	}

	/**
	 * Returns the inherited list itself; the activity reads its size to pick the request cursor.
	 */
	public List<Transaction> getDataList() {
		return dataList;
	}

	/**
	 * 获取第一条记录的OrderId(最大的)
	 */
	public long getMaxId() {
		if(dataList.size() == 0){
			return 0l;
		}
		return dataList.getFirst().getOrderId();
	}

	/**
	 * 获取最后一条记录的OrderId(最小的)
	 */
	public long getMinId() {
		// Gives 0 when empty; it is the smallest id only if rows stay in descending orderId order.
		if(dataList.size() == 0){
			return 0l;
		}
		return dataList.getLast().getOrderId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// A row is inflated only when no recycled view is given; otherwise its holder is taken
		// back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_pay_record_item, null);
			holder.recordType = (ImageView) convertView.findViewById(R.id.recordType);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.typeTxt);
			holder.numTxt = (TextView) convertView.findViewById(R.id.numTxt);
			holder.recordStatue = (TextView)convertView.findViewById(R.id.recordStatue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Applied on every bind, so recycled rows also pick up the current text size setting.
		setTextSize(holder);
		setValue(position, holder, dataList.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView recordType;
		TextView timeTxt;
		TextView typeTxt;
		TextView numTxt;
		TextView recordStatue;
	}

	/**
	 * Clears first, so a null result leaves the list empty rather than keeping the old rows.
	 */
	public void resetDataList(List<Transaction> result) {
		dataList.clear();
		if(result != null){
			dataList.addAll(result);
		}
	}
}
