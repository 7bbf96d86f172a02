/*
 * Backs a list of red-packet receipt records (avatar, nickname, amount, time) on an XListView,
 * keeping the records in the base adapter's dataList. getView inflates or reuses a row, reapplies
 * text sizes from the saved text-size setting, then binds the record. Two paths feed the list.
 * addFirstItems prepends a batch and addItemLast appends one. getFirstSortVal and getLastSortVal
 * read the sort values at each end of the list, which a caller can use as paging bounds.
 */
package com.bravavex.app.adapter.redpack;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.DecimalFormat;
import java.util.List;

public class RedPackDetailAdapter extends AbstractXListViewAdapter<RedPackDetail>{
	
	public RedPackDetailAdapter(Context context,Activity activity,BaseApplication application,AsyncSmallImageLoader smallImageLoader,
			XListView listView,List<RedPackDetail> list){
		
		super(context,activity,application,listView,null,smallImageLoader,list);

	}
	
	//format输出两位数
	private String formatMoney(double money){
		DecimalFormat df =new DecimalFormat("0.00");    
		return df.format(money);
	}
	
	/**
	 * When DataCacheUtil.getTxtShowType returns 1, the first dimension set is used; any other
	 * value uses the second set. This runs on every bind, so recycled rows pick up the current
	 * setting.
	 */
	private void applyIcons(RedPackViewHolder holder){
		if (holder != null){
			if (DataCacheUtil.getTxtShowType(mActivity) == 1){
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nameText, R.dimen.name_text_028d);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeText, R.dimen.time_text_028b);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.moneyText, R.dimen.money_text_0289);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.extraText, R.dimen.extra_text_0287);
			} else {
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nameText, R.dimen.name_text_028c);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeText, R.dimen.time_text_028a);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.moneyText, R.dimen.money_text_0288);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.extraText, R.dimen.extra_text_0286);
			}
		}
	}
	
	/**
	 * The avatar is handed to the base class's showHeadImage together with the row position. The
	 * amount goes through formatMoney and the time is formatted to the minute. extraText is sized
	 * by applyIcons but not filled here.
	 */
	private void bindItem(RedPackViewHolder holder,RedPackDetail data,int position){

		showHeadImage(holder.avatar, data.getHeadImg(), position);
		holder.nameText.setText(data.getNickName());  
		holder.moneyText.setText(formatMoney(data.getMoney()));

		
		holder.timeText.setText( DateUtils.formatDateMinute(data.getTime()));

		
	}
	
	@Override
	public void addItemLast(List<RedPackDetail> datas, int pos) {
		// A null batch is ignored, and pos has no effect on where items go.
		if(datas!=null){
			dataList.addAll(datas);  //默认在数据末尾进行添加
		}
	}
	
	/**
	 * Delegates to dataList.get, so an index outside 0..size-1 fails the same way the list does.
	 */
	public RedPackDetail getDetail(int index){
		return dataList.get(index);
	}

	/**
	 * 获取列表第一条记录的排序值
	 */
	public Long getFirstSortVal(){
		// Returns 0 when the list is empty, so callers cannot tell an empty list from a record
		// whose sort value is 0.
		Long chatId = 0l;
		if(!CollectionUtils.isEmpty(dataList)){
			RedPackDetail redPackDetail = dataList.getFirst();
			chatId = redPackDetail.getSortVal();
		}
		return chatId;
	}
	
	/**
	 * 列表最新加载
	 * @param detailList <code>{@link List<RedPackDetail>}</code>
	 */
	public void addFirstItems(List<RedPackDetail> detailList){

		if(!CollectionUtils.isEmpty(detailList)){
			// Walking the batch backwards while prepending keeps its order. For example, [a,b,c]
			// added before [x] gives [a,b,c,x].
			for(int i=detailList.size()-1;i>=0;i--){
				dataList.addFirst(detailList.get(i));
			}
		}

	}

	@Override
	public void addOrReplaceData(List<RedPackDetail> list, LoadDirection direction) {

	}


	
	/**
	 * 获取列表最后一条记录的排序值
	 */
	public Long getLastSortVal(){
		Long chatId = 0l;
		if(!CollectionUtils.isEmpty(dataList)){
			RedPackDetail redPackDetail = dataList.getLast();
			chatId = redPackDetail.getSortVal();
		}
		return chatId;
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, so ids change whenever items are prepended.
		return position;  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPackViewHolder holder;
		// A row is inflated and its views looked up only once; the holder is stored as the tag and
		// reused when the ListView recycles the row.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rpacket_detail_list,null);
			
			holder = new RedPackViewHolder(this);
			holder.avatar = (CircularImage)convertView.findViewById(R.id.common_head_icon);
			holder.nameText = (TextView)convertView.findViewById(R.id.oneName);
			holder.timeText = (TextView)convertView.findViewById(R.id.chatContent);
			holder.extraText = (TextView)convertView.findViewById(R.id.extraText);
			holder.moneyText = (TextView)convertView.findViewById(R.id.moneyText);
			convertView.setTag(holder);
		}
		else {
			holder = (RedPackViewHolder)convertView.getTag();
		}
		applyIcons(holder);
		// A null entry hides the row instead of binding it. A non-null entry sets the row VISIBLE
		// again, because a recycled view may have been hidden earlier.
		RedPackDetail detail = dataList.get(position);
		if(detail == null){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			bindItem(holder,detail,position);
		}
		return convertView;
	}
}
