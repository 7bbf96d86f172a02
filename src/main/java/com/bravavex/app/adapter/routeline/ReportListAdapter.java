/*
 * Shows a route's items in one scrolling list: pending orders come first, then vehicle-seat
 * reports, each with its own row layout and view holder. getCount, getItemViewType, getItem and
 * getView all split positions at orderList.size(), so orderList and dataList must not change
 * between those calls during a layout pass. Small images load per row through callbacks that write
 * back into the adapter, while the scroll listener pauses and resumes the big-image loader.
 * Clicking an order leads to onOrderClick, which checks phone binding, GPS, balance and the
 * nearest station before handing the order to the release helper.
 */
package com.bravavex.app.adapter.routeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.routeset.discuss.ReportListHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReportListAdapter extends AbstractXListViewAdapter<VehicleSeat>{
	private String tag = ReportListAdapter.class.getSimpleName();
	
	Activity activity;
	PostListShowUtil relationHelper;
	/**
	 * Orders shown above the reports. setOrderList replaces the whole list and clearAllData
	 * empties it.
	 */
	private LinkedList<ReleaseOrder> orderList = new LinkedList<ReleaseOrder>();
	
	private ReportListHelp reportListHelp;
	public ReleaseOrderQDHelp releaseOrderHelper;
	RouteDetail routeDetail;
	/**
	 * Last head bitmap returned by the small-image loader or by HeadImageCallback2. Every order
	 * row writes to this one field, so it holds only the most recent result.
	 */
	Bitmap headBitmap;
	/**
	 * Created during field initialisation, which runs before the constructor body, so it already
	 * exists when the constructor registers it on the list view.
	 */
	WaterfallScrollListener scrollListener = new ReportScrollListener(ReportListAdapter.this);
	/**
	 * Tip dialog built lazily by showTipDialog and then reused; openLocationSettings dismisses it.
	 */
	Dialog dialog;
	MessageDialog confirmDialog;
	
	public ReportListAdapter(final Activity activity, final BaseApplication baseApplication, 
			final ReportListHelp reportListHelp, final XListView xListView,
			final AsyncSmallImageLoader asyncSmallImageLoader,
			final AsyncBigImageLoader asyncBigImageLoader) {
		// The activity is passed twice and the last argument is null. The superclass supplies
		// dataList, baseApplication, xListView and both image loaders used below.
		super(activity, activity, baseApplication, xListView, asyncBigImageLoader, asyncSmallImageLoader, null);
		
		this.relationHelper = new PostListShowUtil(activity, baseApplication);
		
		this.xListView.setOnScrollListener(this.scrollListener);
		
		this.activity = activity;
		this.reportListHelp = reportListHelp;
		// Helper created in mode 1 with the report helper; getReleaseOrderHelper rebuilds it if
		// this public field is later set to null.
		this.releaseOrderHelper = new ReleaseOrderQDHelp(
				activity, reportListHelp, 1);
	}
	
	/**
	 * 来源文本
	 * @return
	 */
	private String getSourceText(final VehicleSeat vehicleSeat) {
		// A report by the current user shows the profile nick name instead of the stored one, but
		// only when the user is not the default user. A blank result becomes 匿名用户, e.g. an empty
		// nick gives "来自: 匿名用户".
		String nickName = vehicleSeat.getNickName();
		if(this.relationHelper.isSelf(vehicleSeat.getUserId())
				&& !CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
			nickName = baseApplication.getUserInfo().getNickName();
		}
		return "来自: " + (StringUtils.isBlank(nickName) ? "匿名用户" : nickName);
	}
	
	private void bindOrderView(final int position, final OrderViewHolder orderHolder, final ReleaseOrder order) {
		// Row views are recycled, so optional views are reset before this order is bound; the
		// three extra labels are always hidden.
		orderHolder.typeText.setVisibility(View.VISIBLE);
		orderHolder.extraLabel1.setVisibility(View.GONE);
		orderHolder.extraLabel2.setVisibility(View.GONE);
		orderHolder.extraLabel3.setVisibility(View.GONE);
		
		if(!StringUtils.isBlank(order.getHeadImg())){
			// The loader may return a cached bitmap right away; otherwise HeadImageCallback2 sets
			// it later. Either way the result lands in the shared headBitmap field.
			headBitmap = asyncSmallImageLoader.loadBitmap(activity, 0,
					orderHolder.headImage, order.getHeadImg(), ResourceType.IMAGE_HEAD, 
					SizeType.SMALL, new HeadImageCallback2(ReportListAdapter.this), true);
			if(headBitmap != null){
				orderHolder.headImage.setImageBitmap(headBitmap);
			}
		}else{
			// Clearing the drawable stops a recycled row from showing another order's head image.
			orderHolder.headImage.setImageDrawable(null);
		}
		
		final int type = order.getType();
		// Each known service type picks a badge background and label. A type matching none of them
		// keeps whatever the recycled view showed last.
		if(type == ServiceType.BUS_LOC.getCode()){
			orderHolder.typeText.setBackgroundResource(R.drawable.bus_location);
			orderHolder.typeText.setText(ServiceType.BUS_LOC.getDescription());
		}else if(type == ServiceType.BUY_SEAT.getCode()){
			orderHolder.typeText.setBackgroundResource(R.drawable.buy_seat51);
			orderHolder.typeText.setText(ServiceType.BUY_SEAT.getDescription());
		}else if(type == ServiceType.ASK_WAY.getCode()){
			orderHolder.typeText.setBackgroundResource(R.drawable.ask_way51);
			orderHolder.typeText.setText(ServiceType.ASK_WAY.getDescription());
		}else if(type == ServiceType.RELEASE_OTHER.getCode()){
			orderHolder.typeText.setBackgroundResource(R.drawable.loot_status51);
			orderHolder.typeText.setText(ServiceType.RELEASE_OTHER.getDescription());
		}else if(type == ServiceType.SELL_SEAT.getCode()){
			orderHolder.typeText.setBackgroundResource(R.drawable.buy_seat51);
			orderHolder.typeText.setText(ServiceType.SELL_SEAT.getDescription());
		}
		
		final int bail = order.getBail();
		// A bail of 0 hides both the icon and the text; otherwise, e.g., a bail of 20 shows
		// "保证金：20".
		if(bail == 0){
			orderHolder.bailIcon.setVisibility(View.GONE);
			orderHolder.bailText.setVisibility(View.GONE);
		}else{
			orderHolder.bailIcon.setVisibility(View.VISIBLE);
			orderHolder.bailText.setVisibility(View.VISIBLE);
			orderHolder.bailText.setText("保证金：" + bail);
		}
		
		// A non-blank typeV replaces the label chosen from the type above.
		if(!StringUtils.isBlank(order.getTypeV())){
			orderHolder.typeText.setText(order.getTypeV());
		}
		
		orderHolder.timeText.setText(DateUtil.formatRelativeTime(order.getTime())
				+ "发布");
		orderHolder.contentText.setText(Html.fromHtml(order.getContent()));
		orderHolder.addressText.setText(order.getAddress());
		
		final int sex = order.getSex();
		// Sex 1 shows the boy icon; 2 and any other value show the girl icon.
		if(sex == 1){
			orderHolder.sexIcon.setBackgroundResource(R.drawable.boy232);
		}else if(sex == 2){
			orderHolder.sexIcon.setBackgroundResource(R.drawable.girl232);
		}else{
			orderHolder.sexIcon.setBackgroundResource(R.drawable.girl232);
		}
		orderHolder.nickNameText.setText(order.getNickName());
		orderHolder.coinText.setText(order.getCoin() + "");
		
		// Each status sets the status background, the status text and the action button
		// background. Statuses 3 and 5 also depend on whether the current user posted or received
		// the order. A status outside 1 to 7 leaves the recycled view's previous look.
		final int orderStatus = order.getOrderStatus();
		if(orderStatus == 1){
			orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
			orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status1));
			orderHolder.actionLayout.setBackgroundResource(R.drawable.turn_away51);
		}else if(orderStatus == 2){
			orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
			orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status2));
			orderHolder.actionLayout.setBackgroundResource(R.drawable.loot_status51);
		}else if(orderStatus == 3){
			// For status 3 the poster sees order_status3, while everyone else sees order_status4
			// with the accompany_call action. That second case is the one OrderClickListener acts
			// on.
			if(baseApplication.getUserInfo().getUserId().equals(order.getUserId())){
				orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
				orderHolder.actionLayout.setBackgroundResource(R.drawable.loot_status51);
				orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status3));
			}else{
				orderHolder.statusBackground.setBackgroundResource(R.drawable.loot_status32);
				orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status4));
				orderHolder.actionLayout.setBackgroundResource(R.drawable.accompany_call);
			}
		}else if(orderStatus == 4){
			orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
			orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status5));
			orderHolder.actionLayout.setBackgroundResource(R.drawable.retire_status51);
		}else if(orderStatus == 5){
			orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
			// Status 5 shows order_status6 to the poster or the receiver and order_status5 to
			// everyone else.
			if(baseApplication.getUserInfo().getUserId().equals(order.getUserId()) 
					|| baseApplication.getUserInfo().getUserId().equals(order.getReceiveUserId())){
				orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status6));
				orderHolder.actionLayout.setBackgroundResource(R.drawable.ask_way51);
			}else{
				orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status5));
				orderHolder.actionLayout.setBackgroundResource(R.drawable.retire_status51);
			}
		}else if(orderStatus == 6){
			orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
			orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status7));
			orderHolder.actionLayout.setBackgroundResource(R.drawable.buy_seat51);
		}else if(orderStatus == 7){
			orderHolder.statusBackground.setBackgroundResource(R.drawable.time_bg51);
			orderHolder.statusText.setText(activity.getResources().getString(R.string.order_status8));
			orderHolder.actionLayout.setBackgroundResource(R.drawable.loot_status51);
		}
	}

	private void bindSeatView(final int position, final RouteViewHolder holder, final VehicleSeat vehicleSeat) {
		// Each optional part (explanation, station, bus number) is hidden when its text is blank
		// and shown otherwise, so a recycled row never keeps a stale value.
		this.bindSeatIcon(holder, vehicleSeat);
		holder.time.setText(DateUtil.formatTimeAgo(vehicleSeat.getCreateTime()));
		holder.content.setText(Html.fromHtml(this.getTitleText(vehicleSeat)));
		//说明
		final String explainText = this.getDescription(vehicleSeat);
		if(StringUtils.isBlank(explainText)){
			holder.explain.setVisibility(View.GONE);
		}else{
			holder.explain.setVisibility(View.VISIBLE);
			holder.explain.setText(Html.fromHtml(explainText));
		}
		//站点
		final String stationText = this.getStationName(vehicleSeat);
		if(StringUtils.isBlank(stationText)){
			holder.stationLayout.setVisibility(View.GONE);
		}else{
			holder.stationLayout.setVisibility(View.VISIBLE);
			holder.station.setText(stationText);
		}
		//车编号
		final String busNoText = this.getBusNoText(vehicleSeat);
		if(StringUtils.isBlank(busNoText)){
			holder.busNo.setVisibility(View.GONE);
		}else{
			holder.busNo.setVisibility(View.VISIBLE);
			holder.busNo.setText(busNoText);
		}
		
		//用户
		holder.nickName.setText(this.getSourceText(vehicleSeat));
		//图片
		if(!CollectionUtils.isEmpty(new Object[]{vehicleSeat.getImageId()})){
			// When an image id is present, the thumbnail loads asynchronously and
			// SeatImageCallback puts it into seatIcon; otherwise the icon is hidden.
			asyncSmallImageLoader.loadBitmap(activity, 0, 
					holder.seatIcon, vehicleSeat.getImageId(), ResourceType.IMAGE_FEEDBACK, 
					SizeType.SMALL, new SeatImageCallback(ReportListAdapter.this), true);
			holder.seatIcon.setVisibility(View.VISIBLE);
		}else{
			holder.seatIcon.setVisibility(View.GONE);
		}
	}
	
	private void bindOrderClicks(final int position, final OrderViewHolder orderHolder, final ReleaseOrder order) {
		// New listener instances are made on every bind, so after recycling each one holds the
		// order this row now shows: the action button gets OrderClickListener, the whole row
		// ReleaseOrderDetailClickListener, and the detail button LoginGuardClickListener.
		orderHolder.actionLayout.setOnClickListener(new OrderClickListener(ReportListAdapter.this, order));
		orderHolder.rootLayout.setOnClickListener(new ReleaseOrderDetailClickListener(ReportListAdapter.this, order));
		orderHolder.detailButton.setOnClickListener(new LoginGuardClickListener(ReportListAdapter.this, order));
	}
	/**
	 * 点击事件
	 * @param position
	 * @param holder
	 * @param vehicleSeat
	 */
	private void bindSeatClicks(final int position, final RouteViewHolder holder, final VehicleSeat vehicleSeat) {
		// A new listener per bind keeps the click tied to the report the recycled row currently
		// shows.
		holder.seatIcon.setOnClickListener(new FeedbackImageClickListener(ReportListAdapter.this, vehicleSeat));
	}
	
	/**
	 * 班次的当前站点
	 * @param vehicleSeat
	 * @return
	 */
	private String getStationName(final VehicleSeat vehicleSeat) {
		//当前站点
		String stationName = vehicleSeat.getCurrStationName();
		// A blank name gives "", which makes bindSeatView hide the station layout; otherwise
		// surrounding spaces are trimmed.
		return StringUtils.isBlank(stationName) ? "" : stationName.trim();
	}
	
	/**
	 * 班次的车编号
	 * @param vehicleSeat
	 * @return
	 */
	private String getBusNoText(final VehicleSeat vehicleSeat) {
		final int reportType = vehicleSeat.getReportType();
		String busNo = "";
		// Only seat, service, sanitation and police reports show a bus number. For example, busNo
		// " 105 " becomes "车编号: [105]  " with two trailing spaces; other types or a blank number
		// give "".
		if(reportType == ReportType.SEAT.getCode() || reportType == ReportType.SERVICE.getCode()
				|| reportType == ReportType.SANITATION.getCode() || reportType == ReportType.REPORT_POLICE.getCode()){
			if(!StringUtils.isBlank(vehicleSeat.getBusNo())){
				busNo = "车编号: [" + vehicleSeat.getBusNo().trim() + "]  ";
			}
		}
		return busNo;
	}
	/**
	 * 标题
	 */
	private String getTitleText(final VehicleSeat vehicleSeat) {
		StringBuffer sb = new StringBuffer();
		// A null type label becomes "", and a non-blank seat view is added after ": ", e.g. "Type"
		// and "Full" give "Type: Full". bindSeatView renders the result as HTML.
		sb.append(vehicleSeat.getReportTypeView() == null ? "" : vehicleSeat.getReportTypeView());
		if(!StringUtils.isBlank(vehicleSeat.getSeatView())){
			sb.append(": " + vehicleSeat.getSeatView());
		}
		return sb.toString();
	}
	/**
	 * 设置图标
	 * @param holder
	 * @param vehicleSeat
	 */
	@SuppressWarnings("unchecked")
	private void bindSeatIcon(final RouteViewHolder holder, final VehicleSeat vehicleSeat) {
		final int reportType = vehicleSeat.getReportType();
		// conditionIcons maps a report type to a map from seat value to drawable id. If either the
		// map or the seat entry is missing, the icon is made INVISIBLE, which, unlike GONE, keeps
		// its space in the row.
		final Map<Integer, Integer> conditionMap = this.baseApplication.conditionIcons.get(reportType);
		if(CollectionUtils.isEmpty(conditionMap)){
			holder.icon.setVisibility(View.INVISIBLE);
		}else{
			final Integer icon = conditionMap.get(vehicleSeat.getSeat());
			if(icon == null){
				holder.icon.setVisibility(View.INVISIBLE);
			}else{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(icon);
			}
		}
	}
	/**
	 * 说明
	 */
	private String getDescription(final VehicleSeat vehicleSeat){
		final String explain = vehicleSeat.getExplain();
		final String content = vehicleSeat.getContent();
		String description = "";
		// The explanation comes first and the quoted content follows, joined by <br> because
		// bindSeatView renders HTML. For example, explain " late " and content "full" give
		// late<br>"full", content alone gives "full" in quotes, and both blank give "".
		if(!StringUtils.isBlank(content) || !StringUtils.isBlank(explain)){
			description = !StringUtils.isBlank(explain) ? explain.trim() : "";
			//原因
			if(!StringUtils.isBlank(content)){
				if(!StringUtils.isBlank(description)){
					description += "<br>";
				}
				description += "\"" + content.trim() + "\"";
			}
		}
		return description;
	}
	
	// 关闭提示框，GPS未开启时打开定位设置
	final void openLocationSettings() {
		// The tip dialog is closed whether or not GPS is on. The location settings screen opens
		// only when GPS is off, using request code 0.
		if (dialog != null) {
			dialog.dismiss();
		}
		boolean enabled = AndroidUtil.isGpsEnabled(activity);
		if (!enabled) {
			Intent lsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivityForResult(lsIntent, 0);
		}
	}
	
	private ReleaseOrderQDHelp getReleaseOrderHelper() {
		// Rebuilt on demand because releaseOrderHelper is public and may have been set to null.
		if(releaseOrderHelper == null){
			releaseOrderHelper = new ReleaseOrderQDHelp(
					activity, reportListHelp, 1);
		}
		return releaseOrderHelper;
	}
	
	protected void showBindDialog() {
		// Both buttons get listeners bound to this adapter, and a new MessageDialog is built on
		// every call and kept in confirmDialog.
		final RefreshClickListener ok = new RefreshClickListener(ReportListAdapter.this);
		final PageRefreshClickListener cancel = new PageRefreshClickListener(ReportListAdapter.this);
		confirmDialog = new MessageDialog(activity, "提示", 
				activity.getResources().getString(R.string.toast_reply_bind_phone), "绑定", ok, "取消", cancel);
		confirmDialog.show();
	}
	
	public void handleActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
		// Activity results reach the release helper only while it exists.
		if(this.releaseOrderHelper != null){
			this.releaseOrderHelper.onActivityResult(requestCode,resultCode,data);
		}
	}
	
	protected void onOrderClick(final ReleaseOrder order){
		// The checks run in order and the first one that fails ends the click. A bus-location or
		// buy-seat order needs a bound phone, types 1 and 2 need GPS, and the user's coin must
		// cover the bail and, for type 11, also the order's coin. For example, a bail of 50
		// against 30 coins shows 余额不足 and stops.
		if((order.getType() == ServiceType.BUS_LOC.getCode() 
				||order.getType() == ServiceType.BUY_SEAT.getCode())
				&& StringUtils.isBlank(baseApplication.getUserInfo().getPhone())){
			showBindDialog();
		}else if((order.getType() == 1 || order.getType() == 2)
				&& !AndroidUtil.isGpsEnabled(activity)){
			showTipDialog();
		}else if(order.getBail() > baseApplication.getUserInfo().getCoin()){
			showToast("余额不足");
		}else if(order.getType() == 11 && 
				order.getCoin() > baseApplication.getUserInfo().getCoin()){
			showToast("余额不足");
		}else{
			
			// Bus-location and buy-seat orders also need the line's stations and a known user
			// position before the nearest station can be found.
			if(order.getType() == ServiceType.BUS_LOC.getCode()
					||order.getType() == ServiceType.BUY_SEAT.getCode()){
				if(CollectionUtils.isEmpty(reportListHelp.lineStationList)){
		    		showToast(activity.getString(R.string.toast_station_empty));
		    		return;
		    	}
				
				if(baseApplication.userLocation == null){
		    		showToast(activity.getString(R.string.toast_user_location));
		    		return;
		    	}
		    	
	    		final double lng = baseApplication.userLocation.getCurrLng();
	    		final double lat = baseApplication.userLocation.getCurrLat();
	    		
	    		// Distances are written onto the station objects held by reportListHelp, so they
	    		// stay set after this call.
	    		for(BaseStation baseStation : reportListHelp.lineStationList){
	    			final double distance = LocationUtil.calculateDistance(lng, lat, 
	    					baseStation.getLongitude(), baseStation.getLatitude());
	    			baseStation.setDistance(distance);
	    		}
	    		
	    		double shortestDistance = 0;
	    		BaseStation selectStation = null;
	    		// The first station is always taken because shortestDistance starts at 0. Later
	    		// stations replace it only if they are closer and above 0, e.g. distances 500, 0
	    		// and 300 select the 300 station.
	    		for(BaseStation baseStation : reportListHelp.lineStationList){
	    			if(shortestDistance == 0 
	    					|| (shortestDistance > baseStation.getDistance() && baseStation.getDistance() > 0)){
	    				shortestDistance = baseStation.getDistance();
	    				selectStation = baseStation;
	    			}
	    		}
	    		
	    		final long lineStationCode = order.getStationCode();
	    		// If the nearest station's code is above the order's station code, the order is
	    		// refused with the station toast. For example, nearest code 12 and order code 10
	    		// give 2 > 0 and stop here.
	    		if((selectStation.getCode() - lineStationCode) > 0){
					showToast(activity.getString(R.string.toast_station_empty));
					return;
				}
			}
			
			// Only orders that pass every check above reach the release helper.
			this.getReleaseOrderHelper().show(order);
		}
	}
	public void setRouteDetail(RouteDetail routeDetail) {
		this.routeDetail = routeDetail;
	}
	public void showToast(String message) {
    	// Shows a short toast centred on screen with no offset.
    	this.showToastAt(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
    
	protected void showToastAt(String message, int duration, int gravity, int x, int y) {
		Toast toast = Toast.makeText(activity, message, 
				Toast.LENGTH_SHORT);
		toast.setGravity(gravity, x, y);
		toast.show();
    	
    }
	
	// 移除评论数据
	public void removeDataByIds(final List<Long> removeIdList) {
		// Nothing happens when either list is empty. For each id the scan stops at the first
		// report with an equal id, so an id listed twice removes two matching reports.
		if(CollectionUtils.isEmpty(this.dataList, removeIdList)){
		}else{
			for(Long removeId : removeIdList){
				int re = -1;
				for (int i = 0; i < this.dataList.size(); i++) {
					if(!this.dataList.get(i).getId().equals(removeId)){
						continue;
					}
					re = i;
					break;
				}
				if(re >= 0){
					this.dataList.remove(re);
				}
			}
		}
	}
	
	// 设置订单数据
	public void setOrderList(final List<ReleaseOrder> removeOrderList,
			final LoadDirection loadDirection){
		// The list is replaced rather than merged on every call; a null or empty argument leaves
		// it empty.
		this.orderList.clear();
		if(!CollectionUtils.isEmpty(removeOrderList)){
			this.orderList.addAll(removeOrderList);
		}
	}
	
	/**
	 * 接口调用：设置请求数据
	 * @param newVehicleSeatList
	 * @param loadDirection
	 */
	@Override
	public void addOrReplaceData(List<VehicleSeat> newVehicleSeatList, 
    		LoadDirection loadDirection){
    	// Passes the post page size and cache size limits to the superclass, which adds or
    	// replaces the reports.
    	super.addOrReplaceData(newVehicleSeatList, loadDirection, ConfigCons.POST_LOAD_SIZE, 
    			ConfigCons.POST_CACHE_SIZE);

    }
	
	// 打开绑定手机
	public void openBindPhone(){
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 打开聊天窗口
	 * 
	 */
	public void openChat(final ReleaseOrder order) {
		// 跳转聊天界面
		if (order != null && !baseApplication.getUserInfo().getUserId().equals(order.getUserId())) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("friendName", order.getNickName());
			bundle.putString("channelName", null);
			bundle.putInt("fromActivity", 5);
			bundle.putString("withUdid", order.getUserId());
			
			intent.putExtras(bundle);
			intent.setClass(activity,
					ChatMsgActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	public void showTipDialog(){
		if(dialog == null){
			// Built once with a translucent theme and no title bar, then reused; the button
			// listeners are set again on every show.
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.wait_dialog);
		}
		TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_bnt_cancel);
		RelativeLayout dialogBntLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_bnt_ok);
		dialog.show();
		dialogCancel.setOnClickListener(new RetryClickListener(ReportListAdapter.this));
		dialogBntLayout.setOnClickListener(new DismissClickListener(ReportListAdapter.this));

	}
	
	public void clearAllData(){
		// Clears both lists, so getCount drops to 0.
		this.dataList.clear();
		orderList.clear();
	}
	
	public Long getFirstId(){
		// Ids of the first and last reports, or null when there are none; orders are not counted.
		return this.dataList.size() == 0 ? null : this.dataList.getFirst().getId();
	}
	public Long getLastId(){
		return this.dataList.size() == 0 ? null : this.dataList.getLast().getId();
	}
	public List<VehicleSeat> getDataList() {
		// Returns the adapter's own list, so changes a caller makes show up in the adapter.
		return dataList;
	}

	
	@Override
	public int getCount() {
		// Orders fill positions 0 to orderList.size()-1 and reports follow, e.g. 3 orders and 10
		// reports give 13 rows.
		return dataList.size() + orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// With 3 orders, for example, position 4 is type 2 and maps to dataList index 1.
		return getItemViewType(position) == 1 
				? orderList.get(position) : dataList.get(position - orderList.size());
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when items are added above.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		//1悬赏单  2播报
		return position < orderList.size() ? 1: 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created with the view on first use and kept as its tag. Recycled views give
		// it back, which relies on the view type keeping order and report layouts apart.
		if (this.getItemViewType(position) == 1) {
			OrderViewHolder orderViewHolder = null;
			int tPos = position;
	        if(convertView == null) {
	        	orderViewHolder = new OrderViewHolder(ReportListAdapter.this);
	        	convertView = LayoutInflater.from(mActivity).inflate(R.layout.order_item9, null);
	        	orderViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
	        	orderViewHolder.addressText = (TextView) convertView.findViewById(R.id.address_text);
	        	orderViewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
	        	orderViewHolder.nickNameText = (TextView) convertView.findViewById(R.id.nickname_text);
	        	orderViewHolder.sexIcon = (TextView) convertView.findViewById(R.id.user_sex_icon);
	        	orderViewHolder.timeText = (TextView) convertView.findViewById(R.id.release_time_text);
	        	orderViewHolder.typeText = (TextView) convertView.findViewById(R.id.order_type);
	        	orderViewHolder.extraLabel1 = (TextView) convertView.findViewById(R.id.extra_label1);
	        	orderViewHolder.extraLabel2 = (TextView) convertView.findViewById(R.id.extra_label2);
	        	orderViewHolder.extraLabel3 = (TextView) convertView.findViewById(R.id.extra_label3);
	        	orderViewHolder.detailButton = (TextView) convertView.findViewById(R.id.order_detail_bnt);
	        	orderViewHolder.bailText = (TextView) convertView.findViewById(R.id.bail_text);
	        	orderViewHolder.bailIcon = (TextView) convertView.findViewById(R.id.bail_icon);
	        	orderViewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
	        	orderViewHolder.coinText = (TextView) convertView.findViewById(R.id.coin_text);
	        	orderViewHolder.statusBackground = (TextView) convertView.findViewById(R.id.state_icon);
	        	orderViewHolder.statusText = (TextView) convertView.findViewById(R.id.time_text);
	        	orderViewHolder.headImage = (CircularImage) convertView.findViewById(R.id.user_head_icon);
	            convertView.setTag(orderViewHolder);
	        }else{
	        	tPos = position;
	        	orderViewHolder = (OrderViewHolder) convertView.getTag();
	        }
	        final ReleaseOrder order = orderList.get(tPos);
	        this.bindOrderView(tPos, orderViewHolder, order);
	        this.bindOrderClicks(tPos, orderViewHolder, order);
	        return convertView;
		}else{
			// Report rows subtract the order count to get their index in dataList.
			int tPos = position - orderList.size();
			RouteViewHolder routeViewHolder = null;
	        if(convertView == null) {
	        	routeViewHolder = new RouteViewHolder(ReportListAdapter.this);
	        	convertView = LayoutInflater.from(mActivity).inflate(R.layout.vehicle_seat_item6, 
	        			null);
	        	routeViewHolder.icon = (ImageView) convertView.findViewById(R.id.title_icon);
	        	routeViewHolder.time = (TextView) convertView.findViewById(R.id.title_right);
	        	routeViewHolder.content = (TextView) convertView.findViewById(R.id.title_content_);
	        	routeViewHolder.explain = (TextView) convertView.findViewById(R.id.title_content);
	        	routeViewHolder.stationLayout = (RelativeLayout) convertView.findViewById(R.id.middle_layout);
	        	routeViewHolder.station = (TextView) convertView.findViewById(R.id.station);
	        	routeViewHolder.busNo = (TextView) convertView.findViewById(R.id.bus_no);
	        	routeViewHolder.nickName = (TextView) convertView.findViewById(R.id.sub_content);
	        	routeViewHolder.seatIcon = (ImageView) convertView.findViewById(R.id.seat_icon);
	            convertView.setTag(routeViewHolder);
	        }else{
	        	tPos = position - orderList.size();
	        	routeViewHolder = (RouteViewHolder) convertView.getTag();
	        }
	        final VehicleSeat vehicleSeat = dataList.get(tPos);
	        this.bindSeatView(tPos, routeViewHolder, vehicleSeat);
	        this.bindSeatClicks(tPos, routeViewHolder, vehicleSeat);
	        return convertView;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts: order rows and report rows.
		return 2;
	}
	
	public void loadVisibleImages(){
		//如果滑动停止，开始加载图片
		final int first = xListView.getFirstVisiblePosition();
		final int last = xListView.getLastVisiblePosition();
		// The last visible position is capped at count-1, e.g. count 13 and last 14 give the
		// big-image loader the range first to 12 before it resumes.
		final int tLast = last >= this.getCount() ? this.getCount() - 1 : last;
		this.asyncBigImageLoader.setRange(first, tLast);
		this.asyncBigImageLoader.resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown runs after the superclass's. Any exception is logged under tag instead of
		// thrown, and activity is cleared so the adapter no longer holds it.
		try{
			if(this.relationHelper != null){
				this.relationHelper.release();
			}
			this.activity = null;
			if(this.releaseOrderHelper != null){
				this.releaseOrderHelper.onDestory();
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}
}
