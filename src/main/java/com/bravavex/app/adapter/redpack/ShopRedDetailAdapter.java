/*
 * Shows shop red-packet messages from a LinkedList in a PullToRefreshListView, using one of two
 * row layouts picked by getItemViewType. Records the current user sent use the second layout.
 * getView inflates by that type, applies text sizes, binds by message type and attaches a click
 * listener. Message type 11 renders a red-packet card and type 12 renders a receipt notice. A
 * click opens one of two detail screens, depending on whether the current user sent the packet.
 * Callers fill the list at either end with addDetail, addFirstDetails or addLastDetails, and read
 * the sort values at both ends for paging.
 */
package com.bravavex.app.adapter.redpack;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.ui.shopred.MyShopRedPackDetailListActivity;
import com.bravavex.app.ui.shopred.ShopRedPackageDetailActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class ShopRedDetailAdapter extends BaseAdapter {
    /**
     * Display order equals list order, and the other methods insert at the head or the tail.
     */
    private final LinkedList<ShopRedDetail> details = new LinkedList<>();
    private Activity activity;
    private BaseApplication application;
    private PullToRefreshListView listView;
    private String userId;
    
    public ShopRedDetailAdapter(Activity activity,BaseApplication application,PullToRefreshListView listView) {
    	this.activity = activity;
		this.application = application;
		this.listView = listView;
		// The user id is captured once here and compared in buildMessage and getItemViewType.
		// openDetail reads it fresh from the application instead.
		this.userId = application.getUserInfo().getUserId();
	}
    
    
  	//format输出两位数
  	private String formatMoney(double money){
  		// Two fixed decimals, for example 5 gives "5.00".
  		DecimalFormat df =new DecimalFormat("0.00");    
  		return df.format(money);
  	}
  	
	//format 标题
	private String formatTitle(String name){
		
		// A blank name yields an empty title. Otherwise the fixed red-packet suffix is appended to
		// the name.
		String title = "";
		if(!StringUtils.isBlank(name)){ 
			title = name +"的现金红包";
		}

		return title;
	}
	
    /**
     * A new listener holding this row's record is set on every bind, so a recycled row opens the
     * record it now shows. No listener is set when the entry is null.
     */
    private void bindDetailClick(final int position,final ShopRedViewHolder holder){
        final ShopRedDetail detail = this.details.get(position);
        if (detail != null)
            holder.actionLayout.setOnClickListener(new ShopRedClickListener(this, detail));
    }
    
  	/**
  	 * Setting value 1 picks the plain dimensions and any other value picks the "_1" variants. It
  	 * is reapplied on every bind, so recycled rows follow the current setting.
  	 */
  	private void applyIcons(ShopRedViewHolder holder){
		if (holder != null){
			if (DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.txt_normal14);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.valueView, R.dimen.txt_normal12);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.priceView, R.dimen.txt_normal12);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.countView, R.dimen.txt_normal12);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.dateView, R.dimen.txt_normal12);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.txt_normal14_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.valueView, R.dimen.txt_normal12_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.priceView, R.dimen.txt_normal12_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.countView, R.dimen.txt_normal12_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.dateView, R.dimen.txt_normal12_1);
			}
		}
    }
  	
    /**
     * Type 11 shows the packet card and type 12 shows a receipt sentence. Any other type hides the
     * root and left layouts.
     */
    private void bindView(final int position,final ShopRedViewHolder holder){
        final ShopRedDetail detail = this.details.get(position);
        int type = detail.getMsgType();
        if (type == 11)
        {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            // titleView shows the time as month-day hour:minute, priceView shows the content, and
            // dateView shows the company-based title.
            holder.titleView.setText(DateUtils.formatDate(detail.getTime(), "MM-dd HH:mm"));
            holder.priceView.setText(detail.getContent());
            holder.dateView.setText(this.formatTitle(detail.getCompany()));

            // The else that follows pairs with this view-type test, not with the status chain. For
            // view type 0 (sent by someone else), status 1 shows withdrawable, 2 shows withdrawn
            // and any other value shows expired. View type 1 (own packet) shows the view label.
            if (getItemViewType(position) == 0)
            	if(detail.getReceiveStatus() == 1){
            		holder.countView.setText("领取红包(可提取)");
            	}else if (detail.getReceiveStatus() == 2){
            		holder.countView.setText("领取红包(已提取)");
            	}else{
            		holder.countView.setText("领取红包(已过期)");
            	}
            	
            else{
            	holder.countView.setText("查看红包");
            }
        }
        else if (type == 12)
        {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(DateUtils.formatDate(detail.getTime(), "MM-dd HH:mm"));

            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            // The action layout is hidden for receipts, so the listener bindDetailClick attaches
            // has no visible target here.
            holder.actionLayout.setVisibility(View.GONE);
            holder.valueView.setText(buildMessage(detail));
        }
        else
        {
            holder.rootLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * When the current user sent the packet, the own-packet list screen opens with startActivity.
     * Otherwise the receive screen opens with startActivityForResult and request code 0, so its
     * result returns to the hosting activity. Both pass the record under the "shopRedDetail"
     * extra.
     */
    final void openDetail(ShopRedDetail detail){
    	if(application.getUserInfo().getUserId().equals(detail.getFromUserId())){
          	Intent intent = new Intent(activity, MyShopRedPackDetailListActivity.class);
          	intent.putExtra("shopRedDetail", detail);
          	activity.startActivity(intent);
        }else{
          	Intent intent = new Intent(activity, ShopRedPackageDetailActivity.class);
          	intent.putExtra("shopRedDetail", detail);
          	activity.startActivityForResult(intent, 0);
        }
    }
    
    @Override
    public int getCount() {
        return this.details.size(); 
    }

    @Override
    public Object getItem(int position) {
        return this.details.get(position);
    }

    /**
     * A null record gives "". If someone else sent the packet, the result is "received" plus the
     * optional company plus the amount; for example, a blank company and 1.5 give the sentence
     * ending "1.50元。". The sender instead sees the receiver's nickname.
     */
    private String buildMessage(ShopRedDetail detail){
        String result = "";
        if (detail == null)
            result = "";
        else if (!this.userId.equals(detail.getFromUserId())){
            result = result + "您已领取";
            if (!StringUtils.isBlank(detail.getCompany())){
            	result = result + detail.getCompany();
            }
            result = result + "送出的红包" + formatMoney(detail.getReceiveMoney()) + "元。";
        }
        else
            result = detail.getNickName() + "接收了您的红包。";
        return result;
    }

    /**
     * Reads the head record's sort value and returns 0 when the list is empty.
     */
    public Long getFirstSortVal(){
        if ((this.details != null) && (this.details.size() != 0)){
            ShopRedDetail lastDetail = this.details.get(0);
            return lastDetail.getSortVal();
        }else{
            return Long.valueOf(0L);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    /**
     * Must stay below getViewTypeCount, which is 2. A null record or message type 12 gives 0, a
     * record sent by the current user gives 1, and anything else gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        int i = 0;
        if (!CollectionUtils.isEmpty(this.details)){
            ShopRedDetail detail = this.details.get(position);
            if (detail == null)
                i=  0;
            else{
                if (detail.getMsgType() == 12)
                    i= 0;
                else if (this.userId.equals(detail.getFromUserId()))
                    i= 1;
            }
        }
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup view) {
    	 ShopRedViewHolder holder;
        // The layout follows the view type. The ListView only hands back a convertView of the same
        // type, so a reused holder matches its layout.
        if (convertView == null){
        	if (getItemViewType(position) == 0)
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_shop_red_detail,null);
            else
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_shop_red_me_detail,null);
        	
        	holder = new ShopRedViewHolder(this);
        	
        	holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.layout_root);
            holder.titleView = (TextView)convertView.findViewById(R.id.si_date);
            holder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.layout_left);
            holder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.layout_right);
            holder.valueView = (TextView)convertView.findViewById(R.id.text_normal);
            holder.actionLayout = (RelativeLayout)convertView.findViewById(R.id.layout_system);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            holder.countView = (TextView)convertView.findViewById(R.id.tv_count);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
        	
        	convertView.setTag(holder);
        } 
        else{
        	holder = (ShopRedViewHolder)convertView.getTag();
        }
        
        // Sizes are applied before content and click binding, all on the same holder.
        applyIcons(holder);
        bindView(position, holder);
        bindDetailClick(position, holder);
        return convertView;
    }

    /**
     * Appends one record to the tail; null is ignored.
     */
    public void addDetail(ShopRedDetail detail){
        if (detail != null)
            this.details.add(detail);
    }

    /**
     * Iterating backwards while prepending keeps the batch's order. For example, [x,y] before [a]
     * gives [x,y,a].
     */
    public void addFirstDetails(List<ShopRedDetail> details){
        if (!CollectionUtils.isEmpty(details)){
            for (int i = details.size() - 1; i >= 0; i--)
                this.details.addFirst(details.get(i));
        }
    }

    /**
     * Tail counterpart of getFirstSortVal, with 0 for an empty list.
     */
    public Long getLastSortVal(){
    	if ((this.details != null) && (this.details.size() != 0)){
            ShopRedDetail lastDetail = this.details.getLast();
            return lastDetail.getSortVal();
        }else{
            return Long.valueOf(0L);
        }
    }

    /**
     * Matches by id equality and updates every matching record's receive status. It does not
     * notify the ListView, so the caller has to refresh the rows.
     */
    public void updateReceiveStatus(ShopRedDetail detailParam){
    	if (detailParam != null && !CollectionUtils.isEmpty(this.details)){
    		for (ShopRedDetail detail : this.details) {
    			if (detail.getId().equals(detailParam.getId())) {
    				detail.setReceiveStatus(detailParam.getReceiveStatus());
    			}
    		}
        }
    }
    
    /**
     * Appends the batch in its own order. A null batch is ignored, and an empty one changes
     * nothing.
     */
    public void addLastDetails(List<ShopRedDetail> details){
        if (details != null)
            this.details.addAll(details);
    }
    
    
    
}
