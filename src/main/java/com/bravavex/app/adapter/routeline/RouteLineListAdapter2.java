/*
 * Backs a list of bus routes in which each row shows the route name, the end station, a colour bar
 * and a real-time bus status. getView inflates or reuses a row and sets text sizes, then bindItem
 * fills the row and bindClicks wires the row and its side button. loadRTBus gets the real-time
 * status from one of three sources, in this order: an in-memory cache keyed by route code plus
 * direction, the route's stored status when mode is 1, or an asynchronous server query whose
 * callback draws the row. bindRTBusInfo alone turns a state code and bus info into the shown text,
 * and it also fills the cache whenever it receives bus info. The row tag set before a server query
 * lets late results for recycled rows be dropped.
 */
package com.bravavex.app.adapter.routeline;

import android.app.Activity;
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
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.routeset.bus.AbstractRouteSetBusHelp3;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路列表适配器
 */
public class RouteLineListAdapter2 extends BaseAdapter {
	
	private final String logTag = "RouteLineListAdapter";
	
	/**
	 * Backing list for getCount and getView, refilled by setRouteDetails and appended to by
	 * addRouteDetails; getRouteDetails hands out a copy.
	 */
	private List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
	
	/**
	 * Last real-time result per route, keyed by buildKey. loadRTBus checks it first so a rebound
	 * row shows it without a new query, and only clearCache empties it.
	 */
	private final Map<String,RTBusBaseInfo> rtBusInfoCache = new HashMap<String,RTBusBaseInfo>();
	
	/**
	 * activity and routeSetHelp are package-visible so the click listeners can start activities
	 * and forward dialog clicks.
	 */
	Activity activity;
	AbstractRouteSetBusHelp3 routeSetHelp;
	/**
	 * A mode of 1 makes loadRTBus use the route's stored status instead of the server, and a
	 * routeType of 3 makes isRTBusOpen return false. colorCount is the size of the shared colour
	 * list.
	 */
	private int mode = 0, routeType = 0,colorCount=0;
	private RTBusHelp rtBusHelp;
	private BaseApplication application;
	public RouteLineListAdapter2(Activity context,BaseApplication application,AbstractRouteSetBusHelp3 routeSetHelp,XListView listView,AsyncSmallImageLoader newsImageLoader,AsyncBigImageLoader picktureImageLoader) {
		this.activity = context;
		this.application=application;
		// The colour count is read only once, here; applyItemColor uses it to wrap positions, and
		// a count of zero keeps the default green.
		colorCount = DataCacheUtil.getIntegerList().size();
		this.routeSetHelp = routeSetHelp;
	}
	
	/**
	 * 应用item颜色
	 */
	private void applyItemColor(int position,RouteLineViewHolder holder){
		try{
			int itemcolor = 0xff00BB00;
			if(colorCount > 0){
				// Colours cycle by position: with 5 colours, position 7 takes index 7 % 5 = 2.
				itemcolor = DataCacheUtil.getIntegerList().get(position%colorCount);
			}
			holder.colorBar.setBackgroundColor(itemcolor);
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}
	
	/**
	 * 绑定实时公交信息
	 * @param state 1:正常, 2:加载中, 4:已过运营时间, 6:查询失败, 9:暂未开通车辆位置查询
	 * @param rtBus
	 */
	final void bindRTBusInfo(int state,RTBusBaseInfo rtBus,RouteLineViewHolder holder,RouteDetail item){	
		// Caching happens here, so every render with bus info, whether it comes from a server
		// result or from stored status, is reused by later loadRTBus calls for the same route.
		// Null bus info is never cached.
		if(item != null && rtBus != null){
			String key = buildKey(item);
			rtBusInfoCache.put(key, rtBus);
		}
		// -100 matches none of the special counts, so it keeps the HTML layout unless a positive
		// count replaces it.
		double surplusStationCount = -100;
		String hintMsg = "", detailMsg = "", busNo = "";
		// Format pattern used only for the arrived message, with the sentence as its argument.
		String st = this.activity.getString(R.string.route_line_bus_distance_time_tip_0);
		if(rtBus!=null){
			LogUtil.logDebug(logTag, "type:"+state+"     CurrStationSeq:"+rtBus.getCurrStationSeq()+"      stationSeq:"+rtBus.getStationSeq());
		}else{
			LogUtil.logDebug(logTag, "type:"+state+"     rtBus=null");
		}
		
		
		//正常
		if(state==1){
			// In state 1 the remaining station count picks the case: positive means the bus is
			// counting down, -1 means no position reports, -2 means arrived, -3 means no vehicle
			// yet, -4 means outside operating hours, and any other value means failure.
			if(rtBus!=null ){
				surplusStationCount = rtBus.getSurplusStationCount();
				if(surplusStationCount>0){//报位 正常
					hintMsg = getRtBusHelp().getSurplusStationView(rtBus.getSurplusStationCount());
					busNo = rtBus.getBusNo();
					if(StringUtils.isBlank(busNo)){
						busNo = "";
					}
					
					String waittime = DateUtil.formatDurationPrime(rtBus.getWaittime());
					String distance = DateUtil.formatDistanceShort(rtBus.getDistance());
					// The detail text joins wait time and distance with " | " and skips blanks;
					// for example, both present gives " | wait | distance", and only distance
					// gives " | distance".
					if(!StringUtils.isBlank(waittime)){
						detailMsg = " | "+waittime;
						if(!StringUtils.isBlank(distance)){
							detailMsg += " | "+distance;
						}
					}else{
						if(!StringUtils.isBlank(distance)){
							detailMsg = " | "+distance;
						}
					}
					
				}else if(surplusStationCount == -1){// 不报点
					// The server's title and content take priority, and the helper's message 5 is
					// used when either one is empty.
					if(!StringUtils.isAnyEmpty(new String[]{rtBus.getNextTitle(),rtBus.getNextContent()})){
						hintMsg = rtBus.getNextTitle();
						detailMsg = rtBus.getNextContent();
					}else{
						hintMsg = getRtBusHelp().getRTBusLoadHintMsg(5);
						detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(5);						
					}
				}else if(surplusStationCount == -2){// 到站
					hintMsg = getRtBusHelp().getRTBusLoadHintMsg(10);
					boolean atEnd = false;
					LogUtil.logDebug(logTag, "################## "+item.getEndStation()+"   "+item.getCurrStationName());
					// The arrived-at-terminus text is chosen only when both names are non-empty
					// and equal.
					if(item!=null && !StringUtils.isAnyEmpty(new String[]{item.getEndStation(),item.getCurrStationName()})
						&& item.getEndStation().equals(item.getCurrStationName())){
						atEnd = true;
					}
					getRtBusHelp().getRTBusLoadDetailMsg(10, atEnd);
					if(atEnd){
						detailMsg = "车辆已到站";
					}else{
						detailMsg = MessageFormat.format(st, "车已到站,请抓紧时间上车");
					}
					
				}else if(surplusStationCount == -3){// 暂无车辆信息
					if(!StringUtils.isAnyEmpty(new String[]{rtBus.getNextTitle(),rtBus.getNextContent()})){
						hintMsg = rtBus.getNextTitle();
						detailMsg = rtBus.getNextContent();
					}else if(rtBus.getCurrStationSeq()>0 && rtBus.getCurrStationSeq()<=2){// 即将发车
						hintMsg = getRtBusHelp().getRTBusLoadHintMsg(11);
						detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(11);
					}else{
						hintMsg = getRtBusHelp().getRTBusLoadHintMsg(3);
						detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(3);
					}
					
				}else if(surplusStationCount == -4){// 已过运营时间
					hintMsg = getRtBusHelp().getRTBusLoadHintMsg(4);
					detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(4);
				}else {// 查询失败
					detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(6);
				}
			}else{
				if(rtBus!=null && rtBus.getCurrStationSeq()<=2 && rtBus.getCurrStationSeq() != 0){// 即将发车
					detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(11);
				}else{// 查询失败
					detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(6);
				}
			}
		}else if(state==2 ||state==3 ||state==4 ||state==5 ||state==6 ||state==9){
			hintMsg = getRtBusHelp().getRTBusLoadHintMsg(state);
			if(state == 9){
				detailMsg = "暂未开通车辆位置查询";
			}else{
				detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(state);
			}
			if(state == 5){
				surplusStationCount = -1;
			}
		}else if(state==0){// 正常查询提示
			detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(6);
		}else{// 查询失败
			detailMsg = getRtBusHelp().getRTBusLoadDetailMsg(6);
		}
		
		//设置布局
		
		// 路段信息
		if(surplusStationCount > 0){
			holder.rtBusLayout.setVisibility(View.VISIBLE);
			holder.htmlView.setVisibility(View.GONE);
			
			holder.hintView.setText(hintMsg);
			holder.detailView.setText(detailMsg);
			
			if(CollectionUtils.isAnyEmpty(new Object[]{busNo})){
				holder.busNoView.setVisibility(View.GONE);
			}else{
				holder.busNoView.setVisibility(View.VISIBLE);
				holder.busNoView.setText(busNo);
			}
		}else{
			holder.htmlView.setVisibility(View.VISIBLE);
			holder.rtBusLayout.setVisibility(View.GONE);
			
			holder.htmlView.setText(Html.fromHtml(detailMsg));
		}
	}
	
	/**
	 * 设置线路名称
	 * @param textView
	 * @param item
	 */
	private void setRouteName(TextView textView,RouteDetail item){
		String name = item.getName();
		// Blank names clear the view so a recycled row does not keep the previous route's name.
		if(StringUtils.isBlank(name)){
			textView.setText("");
		}else{
			//路号
			name = CommonUtil.formatRoadName(name.trim());
			textView.setText(name);	
		}
	}
	
	/**
	 * 应用主题样式
	 * @param holder
	 */
	private void applyTheme(RouteLineViewHolder holder){
		if(holder!=null){
			// A text show type of 1 selects the alternate "1" dimension set for all seven text
			// views, and any other value uses the default set. Because this runs on every getView,
			// a changed setting also reaches reused rows.
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.my_txt_length1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endView, R.dimen.route_txt_length1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintView, R.dimen.rt_bus_hint_txt_length1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusView, R.dimen.rt_bus_status_txt_length1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailView, R.dimen.rt_bus_status_txt_length1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.busNoView, R.dimen.rt_bus_no_txt_length1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.htmlView, R.dimen.rt_bus_html_txt_length1);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.my_txt_length);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endView, R.dimen.route_txt_length);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintView, R.dimen.rt_bus_hint_txt_length);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusView, R.dimen.rt_bus_status_txt_length);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailView, R.dimen.rt_bus_status_txt_length);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.busNoView, R.dimen.rt_bus_no_txt_length);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.htmlView, R.dimen.rt_bus_html_txt_length);
			}
		}
	}

	/**
	 * 设置终点站
	 * @param holder
	 * @param textView
	 * @param item
	 */
	private void setEndStation(RouteLineViewHolder holder,TextView textView,RouteDetail item){
		String endStation = item.getEndStation();
		// Blank end stations clear the view so a recycled row does not keep old text.
		if(StringUtils.isBlank(endStation)){
			textView.setText("");
		}else{
			textView.setText("开往:"+endStation);	
		}
	}
	
	/**
	 * 绑定点击
	 * @param holder
	 */
	private void bindClicks(RouteLineViewHolder holder,RouteDetail item,int position){
		//列表项按钮
		holder.rootLayout.setOnClickListener(new RouteDetailClickListener2(this,item));
		//弹出框点击按钮
		holder.imageLayout.setVisibility(View.VISIBLE);
		// A new listener is made on each bind so it captures the current item and position,
		// replacing the listener from the row's earlier use.
		holder.imageLayout.setOnClickListener(new DialogClickListener(this,item,position));
	}

	/**
	 * 是否开通实时公交
	 * @return
	 */
	private boolean isRTBusOpen(RouteDetail item){
		// Real-time status is on only when routeType is not 3 and the helper reports a status
		// above 0.
		return routeType!=3&&getRtBusHelp().isOpenRouteRTBus(item)>0?true:false;
	}
	
	/**
	 * 生成线路key
	 * @param item
	 * @return
	 */
	private String buildKey(RouteDetail item){
		// The key is the route code text followed directly by the direction; for example, code 12
		// with direction 1 gives "121". A null item or code gives the empty string.
		return item!=null&&item.getCode()!=null?item.getCode().toString()+item.getGoBackType():"";
	}
	
	/**
	 * 绑定信息
	 * @param holder
	 * @param item
	 * @param position
	 */
	private void bindItem(RouteLineViewHolder holder,RouteDetail item,int position){
		// 线路名称
		setRouteName(holder.nameView, item);
		
		// 终点站
		setEndStation(holder, holder.endView, item);
		
		// 实时公交信息
		loadRTBus(holder, item, position);
		// 电子线路颜色条
		applyItemColor(position, holder);
	}
	
	/**
	 * 实时公交帮助
	 * @return
	 */
	private RTBusHelp getRtBusHelp(){
		// Created on first use and then reused for the adapter's lifetime.
		if(this.rtBusHelp==null){
			this.rtBusHelp=new RTBusHelp(this.activity,this.application);
		}
		return this.rtBusHelp;
	}
	
	/**
	 * 查询实时公交信息
	 * @param holder
	 * @param item
	 * @param position
	 */
	private void loadRTBus(RouteLineViewHolder holder,RouteDetail item,int position){
		//清除标记
		holder.rtBusLayout.setTag("");
		// Clearing the tag just above makes any pending callback for the row's earlier route fail
		// its tag check; only loadRTBusFromServer sets a new tag.
		String key = buildKey(item);
		LogUtil.logDebug(logTag, "====================    key =  "+key + "            position = "+position);
		//从缓存中获取
		if(rtBusInfoCache.get(key)!=null){
			bindRTBusInfo(1, rtBusInfoCache.get(key), holder,item);
		}else{
			//判断是否开通实时公交
			boolean isRTBusOpen = isRTBusOpen(item);
			item.setRefreshCurrStation(false);
			if(mode==1){
				if(isRTBusOpen){
					//判断缓存报站
					RTBusBaseInfo rtbusStatInfo = item.getRtbusStatInfo();
					if(rtbusStatInfo!=null){
						// The stored status is shown only if its station sequence matches the
						// route's current station; a mismatch shows the failure state 6.
						if(item.getCurrStation()!=null&&rtbusStatInfo.getCurrStationSeq()==item.getCurrStation().getSeq()){
							bindRTBusInfo(1, rtbusStatInfo, holder,item);
						}else{
							bindRTBusInfo(6, null, holder,item);
						}
					}else{
						bindRTBusInfo(6, null, holder,item);
					}
				}else{
					//暂未开通实时公交
					bindRTBusInfo(9, null, holder,item);
				}
			}else{
				if(isRTBusOpen){
					//判断运营时间，运营时间内，从服务器加载
					String endTime = BusUtil.getStopLoadStartTime(item.getEndTime());
					// The server is queried only inside the route's operating window, whose end is
					// adjusted by BusUtil.getStopLoadStartTime; outside it, state 4 is shown.
					if(DateUtil.isInTimeRange(item.getStartTime(), endTime)){
						//加载公交临时报站
						loadRTBusFromServer(holder, item,position);
					}else{
						//加入超出运营时间提示
						bindRTBusInfo(4, null, holder,item);
					}
				}else{
					//暂未开通实时公交
					bindRTBusInfo(9, null, holder,item);
				}
			}
		}	
	}
	
	/**
	 * 从服务端加载实时公交
	 * @param item
	 */
	private void loadRTBusFromServer(RouteLineViewHolder holder,RouteDetail item,int position){
		try{
			if(item==null){
				bindRTBusInfo(6, null, holder,item);
				return;
			}	
			int rtStatus = getRtBusHelp().isOpenRouteRTBus(item);
			// A helper status of 0 shows state 9 and starts no query.
			if(rtStatus==0){//未开通报站
				bindRTBusInfo(9, null, holder,item);
			}else{					
			
				// Built from the same prefix, code and direction as in RTBusQueryCallback, so the
				// callback can tell that the row still shows this route.
				String new_tag = "LAST_BUS_INFO_TXT_"+item.getCode()+"_"+item.getGoBackType();
				holder.rtBusLayout.setTag(new_tag);
				//正在加载
				bindRTBusInfo(2, null, holder,item);
				// The loading state 2 is drawn just before the asynchronous query starts, so the
				// row shows progress until the callback draws a result.
				item.setLoadType(1);
				getRtBusHelp().loadRTBusStatInfo(item, 1, new RTBusQueryCallback(this,holder,item));	
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}
	
	public List<RouteDetail> getRouteDetails() {
		// Returns null for an empty list; otherwise it returns a copy, so callers cannot change
		// the adapter's list.
		if(CollectionUtils.isEmpty(this.routeDetails)){
			return null;
		}else{
			List<RouteDetail> tempStationDetails = new ArrayList<RouteDetail>();
			tempStationDetails.addAll(this.routeDetails);
			return tempStationDetails;
		}
	}

	/**
	 * 设置状态
	 * @param mode 1:使用缓存报站
	 */
	public void setMode(int mode){
		this.mode=mode;
	}
	
	/**
	 * 追加线路列表
	 * @param routeDetails
	 */
	public void addRouteDetails(List<RouteDetail> routeDetails) {
		if(!CollectionUtils.isEmpty(routeDetails)){
			if(this.routeDetails==null){
				this.routeDetails=new ArrayList<RouteDetail>();
			}
			this.routeDetails.addAll(routeDetails);
		}
	}
	
	/**
	 * 获取指定位置的线路
	 * @param postion
	 * @return
	 */
	public RouteDetail getRouteDetail(int postion){
		// Positions outside 0 to size-1 give null instead of throwing.
		return postion>=0&&postion<=routeDetails.size()-1?routeDetails.get(postion):null;
	}
	
	public void clearCache(){		
		// After clearing, the next bind of each row looks up its real-time status again.
		if(this.rtBusInfoCache!=null){
			this.rtBusInfoCache.clear();
		}
	}

	public void setRouteDetails(List<RouteDetail> routeDetails) {
		// The list is cleared and refilled in place, and a null or empty argument leaves it empty.
		if(this.routeDetails!=null){
			this.routeDetails.clear();
		}
		if(!CollectionUtils.isEmpty(routeDetails)){
			if(this.routeDetails==null){
				this.routeDetails=new ArrayList<RouteDetail>();
			}
			this.routeDetails.addAll(routeDetails);
		}
	}
	
	@Override
	public int getCount() {
		return routeDetails.size();
	}

	@Override
	public Object getItem(int index) {
		return getRouteDetail(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		RouteLineViewHolder holder = null;
		try{
				
			// Rows are inflated once and then reused, and the holder stored in the view's tag
			// carries the looked-up child views into later calls.
			if(view == null) {// 如果没有缓存的View，则新创建一个
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeset_bus_nav_list_item1, null);
				holder = new RouteLineViewHolder(this);
				holder.rootLayout= (LinearLayout) view.findViewById(R.id.navbus_root_layout);
				//线路名称
				holder.nameView = (TextView) view.findViewById(R.id.route_name_text);
				//终点站
				holder.endView = (TextView) view.findViewById(R.id.route_end_text);
				//实时公交信息
				holder.rtBusLayout = (RelativeLayout) view.findViewById(R.id.rt_bus_info_layout);
				holder.imageLayout = (RelativeLayout) view.findViewById(R.id.img_layout);
				holder.statusView = (TextView) view.findViewById(R.id.rt_bus_info_txt);			
				holder.hintView = (TextView) view.findViewById(R.id.rt_bus_hint_txt);
				holder.detailView = (TextView) view.findViewById(R.id.rt_bus_detail_txt);
				holder.htmlView = (TextView) view.findViewById(R.id.rt_bus_html_txt);
				holder.busNoView = (TextView) view.findViewById(R.id.rt_bus_no_txt);
				//颜色条
				holder.colorBar=view.findViewById(R.id.item_type);
				view.setTag(holder);
			} else {
				// 已封装了ViewHolder的holder对象
				holder = (RouteLineViewHolder) view.getTag();
			}
			//应用主题样式
			applyTheme(holder);
			
			RouteDetail item = routeDetails.get(position);
			
			bindItem(holder, item, position);
			//绑定点击事件
			bindClicks(holder,item,position);
		}catch(Exception e){
			// Errors are logged, not thrown, so the view is still returned, possibly only partly
			// bound.
			LogUtil.logError(logTag, "", e);
		}
		return view;
	}
	
}
