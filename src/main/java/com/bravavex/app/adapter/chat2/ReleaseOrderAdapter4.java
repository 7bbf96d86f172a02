/*
 * Backs a list view of ReleaseOrder rows. getView inflates release_order_item or reuses a recycled
 * row, keeps an OrderViewHolder in the row's tag, then resets text sizes, binds the order and
 * attaches click listeners, so the row is rewritten on every call. The list is replaced through
 * setOrders and extended through appendOrders, and both notify the view. Pictures come from
 * AsyncSmallImageLoader: they are drawn at once when returned, or later through TaskImageCallback
 * (found by tag in listView) or HeadImageCallback2 (url tag check). Clicks go through
 * ImagePreviewClickListener and OrderClickListener3 to openPhotoViewer and openOrderDetail.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.release.help.ReleaseTaskReleaseHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class ReleaseOrderAdapter4 extends BaseAdapter {

    private static String logTag = "CommunityPostReplyAdapter1";
    
	private Activity activity;
	private BaseApplication app;
	/**
	 * Backing list in display order. getCount, getItem and getView index into it by position, and
	 * getLastSortValue reads its tail with getLast.
	 */
	private LinkedList<ReleaseOrder> orders = new LinkedList<ReleaseOrder>();
	/**
	 * Loader for both the order picture and the head image. bindOrder handles both outcomes: a
	 * bitmap returned at once is drawn directly, otherwise the passed callback is relied on.
	 */
	private AsyncSmallImageLoader imageLoader;
	/**
	 * Head bitmap most recently returned by the loader or delivered through HeadImageCallback2;
	 * one field shared by all rows.
	 */
	Bitmap headBitmap;
	/**
	 * Searched by TaskImageCallback with findViewWithTag to find the row that still wants a loaded
	 * order picture.
	 */
	XListView listView;
    
	/**
	 * Keeps the activity (used for resources, the text-size setting and launching screens), the
	 * application, the small image loader and the list view.
	 */
	public ReleaseOrderAdapter4(Activity activity, BaseApplication app, ReleaseTaskReleaseHelp fragment, AsyncBigImageLoader imageLoader2, AsyncSmallImageLoader imageLoader, XListView listView){
		this.activity = activity;
		this.app = app;
		this.imageLoader = imageLoader;
		this.listView = listView;
	}
	
    /**
     * Looks up each child view of a freshly inflated row once and stores it in a new holder;
     * getView calls this only when no recycled view is available.
     */
    private OrderViewHolder findViews(View v) {
    	OrderViewHolder orderViewHolder = new OrderViewHolder(this);
    	orderViewHolder.itemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
    	orderViewHolder.typeText = (TextView) v.findViewById(R.id.release_help_order_type);
    	orderViewHolder.bailText = (TextView) v.findViewById(R.id.release_help_order_bail);
    	orderViewHolder.contentText = (TextView) v.findViewById(R.id.release_help_order_content);
    	orderViewHolder.routeRow = (RelativeLayout) v.findViewById(R.id.route_row);
    	orderViewHolder.stationRouteRow = (RelativeLayout) v.findViewById(R.id.station_route_row);
    	orderViewHolder.stationText = (TextView) v.findViewById(R.id.release_help_order_route_address);
    	orderViewHolder.stationLabel = (TextView) v.findViewById(R.id.station_label);
    	orderViewHolder.stationHint = (TextView) v.findViewById(R.id.release_help_order_route_hint);
    	orderViewHolder.routeText = (TextView) v.findViewById(R.id.route_txt);
    	orderViewHolder.routeLabel = (TextView) v.findViewById(R.id.route_label);
    	orderViewHolder.receiverLabel = (TextView) v.findViewById(R.id.release_help_order_from_address);
    	orderViewHolder.contactRow = (RelativeLayout) v.findViewById(R.id.contact_row);
    	orderViewHolder.nickNameText = (TextView) v.findViewById(R.id.release_help_nickName);
    	orderViewHolder.sexIcon = (TextView) v.findViewById(R.id.release_help_sex);
    	orderViewHolder.receiveTimeText = (TextView) v.findViewById(R.id.receive_time);
    	orderViewHolder.publishTimeText = (TextView) v.findViewById(R.id.publish_time);
    	orderViewHolder.statusLayoutA = (LinearLayout) v.findViewById(R.id.status_layout_a);
    	orderViewHolder.statusTextA = (TextView) v.findViewById(R.id.release_help_status_a);
    	orderViewHolder.coinTextA = (TextView) v.findViewById(R.id.release_help_coin_a);
    	orderViewHolder.coinTextB = (TextView) v.findViewById(R.id.release_help_coin_b);
    	orderViewHolder.statusLayoutB = (LinearLayout) v.findViewById(R.id.status_layout_b);
    	orderViewHolder.statusTextB = (TextView) v.findViewById(R.id.release_help_status_b);
    	orderViewHolder.coinTextC = (TextView) v.findViewById(R.id.release_help_coin_c);
    	orderViewHolder.coinTextD = (TextView) v.findViewById(R.id.release_help_coin_d);
    	orderViewHolder.statusLayoutC = (LinearLayout) v.findViewById(R.id.status_layout_c);
    	orderViewHolder.statusTextC = (TextView) v.findViewById(R.id.release_help_status_c);
    	orderViewHolder.coinTextE = (TextView) v.findViewById(R.id.release_help_coin_e);
    	orderViewHolder.coinTextF = (TextView) v.findViewById(R.id.release_help_coin_f);
    	orderViewHolder.phoneLabel = (TextView) v.findViewById(R.id.postreply_phone);
    	orderViewHolder.phoneText = (TextView) v.findViewById(R.id.release_help_order_phone);
    	orderViewHolder.contactLayout = (RelativeLayout) v.findViewById(R.id.contact_layout);
    	orderViewHolder.imageContainer = (LinearLayout) v.findViewById(R.id.release_help_order_image_container);
    	orderViewHolder.orderImage = (ImageView) v.findViewById(R.id.release_help_order_image);
    	orderViewHolder.headImage = (CircularImage) v.findViewById(R.id.release_help_head_img);
        return orderViewHolder ;
    }
    
    /**
     * Despite the name, this only sets text sizes from dimension resources. It runs on every bind,
     * so a change of the text-size setting also reaches rows that are being reused.
     */
    private void applyThemeBackgrounds(final OrderViewHolder holder) {
        if(holder != null) {
            // A show type of 1 selects the base releaseh_ dimens; any other value selects the _s
            // variants.
            if(DataCacheUtil.getTxtShowType(activity)==1){
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.typeText, R.dimen.releaseh_type);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.receiveTimeText, R.dimen.releaseh_receive_time);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.contentText, R.dimen.releaseh_content);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.stationLabel, R.dimen.releaseh_station);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.stationText, R.dimen.releaseh_station);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.routeText, R.dimen.releaseh_station);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.receiverLabel, R.dimen.releaseh_recevier);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.nickNameText, R.dimen.releaseh_nickname);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.publishTimeText, R.dimen.releaseh_receive_time);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.phoneLabel, R.dimen.releaseh_recevier);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.phoneText, R.dimen.releaseh_recevier);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextB, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextA, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.statusTextA, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextD, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextC, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.statusTextB, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextF, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextE, R.dimen.releaseh_coin);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.statusTextC, R.dimen.releaseh_coin);
            }else{
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.typeText, R.dimen.releaseh_type_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.receiveTimeText, R.dimen.releaseh_receive_time_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.contentText, R.dimen.releaseh_content_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.stationLabel, R.dimen.releaseh_station_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.stationText, R.dimen.releaseh_station_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.routeText, R.dimen.releaseh_station_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.receiverLabel, R.dimen.releaseh_recevier_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.nickNameText, R.dimen.releaseh_nickname_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.publishTimeText, R.dimen.releaseh_receive_time_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.phoneLabel, R.dimen.releaseh_recevier_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.phoneText, R.dimen.releaseh_recevier_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextB, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextA, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.statusTextA, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextD, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextC, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.statusTextB, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextF, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.coinTextE, R.dimen.releaseh_coin_s);
            	StringUtils.setTextSizeFromDimen(activity.getResources(),holder.statusTextC, R.dimen.releaseh_coin_s);
            }
        }
    }
    
    /**
     * Shows each of station and route only when its name is non-blank and hides the whole rows
     * when both are blank. For example, station "North Gate" with a blank route keeps both rows,
     * shows the station label, text and hint, and hides the route label and text.
     */
    private void bindStationRoute(OrderViewHolder holder , final ReleaseOrder order) {
    	if(StringUtils.isBlank(order.getStationName())){
    		holder.stationText.setVisibility(View.GONE);
    		holder.stationLabel.setVisibility(View.GONE);
    		holder.stationHint.setVisibility(View.GONE);
    	}else{
    		holder.stationText.setVisibility(View.VISIBLE);
    		holder.stationLabel.setVisibility(View.VISIBLE);
    		holder.stationHint.setVisibility(View.VISIBLE);
    		holder.stationText.setText(order.getStationName());
    	}
    	if(StringUtils.isBlank(order.getRouteName())){
    		holder.routeLabel.setVisibility(View.GONE);
    		holder.routeText.setVisibility(View.GONE);
    	}else{
    		holder.routeLabel.setVisibility(View.VISIBLE);
    		holder.routeText.setVisibility(View.VISIBLE);
    		holder.routeText.setText(order.getRouteName());
    	}
    	if(StringUtils.isBlank(order.getStationName()) && StringUtils.isBlank(order.getRouteName())){
    		holder.routeRow.setVisibility(View.GONE);
        	holder.stationRouteRow.setVisibility(View.GONE);
    	}else{
            holder.routeRow.setVisibility(View.VISIBLE);
        	holder.stationRouteRow.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Fills every data-driven part of a row: content, type badge, station and route, order
     * picture, head image, contact and status-layout visibility, gender icon, times, coin and
     * phone, then the status texts. Each branch sets visibility both ways because the holder may
     * come from a recycled row that showed a different order.
     */
    private void bindOrder(OrderViewHolder holder , final ReleaseOrder order,final int position) {
        holder.contentText.setText(order.getContent());
        this.bindType(holder , order);
        this.bindStationRoute(holder, order);
        
        if (!StringUtils.isBlank(order.getImageId())) {
        	holder.imageContainer.setVisibility(View.VISIBLE);
        	// The tag is the image id joined to the position, so id "p9" at position 4 gives
        	// "p94"; TaskImageCallback looks the view up by this exact string.
        	holder.orderImage.setTag(order.getImageId()+position);
        	// Placeholder background shown behind the picture while it loads.
        	holder.orderImage.setBackgroundResource(R.drawable.default_horizontal_img_bg);
    		// The position goes in as the index and a TaskImageCallback handles delivery; for this
    		// picture the application object, not the activity, is passed to the loader.
    		Bitmap bitmap = imageLoader.loadBitmap(app, position, holder.orderImage, order.getImageId(), ResourceType.IMAGE_TASK, SizeType.SMALL, new TaskImageCallback(this, holder), true);
            if (bitmap != null) {
            	holder.orderImage.setImageBitmap(bitmap);
            	// Clearing the tag after an immediate hit means a later findViewWithTag for this
            	// id and position no longer finds this view.
            	holder.orderImage.setTag("");
    		}
        } else {
        	// Rows without an image id hide the whole container, including the clickable picture.
        	holder.imageContainer.setVisibility(View.GONE);
        }
        // Clears any head image left over from a recycled row; with a blank head url the view
        // stays empty.
        holder.headImage.setImageBitmap(null);
        // HeadImageCallback2 compares the loaded url against this tag before it draws.
        holder.headImage.setTag(order.getHeadImg());
        if(!StringUtils.isBlank(order.getHeadImg())){
    		// The head image always loads with index 0. HeadImageCallback2 draws on the view the
    		// loader hands back while it still carries the url.
    		this.headBitmap = imageLoader.loadBitmap(activity, 0, holder.headImage, order.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL, new HeadImageCallback2(this), true);
    		// Non-null means the loader had the head image ready, so it is drawn immediately.
    		if(this.headBitmap != null){
    			holder.headImage.setImageBitmap(headBitmap);
    		}
    	}
        if(StringUtils.isBlank(order.getNickName())){
        	holder.contactRow.setVisibility(View.GONE);
        	holder.contactLayout.setVisibility(View.GONE);
        	if(StringUtils.isBlank(order.getStationName()) && StringUtils.isBlank(order.getRouteName())){
                holder.statusLayoutB.setVisibility(View.GONE);
                holder.statusLayoutC.setVisibility(View.VISIBLE);
        	}else{
        		 holder.statusLayoutC.setVisibility(View.GONE);
        		 holder.statusLayoutB.setVisibility(View.VISIBLE);
        	}
        }else{
        	// With a nickname the contact row always shows, the phone block shows only when a
        	// phone is present, and status layouts B and C are both hidden.
        	if(StringUtils.isBlank(order.getPhone())){
        		holder.contactLayout.setVisibility(View.GONE);
        	}else{
        		holder.contactLayout.setVisibility(View.VISIBLE);
        	}
        	holder.contactRow.setVisibility(View.VISIBLE);
        	holder.statusLayoutB.setVisibility(View.GONE);
            holder.statusLayoutC.setVisibility(View.GONE);
        }
        holder.receiverLabel.setText("接单人：");
        holder.nickNameText.setText(order.getNickName());
        int sex = order.getSex();
        // Gender code 1 and any unknown value use the boy icon; only 2 uses the girl icon.
        if(sex == 1){
        	holder.sexIcon.setBackgroundResource(R.drawable.gender_icon_boy);
        }else if(sex == 2){
        	holder.sexIcon.setBackgroundResource(R.drawable.gender_icon_girl);
        }else {
        	holder.sexIcon.setBackgroundResource(R.drawable.gender_icon_boy);
        }
        // A receive time of 0 hides the receive-time text; any other value is shown as relative
        // time plus the fixed suffix.
        if(order.getReceiveTime() == 0){
        	holder.receiveTimeText.setVisibility(View.GONE);
        }else{
        	holder.receiveTimeText.setVisibility(View.VISIBLE);
        	holder.receiveTimeText.setText(DateUtil.formatRelativeTime(order.getReceiveTime()) + "接单");
        }
        holder.publishTimeText.setText(DateUtil.formatRelativeTime(order.getTime()) + "发布");
        // String concatenation turns the coin number into text (coin 15 becomes "15"), and the
        // same text fills three views.
        holder.coinTextB.setText(""+order.getCoin());
        holder.coinTextD.setText(""+order.getCoin());
        holder.coinTextF.setText(""+order.getCoin());
        holder.phoneText.setText(order.getPhone());
        holder.phoneLabel.setText("接单人电话：");
        // Status texts are written last; bindStatus changes only text and backgrounds, never the
        // visibility decided above.
        this.bindStatus(order ,holder);
    }
    
    /**
     * Maps the order status to one string and one background and writes them identically into all
     * three status layouts, whichever is visible. Statuses 1–3, 6–8 and 10 use status_bg_1, 4 uses
     * status_bg_4, and 5 and 9 use status_bg_2. String ids do not match the status numbers: status
     * 7 shows release_help_status_8 and status 9 shows release_help_status_10. Any other status
     * writes nothing, so a recycled row keeps the previous order's texts and backgrounds.
     */
    private void bindStatus(ReleaseOrder order , OrderViewHolder holder){
    	int status = order.getOrderStatus();
        if(status == 1){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_1));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_1));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_1));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}else if(status == 2){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_2));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_2));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_2));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}else if(status == 3){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_3));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_3));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_3));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}else if(status == 4){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_4));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_4);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_4));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_4);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_4));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_4);
		}else if(status == 5){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_5));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_2);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_5));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_2);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_5));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_2);
		}else if(status == 6){
			// Status 6 depends on the order type: type 1 gets release_help_status_6, and every
			// other type gets release_help_status_7.
			if(order.getOrderType() == 1){
				holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_6));
				holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_6));
				holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_6));
			}else{
				holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_7));
				holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_7));
				holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_7));
			}
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}else if(status == 7){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_8));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_8));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_8));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}else if(status == 8){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_9));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_9));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_9));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}else if(status == 9){
			holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_10));
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_2);
			holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_10));
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_2);
			holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_10));
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_2);
		}else if(status == 10){
			// Status 10 splits the same way: type 1 gets release_help_status_11, and every other
			// type gets release_help_status_12.
			if(order.getOrderType() == 1){
				holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_11));
				holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_11));
				holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_11));
			}else{
				holder.statusTextA.setText(activity.getResources().getString(R.string.release_help_status_12));
				holder.statusTextB.setText(activity.getResources().getString(R.string.release_help_status_12));
				holder.statusTextC.setText(activity.getResources().getString(R.string.release_help_status_12));
			}
			holder.statusLayoutA.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusLayoutB.setBackgroundResource(R.drawable.status_bg_1);
			holder.statusLayoutC.setBackgroundResource(R.drawable.status_bg_1);
		}
    }
    
    /**
     * Compares the type code with the ServiceType codes in turn, and the first match sets the
     * badge background and description. A non-blank typeV then replaces only the text and keeps
     * the matched background. An unmatched code leaves the badge as the recycled row had it.
     */
    private void bindType(OrderViewHolder holder , final ReleaseOrder order) {
		int type = order.getType();
		if(type == ServiceType.BUS_LOC.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.sellseat);
			holder.typeText.setText(ServiceType.BUS_LOC.getDescription());
		}else if(type == ServiceType.BUY_SEAT.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg_2);
			holder.typeText.setText(ServiceType.BUY_SEAT.getDescription());
		}else if(type == ServiceType.ASK_WAY.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg_3);
			holder.typeText.setText(ServiceType.ASK_WAY.getDescription());
		}else if(type == ServiceType.EXPRESS.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg_x);
			holder.typeText.setText(ServiceType.EXPRESS.getDescription());
		}else if(type == ServiceType.MORE_2.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg_4);
			holder.typeText.setText(ServiceType.MORE_2.getDescription());
		}else if(type == ServiceType.MORE_3.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg);
			holder.typeText.setText(ServiceType.MORE_3.getDescription());
		}else if(type == ServiceType.RELEASE_OTHER.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg_1);
			holder.typeText.setText(ServiceType.RELEASE_OTHER.getDescription());
		}else if(type == ServiceType.SELL_SEAT.getCode()){
			holder.typeText.setBackgroundResource(R.drawable.status_bg_1);
			holder.typeText.setText(ServiceType.SELL_SEAT.getDescription());
		}
		if(!StringUtils.isBlank(order.getTypeV())){
			holder.typeText.setText(order.getTypeV());
		}
		// Only visibility changes here: bail 0 hides the bail text and any other value shows it,
		// and this code never sets its text.
		if(order.getBail() == 0){
			holder.bailText.setVisibility(View.GONE);
		}else{
			holder.bailText.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * New listener objects are made on each bind so they capture the order now shown in this
     * possibly recycled row, not the one it showed before.
     */
    private void bindClickListeners(OrderViewHolder holder , final ReleaseOrder order, final int position) {
    	holder.orderImage.setOnClickListener(new ImagePreviewClickListener(this, order));
    	holder.itemLayout.setOnClickListener(new OrderClickListener3(this, order));
    }
    
    /**
     * Returns the adapter's own list rather than a copy, so changes made through it reach getView
     * without any notifyDataSetChanged call.
     */
    public List<ReleaseOrder> getOrders() {
		return orders;
	}

	/**
     * 打开任务详情页面
     */
    protected void openOrderDetail(ReleaseOrder order) {
    	Intent intent = new Intent(activity, ReleaseOrderDetailActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
    }

	/**
	 * 图片放大查看
	 */
	public void openPhotoViewer(String imageId, int count, ResourceType fileTypeEnum, SizeType imageTypeEnum) {
		Intent intent = new Intent(activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageId);
		bundle.putInt("count", count);
		bundle.putSerializable("fileTypeEnum", fileTypeEnum);
		bundle.putSerializable("imageTypeEnum", imageTypeEnum);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.image_alapha_enter, R.anim.next_exit);
	}
    
	/**
	 * Adds a page of orders after the existing ones. Null adds nothing but still notifies the view
	 * to redraw.
	 */
	public void appendOrders(List<ReleaseOrder> orders){
		if(orders != null){
    		this.orders.addAll(orders);
    	}
    	this.notifyDataSetChanged();
	}
	
	/**
	 * Sort value of the last order, or 0 when the list is empty; for example, orders with sort
	 * values 30, 20 and 10 give 10.
	 */
	public Long getLastSortValue(){
		return CollectionUtils.isEmpty(orders) ? Long.valueOf(0L) : orders.getLast().getSortVal();
	}
	
	/**
	 * Replaces the contents in place rather than swapping the list, so a list obtained from
	 * getOrders stays the one on screen. Null or empty input leaves the adapter empty.
	 */
	public void setOrders(final List<ReleaseOrder> orders) {
		this.orders.clear();
		if(!CollectionUtils.isEmpty(orders)){
			this.orders.addAll(orders);
		}
        this.notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holder pattern: a new row is inflated and its holder stored in the view's tag, while a
	 * recycled row gives its holder back from the tag. Text sizes, data and listeners are then
	 * reapplied in full, because the holder may still show another order.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReleaseOrder order = orders.get(position);
		OrderViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.release_order_item, null);
			holder = findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		this.applyThemeBackgrounds(holder);
		this.bindOrder(holder , order , position);
		this.bindClickListeners(holder, order , position);
		
		return convertView;
	}
}
