/*
 * Supplies ReleaseOrder rows to a list and handles the actions taken on them. getView inflates or
 * reuses a row, sizes its text from a cached setting, fills it from the order, and attaches fresh
 * click listeners built from the small listener classes in this package. Those listeners call back
 * into the adapter through its package fields (activity, app, dialog, bindDialog). A tap on the
 * action area reaches handleOrderClick, which checks phone binding, GPS and coin balance before
 * showing the ReleaseOrderQDHelp. The caller fills the list through replaceOrders or appendOrders.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.ui.release.help.ReleaseTaskWaitHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class ReleaseOrderAdapter5 extends BaseAdapter
{
	/**
	 * Host activity. It supplies resources, starts activities and serves as the dialog context,
	 * and the listener classes read it directly.
	 */
	Activity activity;

	/**
	 * Backing list in display order. It is a LinkedList so getLastSortVal can call getLast, and
	 * getOrders hands out this same instance.
	 */
	private LinkedList<ReleaseOrder> orders = new LinkedList<ReleaseOrder>();
	
	/**
	 * Created lazily by getQdHelper when the first order passes every check in handleOrderClick.
	 * It stays null until then, and forwardActivityResult checks for that.
	 */
	private ReleaseOrderQDHelp qdHelper;
	
	// 加载图片相关
	private AsyncSmallImageLoader imageLoader;
	
	/**
	 * Source of the signed-in user's id, phone and coins, and of the current city that
	 * RouteDetailClickListener reads.
	 */
	BaseApplication app;
	
	/**
	 * GPS prompt, built once by showPromptDialog and reused afterwards. It is null until the first
	 * prompt.
	 */
	Dialog dialog;
	
	/**
	 * Avatar bitmap most recently returned by the loader or delivered by ReleaseHeadImageCallback.
	 * It is shared across rows, so it holds only the latest one.
	 */
	Bitmap headBitmap;
	/**
	 * Bind-phone prompt. showBindPhoneDialog replaces it on each call, and either of its buttons
	 * dismisses it.
	 */
	MessageDialog bindDialog;

	/**
	 * Avatars load through imageLoader2. The list starts empty, so no rows appear until
	 * replaceOrders or appendOrders is called.
	 */
	public ReleaseOrderAdapter5(Activity activity, BaseApplication app
			, ReleaseTaskWaitHelp waitHelp, AsyncBigImageLoader imageLoader
			, AsyncSmallImageLoader imageLoader2, XListView listView){
		this.activity = activity;
		this.app = app;
		this.imageLoader = imageLoader2;
	}

	@Override
	public int getCount(){
		return orders.size();
	}

	@Override
	public Object getItem(int position){
		return orders.get(position);
	}

	@Override
	public long getItemId(int position){
		// The position serves as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}
	
	/**
	 * Runs once per inflated row. The ids come from release_item3, and an id missing from that
	 * layout leaves a null field that later binds would hit.
	 */
	private ReleaseOrderViewHolder3 createViewHolder(View rowView){
		ReleaseOrderViewHolder3 holder = new ReleaseOrderViewHolder3(this);
		holder.itemLayout = (RelativeLayout)rowView.findViewById(R.id.item_layout);
		holder.contentText = (TextView)rowView.findViewById(R.id.pyl_desc);
		holder.nickNameText = (TextView)rowView.findViewById(R.id.pyl_name);
		holder.genderView = (TextView)rowView.findViewById(R.id.pyl_gender);
		holder.timeText = (TextView)rowView.findViewById(R.id.pyl_time);
		holder.typeLabel = (TextView)rowView.findViewById(R.id.order_state);
		holder.bailView = (TextView)rowView.findViewById(R.id.pyl_temporary);
		holder.routeLayout = (RelativeLayout)rowView.findViewById(R.id.route_layout);
		holder.stationText = (TextView)rowView.findViewById(R.id.pyl_line_stop);
		holder.stationSubText = (TextView)rowView.findViewById(R.id.order_from);
		holder.stationLabel = (TextView)rowView.findViewById(R.id.pyl_line_name);
		holder.routeText = (TextView)rowView.findViewById(R.id.pyl_line_stop2);
		holder.routeLabel = (TextView)rowView.findViewById(R.id.pyl_line_name2);
		holder.actionLayout = (LinearLayout)rowView.findViewById(R.id.order_layout);
		holder.statusText = (TextView)rowView.findViewById(R.id.pyl_order_handle);
		holder.coinText = (TextView)rowView.findViewById(R.id.pyl_coins);
		holder.coinSubText = (TextView)rowView.findViewById(R.id.pyl_coinstxt);
		holder.statusBackground = (TextView)rowView.findViewById(R.id.order_handle_img);
		holder.avatar = (CircularImage)rowView.findViewById(R.id.pyl_icon);
		
		return holder;
	}
	
	/**
	 * Runs on every getView, so a change to the cached text-show type takes effect as rows are
	 * rebound. Type 1 selects the _big dimensions and any other value selects the normal ones.
	 * genderView, bailView and the station and route labels are never resized.
	 */
	private void applyThemeIcons(ReleaseOrderViewHolder3 holder){
		if(holder != null){
			int showType = DataCacheUtil.getTxtShowType(activity);
			if(showType==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.release_item_time_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.typeLabel, R.dimen.release_item_type_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.release_item_content_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickNameText, R.dimen.release_item_name_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationText, R.dimen.release_item_route_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationSubText, R.dimen.release_item_route_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeText, R.dimen.release_item_route_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.coinText, R.dimen.release_item_other_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.coinSubText, R.dimen.release_item_other_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.release_item_other_big);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.typeLabel, R.dimen.release_item_type);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.release_item_time);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.release_item_content);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickNameText, R.dimen.release_item_name);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationText, R.dimen.release_item_route);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationSubText, R.dimen.release_item_route);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeText, R.dimen.release_item_route);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.coinText, R.dimen.release_item_other);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.coinSubText, R.dimen.release_item_other);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.release_item_other);
			}
		}
	}
	
	/**
	 * Each name hides its own views when blank, and the whole route layout hides only when both
	 * names are blank. Example: a blank route name with station "X" shows only the station line,
	 * inside a visible layout.
	 */
	private void bindRouteStation(ReleaseOrderViewHolder3 holder, ReleaseOrder order){
		if(StringUtils.isBlank(order.getRouteName())){
			holder.routeText.setVisibility(View.GONE);
			holder.routeLabel.setVisibility(View.GONE);
		} else {
			holder.routeText.setVisibility(View.VISIBLE);
			holder.routeLabel.setVisibility(View.VISIBLE);
			holder.routeText.setText(order.getRouteName());
		}
		if(StringUtils.isBlank(order.getStationName())){
			holder.stationText.setVisibility(View.GONE);
			holder.stationSubText.setVisibility(View.GONE);
			holder.stationLabel.setVisibility(View.GONE);
		} else {
			holder.stationText.setVisibility(View.VISIBLE);
			holder.stationSubText.setVisibility(View.VISIBLE);
			holder.stationLabel.setVisibility(View.VISIBLE);
			holder.stationText.setText(order.getStationName());
		}
		
		if(StringUtils.isBlank(order.getRouteName()) && StringUtils.isBlank(order.getStationName())){
			holder.routeLayout.setVisibility(View.GONE);
		} else {
			holder.routeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills one row from one order. Every view that may be hidden or changed is set on each call,
	 * because the row may be recycled from another order.
	 */
	private void bindItem(ReleaseOrderViewHolder3 holder, ReleaseOrder order, int position){
		holder.typeLabel.setVisibility(View.VISIBLE);
		bindRouteStation(holder, order);
		// Clears the previous avatar and tags the view with this url before loading. A late
		// callback for the row's previous order then fails the tag check in
		// ReleaseHeadImageCallback.
		holder.avatar.setImageBitmap(null);
		holder.avatar.setTag(order.getHeadImg());
		if(!StringUtils.isBlank(order.getHeadImg())){
			// A non-null return is applied at once. Otherwise ReleaseHeadImageCallback sets the
			// image when the load completes, if the row still shows this url.
			headBitmap = imageLoader.loadBitmap(activity, 0, holder.avatar, order.getHeadImg(), ResourceType.IMAGE_HEAD
						, SizeType.SMALL, new ReleaseHeadImageCallback(this), true);
			if(headBitmap!=null){
				holder.avatar.setImageBitmap(headBitmap);
			}
		}
		
		bindOrderType(order, holder);
		
		// A bail of zero hides the bail badge, and any other value, negatives included, shows it.
		if(order.getBail()==0){
			holder.bailView.setVisibility(View.GONE);
		} else {
			holder.bailView.setVisibility(View.VISIBLE);
		}
		
		// Relative publish time followed by a fixed suffix.
		holder.timeText.setText(DateUtils.formatRelativeTime(order.getTime())+"发布");
		// The content is parsed as HTML, so its tags are rendered rather than shown as text.
		holder.contentText.setText(Html.fromHtml(order.getContent()));
		
		int sex = order.getSex();
		// Sex 1 shows the male icon. Sex 2 and every other value show the female icon.
		if(sex==1){
			holder.genderView.setBackgroundResource(R.drawable.friends_male_icon);
		} else if(sex==2){
			holder.genderView.setBackgroundResource(R.drawable.friends_female_icon);
		} else {
			holder.genderView.setBackgroundResource(R.drawable.friends_female_icon);
		}
		
		holder.nickNameText.setText(order.getNickName());
		
		holder.coinText.setText(order.getCoin()+"");
		
		// Bound last, since it decides both the look and the visibility of the action area.
		bindOrderStatus(order, holder);
	}
	
	/**
	 * Maps the order type to a colored badge and a ServiceType description. A type that matches
	 * none of these keeps whatever the recycled row last showed. A non-blank typeV replaces the
	 * text but leaves the background as set.
	 */
	private void bindOrderType(ReleaseOrder order, ReleaseOrderViewHolder3 holder){
		int type = order.getType();
		if(type == ServiceType.BUS_LOC.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_red_cicle);
			holder.typeLabel.setText(ServiceType.BUS_LOC.getDescription());
		} else if(type == ServiceType.BUY_SEAT.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_find_red);
			holder.typeLabel.setText(ServiceType.BUY_SEAT.getDescription());
		} else if(type == ServiceType.ASK_WAY.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_yellow_cicle);
			holder.typeLabel.setText(ServiceType.ASK_WAY.getDescription());
		} else if(type == ServiceType.EXPRESS.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_orange_cicle);
			holder.typeLabel.setText(ServiceType.EXPRESS.getDescription());
		} else if(type == ServiceType.MORE_2.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_green_cicle);
			holder.typeLabel.setText(ServiceType.MORE_2.getDescription());
		} else if(type == ServiceType.MORE_3.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_purple_cicle);
			holder.typeLabel.setText(ServiceType.MORE_3.getDescription());
		} else if(type == ServiceType.RELEASE_OTHER.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_blue_cicle);
			holder.typeLabel.setText(ServiceType.RELEASE_OTHER.getDescription());
		} else if(type == ServiceType.SELL_SEAT.getCode()){
			holder.typeLabel.setBackgroundResource(R.drawable.order_blue_cicle);
			holder.typeLabel.setText(ServiceType.SELL_SEAT.getDescription());
		}
		if(!StringUtils.isBlank(order.getTypeV())){
			holder.typeLabel.setText(order.getTypeV());
		}
	}
	
	/**
	 * New listeners are built on every bind so each one captures the current order. Types 1 and 2
	 * open the route detail, and all other types open the order detail.
	 */
	private void bindClickListeners(ReleaseOrderViewHolder3 holder, ReleaseOrder order, int position){
		holder.actionLayout.setOnClickListener(new OrderActionClickListener(this, order));
		if(order.getType()==1 || order.getType()==2){
			holder.itemLayout.setOnClickListener(new RouteDetailClickListener(this, order));
		} else {
			holder.itemLayout.setOnClickListener(new OrderDetailClickListener(this, order));
		}
	}
	
	/**
	 * Statuses 1 through 10 each set an icon, a label and an action background, and any other
	 * status keeps the recycled row's values. Status 3 separates the user's own orders from
	 * others' orders, and only the latter are acted on by OrderActionClickListener. For types 1
	 * and 2, the action area hides when getStatue is 3.
	 */
	private void bindOrderStatus(ReleaseOrder order, ReleaseOrderViewHolder3 holder){
		int orderStatus = order.getOrderStatus();
		if(orderStatus == 1){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn1));
			holder.actionLayout.setBackgroundResource(R.drawable.order_orange_cicle);
		} else if(orderStatus==2){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn4));
			holder.actionLayout.setBackgroundResource(R.drawable.order_blue_cicle);
		} else if(orderStatus==3){
			// Default label for status 3, which is replaced just below when the current user owns
			// the order.
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn));
			if(app.getUserInfo().getUserId().equals(order.getUserId())){
				holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
				holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn5));
				holder.actionLayout.setBackgroundResource(R.drawable.order_blue_cicle);
			} else {
				holder.statusBackground.setBackgroundResource(R.drawable.order_arr_icon);
				holder.actionLayout.setBackgroundResource(R.drawable.order_state_arr);
			}
		} else if(orderStatus==4){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn6));
			holder.actionLayout.setBackgroundResource(R.drawable.order_green_cicle);
		} else if(orderStatus==5){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn7));
			holder.actionLayout.setBackgroundResource(R.drawable.order_yellow_cicle);
		} else if(orderStatus==6){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn9));
			holder.actionLayout.setBackgroundResource(R.drawable.order_find_red);
		} else if(orderStatus==7){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn11));
			holder.actionLayout.setBackgroundResource(R.drawable.order_blue_cicle);
		} else if(orderStatus==8){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn12));
			holder.actionLayout.setBackgroundResource(R.drawable.order_blue_cicle);
		} else if(orderStatus==9){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn6));
			holder.actionLayout.setBackgroundResource(R.drawable.order_find_red);
		} else if(orderStatus==10){
			holder.statusBackground.setBackgroundResource(R.drawable.order_status_icon);
			holder.statusText.setText(activity.getResources().getString(R.string.release_order_handle_btn3));
			holder.actionLayout.setBackgroundResource(R.drawable.order_blue_cicle);
		}
		if(order.getType()==1 || order.getType()==2){
			if(order.getStatue()==3){
				holder.actionLayout.setVisibility(View.GONE);
			} else {
				holder.actionLayout.setVisibility(View.VISIBLE);
			}
		} else {
			holder.actionLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Closes the GPS prompt, then opens the system location settings only if GPS is still off.
	 * Request code 0 sends the result to the activity's onActivityResult, not to this adapter.
	 */
	final void openLocationSettings(){
        if(dialog!=null){
    		dialog.dismiss();
    	}
        if(!AndroidUtil.isGpsEnabled(activity)){
        	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	   	activity.startActivityForResult(intent,0);
        }
   	}
	
	/**
	 * Creates one helper on first use and returns that same helper on every later call.
	 */
	private ReleaseOrderQDHelp getQdHelper(){
		if(qdHelper==null){
			qdHelper = new ReleaseOrderQDHelp(activity, null, 3);
		}
		return qdHelper;
	}
	
	/**
	 * Returns the live backing list rather than a copy, so changes made through it need
	 * notifyDataSetChanged.
	 */
	public List<ReleaseOrder> getOrders(){
		return orders;
	}
	
	/**
	 * Lets the host activity pass results on to the helper. Results are dropped until a helper
	 * exists.
	 */
	public void forwardActivityResult(int requestCode, int resultCode, Intent data){
		if(qdHelper!=null){
			qdHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs its checks in a fixed order: phone bound (BUS_LOC and BUY_SEAT), GPS on (types 1 and
	 * 2), then coins. A failed check prompts the user and stops, so the later checks never run.
	 */
	protected void handleOrderClick(ReleaseOrder order){
		if(order.getType()==ServiceType.BUS_LOC.getCode() || order.getType()==ServiceType.BUY_SEAT.getCode()){
			if(StringUtils.isBlank(app.getUserInfo().getPhone())){
				showBindPhoneDialog();
				return;
			}
		}
		if(order.getType()==1 || order.getType()==2){
			if(!AndroidUtil.isGpsEnabled(activity)){
				showPromptDialog();
				return;
			}
		}
		// The bail is checked for every type, and type 11 also needs the order's coin amount.
		// Example: bail 5 with 3 user coins shows the toast. Type 11 with bail 0, coin 10 and 8
		// user coins fails the second test and shows it too.
		if(order.getBail()>app.getUserInfo().getCoin()){
			showToast("余额不足");
		}else if(order.getType()==11&&order.getCoin()>app.getUserInfo().getCoin()){
			showToast("余额不足");
		}else{
			getQdHelper().show(order);
		}
	}
	
	public void showToast(String info){
		ToastUtil.showToast(activity, info);
	}
	
	/**
	 * Clears the list first, so a null or empty argument empties the view. The adapter is notified
	 * in every case.
	 */
	public void replaceOrders(List<ReleaseOrder> orderList){
		orders.clear();
		if(!CollectionUtils.isEmpty(orderList)){
			orders.addAll(orderList);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns 0 when there are no rows, and otherwise the last row's sort value.
	 */
	public Long getLastSortVal(){
		if(CollectionUtils.isEmpty(orders)){
			return 0L;
		}
		return orders.getLast().getSortVal();
	}
	
	/**
	 * Adds after the current rows. A null list still triggers a refresh.
	 */
	public void appendOrders(List<ReleaseOrder> orderList){
		if(orderList!=null){
			orders.addAll(orderList);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Builds a fresh dialog on each call and keeps it in bindDialog, which both button listeners
	 * dismiss.
	 */
	protected void showBindPhoneDialog(){
		View.OnClickListener cancelListener = new BindDialogCancelListener(this);
		View.OnClickListener okListener = new BindPhoneClickListener(this);
		bindDialog = new MessageDialog(activity, "提示", activity.getResources().getString(R.string.release_qd_bind_phone), "绑定", okListener, "取消", cancelListener);
		bindDialog.show();
	}
	
	public void gotoBindPhone(){
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The dialog and its layout are created only once. The two views are looked up and given new
	 * listeners on every call, after show, once the content view already exists.
	 */
	public void showPromptDialog(){
		if(null == dialog){
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.gps_settings_view);
		}
		TextView gotoTxt = (TextView) dialog.findViewById(R.id.gotoTxt);
		RelativeLayout closeLayout = (RelativeLayout) dialog.findViewById(R.id.closeLayout);
		
		dialog.show();
		gotoTxt.setOnClickListener(new LocationSettingsClickListener(this));
		closeLayout.setOnClickListener(new DismissDialogClickListener(this));
	}

	/**
	 * A recycled row reuses the holder stored in its tag. Text is sized first, then the data is
	 * filled and the listeners are attached.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ReleaseOrder order = orders.get(position);
		ReleaseOrderViewHolder3 holder = null;
		if(convertView==null){
			// Inflating with a null parent drops the root layout params declared in release_item3.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.release_item3, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReleaseOrderViewHolder3)convertView.getTag();
		}
		applyThemeIcons(holder);
		bindItem(holder, order, position);
		bindClickListeners(holder, order, position);
		return convertView;
	}

}
