/*
 * Backs a user's red-packet list, showing each RedPackDetail as a row with an icon, type, amount,
 * unit, time and a received/total status. New pages are added at the top with prependData and at
 * the bottom with addItemLast, and the sortVal of the first or last entry is exposed to callers.
 * updateRedPacks changes entries in place by red id, and removeRedPacks deletes them by id.
 * getView reads the same dataList that these methods change.
 */
package com.bravavex.app.adapter.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的红包列表
 * 
 * @Title: RedPackAdapter.java
 */
public class RedPackAdapter extends AbstractXListViewAdapter<RedPackDetail> {
	
    public RedPackAdapter(Context context, Activity activity, BaseApplication application, AsyncSmallImageLoader smallImageLoader,
			XListView listView, List<RedPackDetail> dataList){
		super(context, activity, application, listView, null, smallImageLoader, dataList);
    }
    
    private String formatMoney(double money) {
    	// Always prints two decimals; for example 12.5 becomes "12.50" and 3 becomes "3.00".
    	DecimalFormat df = new DecimalFormat("0.00");
    	return df.format(money);
    }
    
    private void applyTheme(RedPackViewHolder viewHolder) {
        if(viewHolder!=null){
	    	//字体大小
	    	if(DataCacheUtil.getTxtShowType(mActivity)==1){
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.typeText, R.dimen.red_item_title_size_more);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.timeText, R.dimen.red_item_desc_size_more);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.statusText, R.dimen.red_item_desc_size_more);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.valueText, R.dimen.red_item_value_size_more);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.unitText, R.dimen.red_item_unit_size_more);
	    	}else{
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.typeText, R.dimen.red_item_title_size);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.timeText, R.dimen.red_item_desc_size);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.statusText, R.dimen.red_item_desc_size);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.valueText, R.dimen.red_item_value_size);
	    		StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.unitText, R.dimen.red_item_unit_size);
	    	}
        }
    }
    
    /**
     * 设置红包详情
     * 
     * @param vh
     * @param redPackDetail
     * @param position
     */
    private void bindRedPack(RedPackViewHolder vh, RedPackDetail redPackDetail, int position) {
    	// Type 1 shows the amount truncated to a whole number (99.9 shows "99"). Type 11 shows two
    	// decimals in yuan. Any other type is shown as a lucky red packet.
    	if(redPackDetail.getRedType() == 1) { //普通红包
    		vh.icon.setBackgroundResource(R.drawable.red_pack);
    		vh.typeText.setText("普通红包");
			vh.valueText.setText(String.valueOf((int)(redPackDetail.getToAllMoney())));
			vh.unitText.setText("车币");
    	} else if(redPackDetail.getRedType() == 11){ //商家红包
    		vh.icon.setBackgroundResource(R.drawable.red_pack);
    		vh.typeText.setText("商家红包");
			vh.valueText.setText(formatMoney(redPackDetail.getToAllMoney()));
			vh.unitText.setText("元");
    	} else { //手气红包
    		vh.icon.setBackgroundResource(R.drawable.brother_red_icon);
			vh.typeText.setText("拼手气红包");
			vh.valueText.setText(String.valueOf((int)(redPackDetail.getToAllMoney())));
			vh.unitText.setText("车币");
    	}
    	
    	String statusStr = "";
    	// Status 1 and status 2 have their own labels, and any other value is shown as expired.
    	// For example, status 1 with 3 of 10 grabbed reads "已领取3/10个".
    	if(redPackDetail.getRedStatus() == 1) {
    		statusStr = "已领取" + redPackDetail.getRobCount() + "/" + redPackDetail.getRedCount() + "个";
    	} else if(redPackDetail.getRedStatus() == 2) {
    		statusStr = "已领完" + redPackDetail.getRobCount() + "/" + redPackDetail.getRedCount() + "个";
    	} else {
    		statusStr = "已失效" + redPackDetail.getRobCount() + "/" + redPackDetail.getRedCount() + "个";
    	}
    	vh.statusText.setText(statusStr);
    	vh.timeText.setText(DateUtils.formatDateMinute(redPackDetail.getTime()));
    }
    
    public RedPackDetail getRedPack(int position) {
    	return dataList.get(position);
    }
    
    public Long getFirstSortVal() {
    	// An empty list yields 0L rather than a null or an exception.
    	if(CollectionUtils.isEmpty(dataList)) {
    		return 0L;
    	}
    	
    	return dataList.getFirst().getSortVal();
    }
    
    /**
     * 顶部加载
     * 
     * @param datalist
     */
    public void prependData(List<RedPackDetail> datalist) {
    	if(CollectionUtils.isEmpty(datalist)) {
    		return;
    	}
    	
    	// The new items are added at the head in reverse order, so they keep their own order.
    	// Input [A,B,C] on top of [X] gives [A,B,C,X].
    	for(int i = datalist.size()-1; i >= 0; i--){
    		dataList.addFirst(datalist.get(i));
    	}
    }

    /**
     * 底部增加数据
     */
	@Override
	public void addItemLast(List<RedPackDetail> datas, int type) {
		if(CollectionUtils.isEmpty(datas)) {
			return;
		}
		
		// The type argument is ignored; the items are simply appended.
		dataList.addAll(datas);
	}

	@Override
	public void addOrReplaceData(List<RedPackDetail> totalDatas, LoadDirection direction) {
		
	}
	
	public Long getLastSortVal() {
		if(CollectionUtils.isEmpty(dataList)) {
    		return 0L;
    	}
		
		return dataList.getLast().getSortVal();
	}
	
	public void updateRedPacks(List<RedPackDetail> redPackList) {
		// The guard checks only the adapter's list. Each incoming entry is compared with every
		// stored entry, and every stored entry with the same red id gets its grabbed count, status
		// and received total.
		if(CollectionUtils.isEmpty(dataList)) {
    		return;
    	}
		
		for(RedPackDetail redFromSrc : redPackList) {
			for(RedPackDetail redPackDetail : dataList) {
				//相同ID的红包
				if(redFromSrc.getRedId().equals(redPackDetail.getRedId())) {
					redPackDetail.setRobCount(redFromSrc.getRobCount()); //已领取红包的个数
		    		redPackDetail.setRedStatus(redFromSrc.getRedStatus()); //红包的状态
		    		redPackDetail.setReceiveTotal(redFromSrc.getReceiveTotal());//实际领取的车币数
				}
			}
		}
	}
	
    public List<RedPackDetail> getDataList(){
    	return dataList;
    }
    
    /**
     * 
     * @param ids 已领红包的IDS
     */
    public void removeRedPacks(List<Long> ids) {
    	if(CollectionUtils.isEitherEmpty(dataList, ids)) {
    		return;
    	}
    	 
		// Each id removes only the first entry with that red id. For ids [5,7] and stored ids
		// [7,5,9], index 1 goes first, leaving [7,9], then index 0, leaving [9].
		int index = -1;
		for(Long id : ids) {
			
			index = -1;
			
			for(int i = 0; i < dataList.size(); i++) {
			   if(dataList.get(i).getRedId().equals(id)) {
				   index = i;
				   break;
			   }
			}
			
			// Removal happens after the search loop ends, so the list is not changed while it is
			// being walked.
			if(index >= 0) {
				dataList.remove(index);
			}
		}
    }

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return getRedPack(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		RedPackViewHolder vh;
		if(convertView==null) {
			vh=new RedPackViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_red_list_item, null);
			
			vh.icon = (ImageView)convertView.findViewById(R.id.red_pack_img);
			vh.typeText = (TextView)convertView.findViewById(R.id.red_pack_title);
			vh.valueText = (TextView)convertView.findViewById(R.id.red_pack_val_txt);
			vh.unitText = (TextView)convertView.findViewById(R.id.red_pack_company_txt);
			vh.timeText = (TextView)convertView.findViewById(R.id.red_pack_time);
			vh.statusText = (TextView)convertView.findViewById(R.id.red_pack_take);
			
			convertView.setTag(vh);
		}else{
			vh=(RedPackViewHolder) convertView.getTag();
		}
		
		applyTheme(vh);
		
		RedPackDetail redPackDetail = dataList.get(position);
		// A null entry hides its recycled row. A non-null entry sets it visible again, undoing a
		// hide left over from earlier use.
		if(redPackDetail == null){
			convertView.setVisibility(View.GONE);
			return convertView;
		} else {
			convertView.setVisibility(View.VISIBLE);
		} 
		
		bindRedPack(vh, redPackDetail, position);
		
		return convertView;
    }

}
