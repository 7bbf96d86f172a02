/*
 * Turns a list of RouteDetail records into list rows that show a route's name, destination, first
 * and last bus times, fare, counters, latest post image, seat and road-condition reports, and a
 * real-time bus status panel. getView inflates or reuses a row through a ViewHolder kept in the
 * view's tag, then fills each part from the row's RouteDetail. For the status panel, getView first
 * works out an int flag from RTBusHelp, the time range and displayMode, then calls bindStatus.
 * bindStatus turns that flag, plus any RTBusBaseInfo, into hint text, an HTML detail line and a
 * background drawable. In the real-time branch, getView binds status 2 first and then starts a
 * load through RTBusHelp with an RTBusLoadCallback that carries the holder and a history key. One
 * RTBusHelp is created lazily and shared by every row, and the seat and traffic texts get
 * StationURLSpan and UserURLSpan links that call back into this adapter's activity.
 */
package com.bravavex.app.adapter.route.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.OnlineUserAdapter;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.PublishHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.util.route.UpCarMapChecker;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusNearbyVehicleActivity;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路列表适配器
 */
@SuppressLint("ResourceAsColor")
public final class RouteSetBusNearbyVehiceAdapter1 extends BaseAdapter {

	/*************************************************** Property ***************************************************/
	RouteSetBusNearbyVehicleActivity activity;
	/**
	 * Taken from the activity's baseApplication. It supplies the current user id for link
	 * filtering, is passed to LineSearchHisStore.refresh, and is used to build the helper.
	 */
	private BaseApplication app;
	//数据
	private List<RouteDetail> routeDetails;
	//加载
	private SmallImageLoader userInfoCache;
	/**
	 * Loads each row's latest post image as a small thumbnail into topicImage.
	 */
	private BigImageLoader imageLoader;
	//实时设听
	private int mode=0;//默认实时
	//工具
	private RTBusHelp helper;
	//标志
	private int displayMode;
	XListView listView;
	
	/**
	 * The list object passed in is kept as is, not copied. A null list is replaced by an empty
	 * one, so getCount returns 0 instead of failing.
	 */
	public RouteSetBusNearbyVehiceAdapter1(RouteSetBusNearbyVehicleActivity activity, int displayMode, List<RouteDetail> list,
			SmallImageLoader userInfoCache, BigImageLoader imageLoader) {
		this.activity = activity;
		this.app = activity.baseApplication;
		this.displayMode = displayMode;
		this.userInfoCache = userInfoCache;
		this.imageLoader = imageLoader;
		this.routeDetails = list == null ? new ArrayList<RouteDetail>() : list;
	}
	
	/*************************************************** Method ***************************************************/
	private static VehicleDynamic findVehicleDynamic(RouteDetail routeDetail, ReportType dynamicType){
		
		// Returns the first VehicleDynamic whose int type equals dynamicType.getValue(). It
		// returns null when the list is empty or when nothing matches.
		List<VehicleDynamic> vehicleDynamics = routeDetail.getVehicleDynamics();
		
        if(!ListUtil.isEmpty(vehicleDynamics)){
        	
            for(VehicleDynamic vd : vehicleDynamics){
            	
            	// When several entries share a type, the earliest one in the list wins.
            	if(vd.getType() == dynamicType.getValue()){
            		
            		return vd;
            	}
            }
        }
        
		return null;
	}
	/**
	 * Created on first use and then reused for every row and every bindStatus call.
	 */
	private RTBusHelp getHelper(){
		if(helper == null){
			helper = new RTBusHelp(activity, app);
		}
		return helper;
	}
	/**
	 * Fills the status panel from a flag and, for flag 1, the real-time info. It computes a hint
	 * string, an HTML detail string and loadDetailType, and loadDetailType picks the background
	 * and which station views are shown. A count in (0, 1] uses bus_rt_bg3 and a count above 1
	 * uses bus_rt_bg1, both showing the number with the unit "站". Every other case shows only the
	 * hint view.
	 */
	final void bindStatus(int flag, RTBusBaseInfo rtBusBaseInfo, ViewHolder holder, RouteDetail routeDetail){
    	
		String surplusStationMsg = "";
		String loadDetailMsg = "";
		// -100 is a sentinel meaning no count-based style applies. It sends the panel to the final
		// else branch, where the flag alone picks the background.
		double loadDetailType = -100.0;
		if(flag == 1){
			if(rtBusBaseInfo != null){
				double surplusStationCount = rtBusBaseInfo.getSurplusStationCount();
				// For a positive remaining-station count, the detail line shows the bus number and
				// the formatted wait time in green. For example, bus "A1" and wait text w give
				// "【A1】约【w】到达".
				if(surplusStationCount > 0){
					String surplusStationHintMsg = getHelper().getSurplusStationView(rtBusBaseInfo.getSurplusStationCount());
					
					String busNo = "";
					if(!ListUtil.isEmpty(rtBusBaseInfo.getBusNo())){
						busNo = rtBusBaseInfo.getBusNo();
					}
					// The bracketed bus number is added only when it is non-empty, so the detail
					// line may start directly with the wait time.
					if(!StringUtil.isEmpty(busNo)){
						loadDetailMsg = "【<font color='#1F9855'>"+busNo+"</font>】";
					}
					String wtl = DateUtil.formatWaitTime(rtBusBaseInfo.getWaittime());
					if(!StringUtil.isEmpty(wtl)){
						loadDetailMsg += "<font color='#000000'>约【</font><font color='#1F9855'>"+wtl+"</font><font color='#000000'>】到达</font>";
					}
					loadDetailType = surplusStationCount;
					
					surplusStationMsg = surplusStationHintMsg;
				}else if(surplusStationCount == -1.0){
					surplusStationMsg = getHelper().getRTBusLoadHintMsg(5);
					loadDetailMsg = getHelper().getRTBusLoadDetailMsg(5);
					loadDetailType = surplusStationCount;
				}else if(surplusStationCount == -2.0){
					surplusStationMsg = getHelper().getRTBusLoadHintMsg(10);
					Logger.debug("RouteSetBusAdapter", "################## "+routeDetail.getEndStation()+"   "+routeDetail.getCurrStationName());
					// isEnd is true only when routeDetail is non-null, both station names are
					// non-empty, and the end station equals the current station name.
					boolean isEnd = routeDetail != null && !StringUtil.isAnyEmpty(new String[]{routeDetail.getEndStation(), routeDetail.getCurrStationName()})
							&& routeDetail.getEndStation().equals(routeDetail.getCurrStationName()) ? true : false;
					loadDetailMsg = getHelper().getRTBusLoadDetailMsg(10, isEnd);
					loadDetailType = surplusStationCount;
				}else if(surplusStationCount == -3.0){
					surplusStationMsg = getHelper().getRTBusLoadHintMsg(3);
					loadDetailMsg = getHelper().getRTBusLoadDetailMsg(3);
					loadDetailType = surplusStationCount;
				}else if(surplusStationCount == -4.0){
					surplusStationMsg = getHelper().getRTBusLoadHintMsg(4);
					loadDetailMsg = getHelper().getRTBusLoadDetailMsg(4);
					loadDetailType = surplusStationCount;
				}else{
					surplusStationMsg = "";
					loadDetailMsg = getHelper().getRTBusLoadDetailMsg(6);
				}
			}else{
				surplusStationMsg = "";
				loadDetailMsg = getHelper().getRTBusLoadDetailMsg(6, false);
			}
		}else if(flag == 2 || flag == 3 || flag == 4 || flag == 5 || flag == 6 || flag == 9){
			surplusStationMsg = getHelper().getRTBusLoadHintMsg(flag);
			loadDetailMsg = getHelper().getRTBusLoadDetailMsg(flag, false);
			if(flag == 5){
				loadDetailType = -1.0;
			}
		}else{
			// Any unlisted flag, including 0, is treated as 6.
			flag = 6;
			surplusStationMsg = "";
			loadDetailMsg = getHelper().getRTBusLoadDetailMsg(flag, false);
		}
		
		// The -1 and -2 cases only set the background here, then fall through to the shared
		// hint-view block at the end.
		if(loadDetailType == -1.0){
			holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg2);
		}else if(loadDetailType == -2.0){
			holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg3);
		}else{
			// Example: a count of 1.0 lands here with bus_rt_bg3, while 4.0 goes to the next
			// branch with bus_rt_bg1. Both return early, so the hint-only block below never
			// overrides the number and unit views.
			if(loadDetailType > 0 && loadDetailType <= 1){
				//即将到达
				holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg3);
				
				holder.surplusStationHintText.setVisibility(View.GONE);
				holder.surplusStationText.setVisibility(View.VISIBLE);
				holder.surplusStationUnitText.setVisibility(View.VISIBLE);
				holder.surplusStationText.setText(surplusStationMsg);
				holder.surplusStationUnitText.setText("站");
				holder.loadDetailText.setText(Html.fromHtml(loadDetailMsg));
				
				return;
			}else if(loadDetailType > 1){
				//车辆实时提示
				holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg1);
				
				holder.surplusStationHintText.setVisibility(View.GONE);
				holder.surplusStationText.setVisibility(View.VISIBLE);
				holder.surplusStationUnitText.setVisibility(View.VISIBLE);
				holder.surplusStationText.setText(surplusStationMsg);
				holder.surplusStationUnitText.setText("站");
				holder.loadDetailText.setText(Html.fromHtml(loadDetailMsg));
				
				return;
			}else if(loadDetailType == -3.0){
				holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg2);
			}else if(loadDetailType == -4.0){
				holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg2);
			}else{
				// Stops the hint view from showing blank when no earlier branch set a hint.
				if(StringUtil.isEmpty(surplusStationMsg)){
					surplusStationMsg = getHelper().getRTBusLoadHintMsg(6);
				}
				
				// Flags 1 and 2 reach bus_rt_bg1 here, and the remaining listed flags get
				// bus_rt_bg2.
				if(flag == 3 || flag == 4 || flag == 5 || flag == 6 || flag == 9){
					holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg2);
				}else{
					holder.rtInfoLayout.setBackgroundResource(R.drawable.bus_rt_bg1);
				}
			}
		}
		
		// Shared tail: shows the hint view in place of the number and unit views, then sets both
		// texts.
		holder.surplusStationHintText.setVisibility(View.VISIBLE);
		holder.surplusStationText.setVisibility(View.GONE);
		holder.surplusStationUnitText.setVisibility(View.GONE);
		
		holder.surplusStationHintText.setText(surplusStationMsg);
		holder.loadDetailText.setText(Html.fromHtml(loadDetailMsg));
	}
	
	/**
	 * Builds "time user 在 station 站说:value" and styles each segment by cumulative prefix lengths.
	 * With time "5m", user " u1 " and station " s ", the name covers [2,6), "在" [6,7), the station
	 * [7,10), "站说:" [10,13), and the value starts at 13. A null name or station is concatenated as
	 * the text "null".
	 */
	private void setDynamicText(TextView textView, int type, long updateTime, final String userId, final String userName, int stationSeq, final String stationName, String value, int color, RouteDetail rd){
		String timeText = DateUtil.formatUpdateTime(updateTime);
		String user = " "+userName+" ";
		String station = " "+stationName+" ";
		
		String timeAndName = timeText + user;
		String timeAndNameAndStation = timeText + user + "在";
		String timeAndNameAndStationAndInUser = timeText + user + "在" + station;
		String timeAndNameAndStationAndInUserAndValue = timeText + user + "在" + station + "站说:";
		
		String allText = timeText + user + "在" + station + "站说:" + value;
		
		SpannableString spannableString = new SpannableString(allText);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		// The name becomes a clickable, underlined link only for a non-empty id that differs from
		// the current user's id. The user's own name stays blue but cannot be tapped.
		if(!StringUtil.isEmpty(userId) && !userId.equals(app.getCurrentUser().getUserId())){
			spannableString.setSpan(new UserURLSpan(this, type, userId), timeText.length(), timeAndName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new UnderlineSpan(), timeText.length(), timeAndName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), timeText.length(), timeAndName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), timeAndName.length(), timeAndNameAndStation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), timeAndNameAndStation.length(), timeAndNameAndStationAndInUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		// The station segment is always a link, whoever posted the report.
		spannableString.setSpan(new StationURLSpan(this, type, rd, stationSeq), timeAndNameAndStation.length(), timeAndNameAndStationAndInUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new UnderlineSpan(), timeAndNameAndStation.length(), timeAndNameAndStationAndInUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), timeAndNameAndStationAndInUser.length(), timeAndNameAndStationAndInUserAndValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		// The value segment uses the color the caller chose from the report text.
		spannableString.setSpan(new ForegroundColorSpan(color), timeAndNameAndStationAndInUserAndValue.length(), allText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		textView.setText(spannableString);
		// LinkMovementMethod is needed so taps on the URL spans reach their onClick methods.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//打开线路详情
	void openRouteDetail(RouteDetail routeDetail){
		// Opens the detail screen with fromType 11 and the route as an extra. Any exception is
		// logged and swallowed, so a failed launch does not crash the list.
		try {
			Intent intent = new Intent(activity.getApplicationContext(), RouteSetBusDetailActivity1.class);
			intent.putExtra("fromType", 11);
			intent.putExtra("routeDetail", routeDetail);
			activity.startActivity(intent);
		} catch (Exception e) {
			Logger.info("RouteSetBusAdapter", "", e);
		}
	}
	
	/*************************************************** Override Method ***************************************************/
	@Override
	public int getCount() {
		
		return routeDetails.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	

	/**
	 * Binds one row in a fixed order: cached views, click listeners, online users, name and times,
	 * fare, stats and image, seat and traffic reports, then the real-time status. Each step reads
	 * from the RouteDetail at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.info("RouteSetBusAdapter", position+"  ");
		ViewHolder holder ;
		// A fresh row is inflated without a parent, its views are looked up once into a
		// ViewHolder, and the holder is stored as the tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeset_bus_adapter, null);
			holder = new ViewHolder(this);
			
			holder.allLayout = (LinearLayout) convertView.findViewById(R.id.rs_all_layout);
			holder.rtInfoLayout = (LinearLayout) convertView.findViewById(R.id.rsb_rt_info_bg);
			holder.surplusStationText = (TextView) convertView.findViewById(R.id.rsb_rt_info_quty_surplus_station);
			holder.surplusStationHintText = (TextView) convertView.findViewById(R.id.rsb_rt_info_quty_surplus_station_hint);
			holder.surplusStationUnitText = (TextView) convertView.findViewById(R.id.rsb_rt_info_quty_surplus_station_unit);
			holder.nameText = (TextView) convertView.findViewById(R.id.rs_name);
			holder.endStationText = (TextView) convertView.findViewById(R.id.rs_start_end_station);
			holder.loadDetailText = (TextView) convertView.findViewById(R.id.rsb_load_detail);
			holder.sortImage = (ImageView) convertView.findViewById(R.id.rs_sort);
			holder.busTimeText = (TextView) convertView.findViewById(R.id.rs_middle_bus_time);
			holder.priceText = (TextView) convertView.findViewById(R.id.rs_middle_bus_price);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.rs_header_view);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.rs_header_img);
			holder.onlineListView = (HorizontalListView) convertView.findViewById(R.id.rs_online_list_view);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.rs_bottom_view);
			holder.hisUserCountText = (TextView) convertView.findViewById(R.id.rs_his_user_quty);
			holder.photoCountText = (TextView) convertView.findViewById(R.id.rs_his_photo_quty);
			holder.postCountText = (TextView) convertView.findViewById(R.id.rs_his_topic_quty);
			holder.topicImage = (ImageView) convertView.findViewById(R.id.rs_topic_img);
			holder.seatLayout = (LinearLayout) convertView.findViewById(R.id.rsb_seat);
			holder.seatText = (TextView) convertView.findViewById(R.id.rs_seat);
			holder.trafficLayout = (LinearLayout) convertView.findViewById(R.id.rsb_traffic);
			holder.trafficText = (TextView) convertView.findViewById(R.id.rs_traffic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows are made visible again before binding, and displayMode 3 hides them again
		// further down.
		holder.trafficLayout.setVisibility(View.VISIBLE);
		holder.seatLayout.setVisibility(View.VISIBLE);
		final RouteDetail rd = routeDetails.get(position);
		
		// New listeners are created on every bind so each one holds the current row's RouteDetail,
		// not the one the recycled view showed before.
		holder.sortImage.setOnClickListener(new ImageClickListener(this, rd));
		holder.allLayout.setOnClickListener(new BusClickListener(this, rd));
		holder.headerLayout.setOnClickListener(new HeaderClickListener(this, holder));
		
		//在线乘客列表
		List<PublishHis> onlineUsers = rd.getRouteStat() != null ? rd.getRouteStat().getOnlineUsers() : null;
		// A missing RouteStat or user list becomes an empty list, so the online-user adapter
		// always gets a list.
		if(onlineUsers == null){
			onlineUsers = new ArrayList<PublishHis>();
		}
		holder.onlineListView.setListAdapter(new OnlineUserAdapter(activity, onlineUsers,userInfoCache, holder.onlineListView));
		
		TextView routeNameView = holder.nameText;
		String routeName = rd.getName();
		if(StringUtil.isEmpty(routeName)){
			routeNameView.setText("");
		}else{
			// Only a trailing "路" is removed: "12路" shows as "12", while "路12" is left unchanged
			// because its index 0 is not length-1.
			int index = routeName.lastIndexOf("路");
			if(index == routeName.length()-1){
				routeName = routeName.substring(0, routeName.length()-1);
			}
			routeNameView.setText(routeName);
		}
		
		TextView startEndStation = holder.endStationText;
		String endStation = rd.getEndStation();
		if (!StringUtil.isEmpty(endStation)) {
			startEndStation.setText(" (开往" + endStation + ")");
		} else {
			startEndStation.setText("");
		}
		
		TextView firstEndBus = holder.busTimeText;
		String time = "";
		String sTime = "首末班  ";
		// A non-empty start time gives "start - end", or "start - " when the end time is null.
		// Otherwise the run-time string is formatted and each "|" becomes a line break. If both
		// are empty, only the label is shown.
		if(!StringUtil.isEmpty(rd.getStartTime())){
			time += rd.getStartTime() +  " - ";
			if(rd.getEndTime() != null){
				time += rd.getEndTime();
			}
		}else if(!StringUtil.isEmpty(rd.getTime())){
			time = UserUtils.formatRunTime(rd.getTime());
			time = time.replaceAll("\\|", "\n");
		}else {
			Logger.info("RouteSetBusAdapter","时间Layout GONE");
		}
		firstEndBus.setText(sTime + time);
		
		TextView price = holder.priceText;
		// A null fare leaves just the label.
		String ticketPrice = "全程票价(元)：" +(rd.getFare()==null?"":rd.getFare());
		price.setText(ticketPrice);
		
		
		RouteStat rst = rd.getRouteStat();
		if (rst == null) {
			holder.hisUserCountText.setText("");
			holder.photoCountText.setText("");
			holder.postCountText.setText("");
			holder.topicImage.setImageResource(R.drawable.pic_photo);
		} else {
			// The counts are converted to text by concatenating with an empty string.
			holder.hisUserCountText.setText(rst.getHisUserCount() + "");
			holder.photoCountText.setText(rst.getPhotoCount() + "");
			holder.postCountText.setText(rst.getPostCount() + "");
			
			if (StringUtil.isEmpty(rst.getNewPostImage())) {
				holder.topicImage.setImageResource(R.drawable.pic_photo);
			} else{
				// The tag is set to the image URL plus the position, and the placeholder is shown
				// before the asynchronous load starts.
				holder.topicImage.setTag(rst.getNewPostImage()+position);
				holder.topicImage.setImageBitmap(null);
				holder.topicImage.setImageResource(R.drawable.pic_photo);
				final ImageView iv = holder.topicImage;
				imageLoader.loadImage(activity, position , rst.getNewPostImage() , ResourceType.IMAGE_POST , SizeType.SMALL , new ImageLoadCallback(this, iv));
			}
		}
		
		//动态和座位
		holder.trafficLayout.setVisibility(View.VISIBLE);
		holder.seatLayout.setVisibility(View.VISIBLE);
		
		// displayMode 3 hides both report rows. Otherwise each report type is looked up
		// separately, and a missing report shows a fixed "no data" text.
		if(displayMode == 3){
			holder.trafficLayout.setVisibility(View.GONE);
			holder.seatLayout.setVisibility(View.GONE);
		}else if(ListUtil.isEmpty(rd)){
			holder.seatText.setText("暂无座位动态");
			holder.trafficText.setText("暂无路况动态");
		}else{
			LineSearchHisStore.refresh(app);
			VehicleDynamic dynamic = findVehicleDynamic(rd, ReportType.SEAT);
			
			//座位
			if(dynamic == null){
				holder.seatText.setText("暂无座位动态");
			}else{
				String value = dynamic.getValue();
				int color = -1;
				// Seat color: an empty value is blue, a value containing "很多空位" or "很少空位" is blue,
				// and anything else is red.
				if(StringUtil.isEmpty(value)){
					color = Color.BLUE;
				}else{
					if(value.indexOf("很多空位") < 0 && value.indexOf("很少空位") < 0){
						color = Color.RED;
					}else{
						color = Color.BLUE;
					}
				}
				// Type 1 marks the seat report and type 2 the traffic report. The type goes into
				// both link spans.
				setDynamicText(holder.seatText, 1, dynamic.getUpdateTime(), dynamic.getUserId(), dynamic.getNickName(),dynamic.getStationSeq(), dynamic.getStationName(), value, color, rd);
			}
			
			//交通
			dynamic = findVehicleDynamic(rd, ReportType.CONDITION);
			if(dynamic == null){
				holder.trafficText.setText("暂无路况动态");
			}else{
				String value = dynamic.getValue();
				int color = -1;
				if(StringUtil.isEmpty(value)){
					color = Color.BLUE;
				}else{
					// Traffic color: blue when the value is empty or contains "畅通", red otherwise.
					if(value.indexOf("畅通") >= 0){
						color = Color.BLUE;
					}else{
						color = Color.RED;
					}
				}
				setDynamicText(holder.trafficText, 2, dynamic.getUpdateTime(), dynamic.getUserId(), dynamic.getNickName(),dynamic.getStationSeq(), dynamic.getStationName(), value, color, rd);
			}
		}
		
		//实时
		int flag = 0;
		// Flag 0 from displayMode 3 always ends in status 9 in either mode branch.
		if(displayMode == 3){
			flag = 0;
		}else{
			flag = getHelper().isOpenRouteRTBus(rd);
		}
		
		// Reference-time branch: status 1 is used only when the info exists and its station seq
		// equals the user's current station seq. Otherwise the row shows status 6, or status 9
		// when flag is not positive.
		if(mode == 1){//参考时间
			if(flag > 0){
				RTBusBaseInfo rtBusBaseInfo = rd.getRtbusStatInfo();
				if(rtBusBaseInfo == null){
					bindStatus(6, null, holder, rd);
				}else{
					int userCurrStationIndex = -1;
					int staSeq = -1;
					
					if(rd.getCurrStation() != null){
						userCurrStationIndex = rd.getCurrStation().getSeq();
					}
					if(rtBusBaseInfo != null){
						staSeq = rtBusBaseInfo.getCurrStationSeq();
					}
					if(rd.getCurrStation() == null || staSeq != userCurrStationIndex){
						bindStatus(6, null, holder, rd);
					}else{
						bindStatus(1, rtBusBaseInfo, holder, rd);
					}
				}
			}else{
				bindStatus(9, null, holder, rd);
			}
		}else{//实时
			if(flag > 0){
				//时间验证
				String endTime = UpCarMapChecker.formatEndTime(rd.getEndTime());
				boolean isTime = DateUtil.isInTimeRange(rd.getStartTime(), endTime);
				if(isTime){
					try {
						if(rd == null){
							bindStatus(6, null, holder, rd);
						}else{
							//是否开通
							int statFlag = getHelper().isOpenRouteRTBus(rd);
							if(statFlag == 0){
								bindStatus(9, null, holder, rd);
							}else{
								// The key combines the route code and direction, for example code
								// 12 and goBackType 1 give "LAST_BUS_INFO_TXT_12_1". It is stored
								// as the detail view's tag and also passed to the load callback.
								String lineInfoHisKey = "LAST_BUS_INFO_TXT_" + rd.getCode()+"_"+rd.getGoBackType();
								holder.loadDetailText.setTag(lineInfoHisKey);
								// Status 2 is shown while the real-time load is in progress.
								bindStatus(2, null, holder, rd);
								
								// Load type is 0 when the user's current station is known;
								// otherwise it is 1 for displayMode 1 or 7 and 2 for any other
								// mode. It is stored on the route before the load starts.
								int type = -1;
								if(rd.getCurrStation() != null){
									type = 0;
								}else{
									if(displayMode == 1 || displayMode == 7){
										type = 1;
									}else{
										type = 2;
									}
								}
								
								rd.setLoadType(type);
								getHelper().loadRTBusStatInfo(rd, 0, new RTBusLoadCallback(this, lineInfoHisKey, holder, rd));
							}
						}
					}catch (Exception e) {
						// Any failure while starting the real-time load is logged, and the row
						// keeps whatever status was last bound.
						Logger.info("RouteSetBusAdapter","",e);
					}
				}else{
					bindStatus(4, null, holder, rd);
				}
			}else{
				bindStatus(9, null, holder, rd);
			}
		}
		
		return convertView;
    }
}
