/*
 * List adapter for routes: each row shows the route name, the destination, a colour bar and the
 * real-time bus status. The constructor and addRouteDetails run assignRouteNameColors, which
 * stamps background ids and plan sequence numbers on each RouteDetail. getView binds a recycled
 * RouteViewHolder through bindRoute. In mode 1 the status comes from bus info already on the
 * route; otherwise RTBusHelp loads it asynchronously, and a reply is applied only if the row's tag
 * still names the same route. routeCount and lastRouteName carry over between getView calls and
 * reset at position 0, so colours depend on the order rows are bound.
 */
package com.bravavex.app.adapter.routesetbus;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusNearbyVehicleActivity;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近车辆的线路列表适配器
 */
@SuppressLint("ResourceAsColor")
public class RouteSetBusAdapter extends BaseAdapter {
	
	private BaseApplication app;
	
	private RouteSetBusNearbyVehicleActivity activity;
	
	/**
	 * A type of 3 turns off real-time status in hasRtBus. When a route has no current station,
	 * types 1 and 7 choose load type 1 and all others choose 2.
	 */
	private int type;
	
	private List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
	
	private RTBusHelp helper;
	
	/**
	 * Read once in the constructor. A value of 0 makes setColorBackground keep its default green.
	 */
	private int colorCount = 0;
	
	/**
	 * 显示模式，默认为0
	 */
	private int mode=0;
	
	private final AsyncBigImageLoader  routeStatProvider;
	
	private final AsyncSmallImageLoader loadCallbackUnused;
	
	private XListView listView;
	
	/**
	 * The current background pair, flipped together by assignRouteNameColors. It is never reset,
	 * so a later pass over the list starts from wherever the previous pass left it.
	 */
	private int routeNameBgId = R.color.moment_dot_place;
	
	private int routeSchemeBgId = R.drawable.set_background_resource_0164;
	
	/**
	 * 路线数目
	 */
	private int routeCount = 0;
	
	/**
	 * 上一次循环的路线名称
	 */
	private String lastRouteName = "";
	
	public RouteSetBusAdapter(RouteSetBusNearbyVehicleActivity activity, int type, List<RouteDetail> list,
			AsyncSmallImageLoader asyncSmallImageLoader, AsyncBigImageLoader asyncBigImageLoader, XListView listView) {
		super();
		this.activity = activity;
		this.app = activity.baseApplication;
		this.type = type;
		this.loadCallbackUnused = asyncSmallImageLoader;  // 这里没有用到
		this.routeStatProvider = asyncBigImageLoader;
		this.listView = listView;
		
		// The caller's list object itself is stored, so stamping, addRouteDetails and
		// replaceRouteDetails all act on that same list.
		this.routeDetails = list;
		if(this.routeDetails == null){
			this.routeDetails = new ArrayList<RouteDetail>();
		}
		
		colorCount = DataCacheUtil.getIntegerList().size();  // 颜色个数
		// Runs before any row is bound, so every route already carries its background ids and
		// sequence number.
		assignRouteNameColors();
	}
	
	
	/**
	 * 设置颜色--每条路线按序号取色
	 * @param position
	 * @param viewHolder
	 */
	private void setColorBackground(int position, RouteViewHolder viewHolder){
		// Opaque green, used when the colour list is empty.
		int defaultColor = 0xFF00BB00;
		int color = defaultColor;
		try {
			if(colorCount > 0){
				// The modulo cycles through the colours. For example, with 5 colours a position of
				// 7 takes index 2.
				color = DataCacheUtil.getIntegerList().get(position%colorCount);
			}
			viewHolder.colorView.setBackgroundColor(color);
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusAdapter", "", e);
		}
	}
	
	/**
	 * 设置路线属性，以及状态样式
	 * @param type
	 * @param busInfo
	 * @param viewHolder
	 * @param routeDetail
	 */
	final void applyBusStatus(int type,RTBusBaseInfo busInfo,RouteViewHolder viewHolder,RouteDetail routeDetail){
		// -100 means no count. Only a positive surplus shows the count layout; every other value
		// falls through to the hint text.
		double surplus = -100d;
		String text = "";
		String detailText = "";
		String busNo = "";
		
		switch (type) {
			case 1: {
				if(busInfo != null){
					// Values of -1, -2, -3 and -4 map to message codes 5, 10, 3 and 4. Zero or any
					// other non-positive value gets only detail message 6.
					surplus = busInfo.getSurplusStationCount();
					if(surplus > 0){
						text = getHelp().getSurplusStationView(busInfo.getSurplusStationCount());
						busNo = busInfo.getBusNo();
						if(StringUtils.isBlank(busNo)){
							busNo = "";
						}
						
						String waitTime = DateUtil.formatHourMinute(busInfo.getWaittime());
						if(!StringUtils.isBlank(waitTime)){
							detailText += waitTime;
						}
					}else if(surplus == -1){
						text = getHelp().getRTBusLoadHintMsg(5);
						detailText = getHelp().getRTBusLoadDetailMsg(5);
					}else if(surplus == -2){
						text = getHelp().getRTBusLoadHintMsg(10);
						boolean arriveEndStation = false;
						LogUtil.logErrorSimple("RouteSetBusAdapter", "################## " + routeDetail.getEndStation() + "   " + routeDetail.getCurrStationName());
						// arriveEndStation is true only when both names are non-empty and equal,
						// meaning the current station is the end station.
						if(!(routeDetail == null || StringUtils.isAnyEmpty(routeDetail.getEndStation(),routeDetail.getCurrStationName())) 
								&& routeDetail.getEndStation().equals(routeDetail.getCurrStationName())){
							arriveEndStation = true;
						}
						detailText = getHelp().getRTBusLoadDetailMsg(10,arriveEndStation);
					}else if(surplus == -3){
						text = getHelp().getRTBusLoadHintMsg(3);
						detailText = getHelp().getRTBusLoadDetailMsg(3);
					}else if(surplus == -4){
						text = getHelp().getRTBusLoadHintMsg(4);
						detailText = getHelp().getRTBusLoadDetailMsg(4);
					}else{
						detailText = getHelp().getRTBusLoadDetailMsg(6);
					}
				}else{
					detailText = getHelp().getRTBusLoadDetailMsg(6);
				}
				
				break;
			}case 3:
			case 4:
			case 5:
			case 9:
			// For these types the message code equals the type. Type 5 also sets surplus to -1,
			// which still leads to the hint branch below.
			case 2:case 6: {
				text = getHelp().getRTBusLoadHintMsg(type);
				detailText = getHelp().getRTBusLoadDetailMsg(type);
				if(type==5){
					surplus = -1;
				}
				break;
			}case 0:{
				detailText = getHelp().getRTBusLoadDetailMsg(6);
				break;
			}default:{
				
				detailText = getHelp().getRTBusLoadDetailMsg(6);
				break;
			}
		}
		
		if(surplus > 0){
			viewHolder.surplusLayout.setVisibility(View.VISIBLE);
			
			viewHolder.hintText.setVisibility(View.GONE);
			viewHolder.surplusCountText.setText(text);
			viewHolder.detailText.setText(detailText);
			if(CollectionUtils.isEmpty(busNo)){
				viewHolder.busNoText.setVisibility(View.GONE);
			}else{
				viewHolder.busNoText.setVisibility(View.VISIBLE);
				viewHolder.busNoText.setText(busNo);
			}
		}else{
			viewHolder.hintText.setVisibility(View.VISIBLE);
			viewHolder.surplusLayout.setVisibility(View.GONE);
			
			// The detail text is parsed as HTML, so markup in the helper's messages is rendered
			// rather than shown raw.
			viewHolder.hintText.setText(Html.fromHtml(detailText));
		}
		
	}
	
	/**
	 * 绑定线路名称
	 * @param nameText
	 * @param detail
	 */
	private void bindRouteName(TextView nameText,RouteDetail detail){
		String routeName = detail.getName();
		if(StringUtils.isBlank(routeName)){
			routeName = "";
			nameText.setText(routeName);
		}else{
			// Counts name changes between consecutively bound rows, so adjacent rows with the same
			// name share a colour. On a fresh pass, names A, A, B give routeCount 1, 1, 2.
			if(!routeName.equals(lastRouteName)){
				routeCount++;
			}
			lastRouteName = routeName;
			// lastRouteName keeps the raw name, while the view shows the trimmed and formatted
			// one.
			routeName = CommonUtil.formatRoadName(routeName.trim());
			nameText.setText(routeName);
		}
		
	}
	
	/**
	 * 绑定终点站
	 * @param viewHolder
	 * @param endStationText
	 * @param detail
	 */
	private void bindEndStation(RouteViewHolder viewHolder, TextView endStationText,RouteDetail detail){
		String endName = detail.getEndStation();
		if(StringUtils.isBlank(endName)){
			endStationText.setText("");
		}else{
			endStationText.setText(" 开往 :"+endName);
		}
	}
	
	/**
	 * 单个item批量绑定监听
	 * @param viewHolder
	 * @param detail
	 * @param position
	 */
	private void bindClickListener(RouteViewHolder viewHolder,final RouteDetail detail,int position){
		// A new listener is set on every bind, so a recycled card opens the route it currently
		// shows, not the route it showed before.
		viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openDetailActivity(detail);
			}
		});
	}
	
	/**
	 * 打开线路详情界面
	 * @param detail
	 */
	private void openDetailActivity(RouteDetail detail){
		try {
			Intent intent = new Intent(activity.getApplicationContext(),RouteSetBusDetailActivity1.class);
			// putExtra with an object compiles only if RouteDetail is Serializable or Parcelable.
			intent.putExtra("fromType", 11);
			intent.putExtra("routeDetail", detail);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusAdapter", "", e);
		}
	}
	
	/**
	 * 分配线路背景，直达或一次换乘的线路交替切换两种背景
	 */
	private void assignRouteNameColors(){
		TransferCount.NONSTOP.getCode();
		int i = 0;
		for (RouteDetail rd : routeDetails) {
			// Only direct or one-transfer routes flip the pair and advance the sequence; other
			// routes inherit the pair and number of the row before them. On a first pass, flags
			// direct, two-transfer, direct give sequences 1, 1, 2 with backgrounds brass, brass,
			// moment_dot_place.
			if (rd.getTransferFlag() == TransferCount.NONSTOP.getCode()
					|| rd.getTransferFlag() == TransferCount.TRAN_ONE.getCode()) {
				i++;
				if(routeNameBgId == R.color.moment_dot_place){
					routeNameBgId = R.color.brass;
					routeSchemeBgId = R.drawable.route_scheme_bg_id_0165;
				}else{
					routeNameBgId = R.color.moment_dot_place;
					routeSchemeBgId = R.drawable.set_background_resource_0164;
				}
			}
			rd.setRouteNameBGId(routeNameBgId);
			rd.setRouteSchemeBGId(routeSchemeBgId);
			rd.setTravelPlanSeq(i);
		}
	}
	
	/**
	 * 绑定线路
	 * @param viewHolder
	 * @param routeDetail
	 * @param position
	 */
	private void bindRoute(RouteViewHolder viewHolder,RouteDetail routeDetail,int position){
		RouteStat stat = routeDetail.getRouteStat();
		List<?> userList = (stat == null ? null: stat.getOnlineUsers()); // 线路乘客相关数据
		if(userList == null){
			userList = new ArrayList<Object>();
		}
		// Binding the first row restarts the colour count, so a pass from the top counts from
		// zero.
		if(position == 0){
			this.routeCount = 0;
		}
		
		bindRouteName(viewHolder.routeNameText, routeDetail); // 设置路线名称
		bindEndStation(viewHolder, viewHolder.endStationText, routeDetail); //设置终点站名称
		
		updateRouteStatus(viewHolder, routeDetail, position); // 更新路线状态信息
		
		// The colour index is routeCount, not the position, so consecutive rows with the same name
		// get the same colour.
		setColorBackground(routeCount, viewHolder); //设置颜色
	}
	
	
	private boolean hasRtBus(RouteDetail routeDetail){
		// Type 3 never shows real-time data. Otherwise the helper must return a positive value for
		// this route.
		return (type!=3 && getHelp().isOpenRouteRTBus(routeDetail) > 0);
	}
	
	/**
	 * 获取实时公交帮助类
	 * @return
	 */
	private RTBusHelp getHelp(){
		if(helper == null){
			helper = new RTBusHelp(activity,app);
		}
		return helper;
	}
	
	/**
	 * 更新路线状态信息
	 * @param viewHolder
	 * @param routeDetail
	 * @param position
	 */
	private void updateRouteStatus(RouteViewHolder viewHolder,RouteDetail routeDetail,int position){
		boolean openRTBus = hasRtBus(routeDetail);
		// Mode 1 uses only bus info already stored on the route, and applies it only when its
		// station sequence matches the route's current station. Other modes load live data during
		// service hours.
		if(mode==1){
			if(!openRTBus){
				applyBusStatus(9, null, viewHolder, routeDetail);
			}else{
				RTBusBaseInfo busInfo = routeDetail.getRtbusStatInfo();
				if(busInfo == null){
					applyBusStatus(6, null, viewHolder, routeDetail);
				}else{
					if(routeDetail.getCurrStation() != null && busInfo.getCurrStationSeq() == routeDetail.getCurrStation().getSeq()){
						applyBusStatus(1, busInfo, viewHolder, routeDetail);
					}else{
						applyBusStatus(6, null, viewHolder, routeDetail);
					}
				}
			}
		}else{
			if(openRTBus){
				// A live load happens only between the route's start time and a cutoff that
				// BusUtil derives from its end time. Outside that window, status 4 is shown.
				String lastTime = BusUtil.getStopLoadStartTime(routeDetail.getEndTime());
				if(DateUtil.isInTimeRange(routeDetail.getStartTime(), lastTime)){
					loadRtBusInfo(viewHolder,routeDetail,position);
				}else{
					applyBusStatus(4, null, viewHolder, routeDetail);
				}
			}else{
				applyBusStatus(9, null, viewHolder, routeDetail);
			}
		}
	}
	
	/**
	 * 加载实时公交信息
	 * @param viewHolder
	 * @param routeDetail
	 */
	private void loadRtBusInfo(final RouteViewHolder viewHolder,final RouteDetail routeDetail,final int position){
		try {
			if(routeDetail == null){
				applyBusStatus(6, null, viewHolder, routeDetail);
				return;
			}
			
			if(getHelp().isOpenRouteRTBus(routeDetail)==0){
				applyBusStatus(9, null, viewHolder, routeDetail);
			}else{
				// The tag is built from the route code and direction and set on the row before the
				// request. The listener rebuilds it from the reply and drops the reply if the
				// recycled row now carries another route's tag.
				final String tag = "LAST_BUS_INFO_TXT_"+routeDetail.getCode()+"_"+routeDetail.getGoBackType();
				viewHolder.surplusLayout.setTag(tag);
				// Status 2 is shown while the request is pending.
				applyBusStatus(2, null, viewHolder, routeDetail);
				final ResultListener listener = new ResultListener() {
					@Override
					public void onResult(int typeTag, int resultCode, Object obj) {
						handleBusInfo(typeTag, resultCode, (RTBusBaseInfo)obj);
					}
					
					private void handleBusInfo(int type,int resultCode,RTBusBaseInfo busInfo){
						try {
							// A null reply throws here, and the catch below logs it, so the row
							// stays on status 2.
							String txtTagNew = "LAST_BUS_INFO_TXT_" + busInfo.getLineCode() + "_" + busInfo.getGoBackType();  // 根据返回信息重新生产标记
							if(!txtTagNew.equals(viewHolder.surplusLayout.getTag())){
								LogUtil.logErrorSimple("RouteSetBusAdapter", "=======> "+txtTagNew+"    "+viewHolder.surplusLayout.getTag()+"   false"); 
								return ;
							}
							// A resultCode of 0 applies the returned info as status 1. Any other
							// code shows status 6.
							if(resultCode==0){
								// 用新的公交信息更新路线状态
								applyBusStatus(1, busInfo, viewHolder, routeDetail);
							}else{
								
								applyBusStatus(6, null, viewHolder, routeDetail);
							}
						} catch (Exception e) {
							LogUtil.logError("RouteSetBusAdapter", "", e);
						}
					}
				};
				int busLoadType = 0;
				// With no current station, types 1 and 7 choose load type 1 and any other type
				// chooses 2. With a current station the load type stays 0.
				if(routeDetail.getCurrStation()==null){
					busLoadType = (type==1 || type==7) ? 1 : 2;
				}
				
				routeDetail.setLoadType(busLoadType);
				// The load type is written onto the route before it is handed to the helper.
				getHelp().loadRTBusStatInfo(routeDetail, 0, listener);
			}
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusAdapter", "", e);
		}
		
	}
	
	
	/*********************************************************************************************
	 * 基础方法 
	 *********************************************************************************************
	 */
	public List<RouteDetail> getRouteDetails() {
		// Returns null, not an empty list, when there are no routes. Otherwise it returns a new
		// list holding the same RouteDetail objects.
		if(CollectionUtils.isEmpty(routeDetails)){
			return null;
		}
		List<RouteDetail> list = new ArrayList<RouteDetail>();
		list.addAll(routeDetails);
		return list;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void addRouteDetails(List<RouteDetail> list) {
		if(!CollectionUtils.isEmpty(list)){
			if(routeDetails == null){
				routeDetails = new ArrayList<RouteDetail>();
			}
			routeDetails.addAll(list);
			// Re-stamps the whole list, continuing from the background pair the previous pass
			// ended on.
			assignRouteNameColors();
		}
	}
	
	/*
	 * 应用路线状态
	 * 
	 */
	public void applyRouteStats(List<RouteStat> routeStats){
		// Each stat is attached to every route with the same code and direction. A later stat for
		// the same key overwrites an earlier one.
		if(!CollectionUtils.isEmpty(routeStats) && !CollectionUtils.isEmpty(routeDetails)){
			for (RouteStat stat : routeStats) {
				if(stat == null){
					continue;
				}
				for (RouteDetail detail : routeDetails) {
					if(detail.getCode().equals(stat.getRouteCode()) && detail.getGoBackType() == stat.getGoBackType()){
						detail.setRouteStat(stat);
					}
				}
			}
		}
	}
	
	public void applyVehicleDynamics(List<VehicleDynamic> list){
		if(!CollectionUtils.isEmpty(list,routeDetails)){
			for (VehicleDynamic dyn : list) {
				for (RouteDetail detail : routeDetails) {
					// Each dynamic goes only to the first matching route, because of the break.
					// That route's list is created the first time it is needed.
					if(detail.getCode().equals(dyn.getRouteCode()) && detail.getGoBackType() == dyn.getGoBackType()){
						if(detail.getVehicleDynamics() == null){
							detail.setVehicleDynamics(new ArrayList<VehicleDynamic>());
						}
						detail.getVehicleDynamics().add(dyn);
						break;
					}
				}
			}
		}
	}

	public void replaceRouteDetails(List<RouteDetail> routeDetails) {
		// The old list is cleared in place, so a list the caller passed earlier is emptied too. A
		// null or empty argument leaves the adapter with no rows, and colours are not reassigned
		// here.
		if(this.routeDetails != null){
			this.routeDetails.clear();
		}
		if(!CollectionUtils.isEmpty(routeDetails)){
			this.routeDetails = routeDetails;
		}
	}
	
	@Override
	public int getCount() {
		return routeDetails.size();
	}
	
	@Override
	public Object getItem(int position) {
		// This always returns null, so the route for a row is reached only through
		// getRouteDetails.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		RouteViewHolder viewHolder = null;
		try {
			if(convertView == null){
				convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.route_bus_nearby_item, null);
				viewHolder = new RouteViewHolder(this);
				viewHolder.cardLayout = (LinearLayout)convertView.findViewById(R.id.item_card_routes);
				viewHolder.routeNameText = (TextView)convertView.findViewById(R.id.route_name);
				viewHolder.endStationText = (TextView)convertView.findViewById(R.id.end_station);
				viewHolder.surplusLayout = (RelativeLayout)convertView.findViewById(R.id.item_surplus_layout);
				viewHolder.surplusCountText = (TextView)convertView.findViewById(R.id.item_surplus_text);
				viewHolder.detailText = (TextView)convertView.findViewById(R.id.item_surplus_bus_info);
				viewHolder.hintText = (TextView)convertView.findViewById(R.id.item_surplus_bus_hint);
				viewHolder.busNoText = (TextView)convertView.findViewById(R.id.item_surplus_bus_no);
				viewHolder.colorView = convertView.findViewById(R.id.route_color_view);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (RouteViewHolder) convertView.getTag();
			}
			
			// Any failure while binding is caught below and logged, and the view is returned as
			// far as it was bound.
			RouteDetail detail = routeDetails.get(position);
			bindClickListener(viewHolder, detail, position);
			
			bindRoute(viewHolder, detail, position);
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusAdapter", "", e);
		}
		return convertView;
	}
}
