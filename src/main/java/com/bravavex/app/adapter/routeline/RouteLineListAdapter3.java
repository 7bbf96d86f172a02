/*
 * Backs a list of bus routes in which each row shows the route name, its end station, a color bar
 * and a real-time bus status line. getView reuses one RouteLineViewHolder2 per row and calls
 * bindRow, which fills the text and then picks a status through bindRTBusStatus. The status comes
 * from rtbusInfoCache when an entry exists, from the route's own stat info in display mode 1, or
 * else from an asynchronous request whose answer LastBusInfoCallback posts back through
 * bindBusInfo. The holder's hintLayout tag ties a pending request to its row, and bindBusInfo
 * caches every non-null result, so a later rebind of that route does not request again.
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
import com.bravavex.app.ui.routeset.bus.AbstractRouteSetMainNearStationBusHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteLineListAdapter3 extends BaseAdapter {
	
	private final String logTag = "RouteLineListAdapter";
	
    Activity activity;
    private BaseApplication application;
    private RTBusHelp rtbusHelp;
    AbstractRouteSetMainNearStationBusHelp busHelp;
    private List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
    /**
     * Holds the latest real-time info per route, keyed by buildKey. bindBusInfo fills it,
     * bindRTBusStatus checks it first, and only clearCache empties it.
     */
    private final Map<String, RTBusBaseInfo> rtbusInfoCache = new HashMap<String, RTBusBaseInfo>();
    /**
     * Set through setDisplayMode; a value of 1 makes rows use each route's own stat info instead
     * of sending a request.
     */
    private int displayMode = 0;
    /**
     * When this is 3, hasOpenRTBus reports no real-time service without asking RTBusHelp.
     */
    private int routeType = 0;
    
    /**
     * Size of the cached color list, read once in the constructor; a value of 0 makes
     * applyLineColor keep its fallback color.
     */
    private int colorCount = 0;
    
    public RouteLineListAdapter3(Activity activity, BaseApplication application, 
    		AbstractRouteSetMainNearStationBusHelp _busHelp, XListView xListView,
    		AsyncSmallImageLoader asyncSmallImageLoader,AsyncBigImageLoader asyncBigImageLoader) {
    	this.activity = activity;
    	this.application = application;
    	colorCount = DataCacheUtil.getIntegerList().size();
    	busHelp = _busHelp;
    }
    
    /**
     * Picks a bar color by cycling through the cached integer list: with 5 colors, position 7 uses
     * index 2. Any failure is logged, and the bar keeps the color it had before.
     */
    private void applyLineColor(int position, RouteLineViewHolder2 holder) {
    	try {
    		// Fallback color used when the color list is empty.
    		int color = -16729344;
            if(colorCount > 0) {
            	color = DataCacheUtil.getIntegerList().get(position % colorCount);
            }
        	
            holder.colorBar.setBackgroundColor(color);
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		}
    }
    
    /**
     * 替换线路列表
     */
    public void setRouteDetails(List<RouteDetail> list) {
    	
    	if(routeDetails != null) {
    		routeDetails.clear();
    	}
    	
    	// A null or empty list leaves the adapter empty. Neither this method nor addRouteDetails
    	// calls notifyDataSetChanged, so the caller must refresh the view.
    	if(!CollectionUtils.isEmpty(list)) {
    		
    		if(routeDetails == null) {
    			routeDetails = new ArrayList<RouteDetail>();
    		}

    		// The elements are copied into the adapter's own list, so later structural changes to
    		// the caller's list do not show up here.
    		routeDetails.addAll(list);
    	}
    }
    
    /**
     * 追加线路列表
     */
    public void addRouteDetails(List<RouteDetail> list) {
    	
    	if(!CollectionUtils.isEmpty(list)) {
    		
    		if(routeDetails == null) {
    			routeDetails = new ArrayList<RouteDetail>();
    		}
    		
    		routeDetails.addAll(list);
    	}
    }
    
    /**
     * 绑定线路名称
     */
    private void bindRouteName(TextView nameText, RouteDetail routeDetail){
    	// A blank name clears the view, because a recycled row would otherwise keep the previous
    	// route's name; any other name is trimmed and passed through CommonUtil.formatRoadName.
    	String nameStr = routeDetail.getName();
    	if(StringUtils.isBlank(nameStr)){
    		nameText.setText("");
    	}else{
    		nameStr = nameStr.trim();
    		nameText.setText(CommonUtil.formatRoadName(nameStr));
    	} 
    }
    
    /**
     * 绑定线路末站信息
     */
    private void bindEndStation(RouteLineViewHolder2 holder, TextView endStationView, RouteDetail routeDetail){
    	// Same blank handling as the name; a non-blank end station gets the 开往: prefix.
    	String endStation = routeDetail.getEndStation();
    	
    	if(StringUtils.isBlank(endStation)){
    		endStationView.setText("");
    	}else{
    		endStation = "开往:" + endStation;
    		endStationView.setText(endStation);
    	} 
    }
    
    
    /**
     * 绑定点击事件
     */
    private void bindClickListeners(RouteLineViewHolder2 holder, final RouteDetail routeDetail, int position){
    	// New listeners are created on every bind and capture this row's route and position, so a
    	// recycled view never acts on the row it showed before.
    	holder.container.setOnClickListener(new RouteDetailClickListener3(this, routeDetail));
    	holder.detailLayout.setVisibility(View.VISIBLE);
    	holder.detailLayout.setOnClickListener(new BusDialogClickListener(this, routeDetail, position));
    }
	
	/**
     * 按状态显示实时车辆信息
     */
    final void bindBusInfo(int stateType, RTBusBaseInfo rtbusInfo, RouteLineViewHolder2 holder, RouteDetail routeDetail) {
    	// Any non-null result is cached under the route key, including the stat info bound in
    	// display mode 1, so the next bind of this route goes straight to state 1.
    	if(routeDetail != null && rtbusInfo != null) {
    		String key = buildKey(routeDetail);
    		rtbusInfoCache.put(key, rtbusInfo);
    	}
    	
    	String hintMsg = "";
    	// -100 means there is no count; only a positive count switches the row to the count layout
    	// further down.
    	double surplusCount = -100;
    	String busNoMsg = "";
    	String stationMsg = "";
    	String loadFormat = activity.getString(R.string.load_format_0304);
		// State 1 branches on the remaining station count. A positive count builds the count hint,
		// the bus number and a pipe-joined wait and distance text, while the values -1 to -4 map
		// to fixed messages from RTBusHelp.
		if(stateType == 1) {
			if(rtbusInfo != null) {
				surplusCount = rtbusInfo.getSurplusStationCount();
				if(surplusCount > 0) {
					hintMsg = getRTBusHelp().getSurplusStationView(rtbusInfo.getSurplusStationCount());
	    			busNoMsg = rtbusInfo.getBusNo();
	    			if(StringUtils.isBlank(busNoMsg)){
	    				busNoMsg = "";
	    			} 
	    			
	    			String waittime = DateUtil.formatDurationPrime(rtbusInfo.getWaittime());
	    			String distance = DateUtil.formatDistanceShort(rtbusInfo.getDistance());
	    			// With both parts non-blank the text is " | wait | distance"; with only one
	    			// part it is a single " | part"; with neither it stays empty.
	    			if(!StringUtils.isBlank(waittime)) {
	    				stationMsg = " | " + waittime;
	    				if(!StringUtils.isBlank(distance)) {
		    				stationMsg += " | " + distance;
		    			}
	    			} else {
	    				if(!StringUtils.isBlank(distance)) {
		    				stationMsg = " | " + distance;
		    			}
	    			}
				} else if (surplusCount == -1) {
					// A count of -1 uses the messages for code 5.
					hintMsg = getRTBusHelp().getRTBusLoadHintMsg(5);
					stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(5);
				} else if (surplusCount == -2) {
					hintMsg = getRTBusHelp().getRTBusLoadHintMsg(10);
					
					// The arrival text depends on whether the current station is the route's end
					// station, compared by name.
					boolean isArrival = false;
					LogUtil.logErrorSimple(logTag, "################## " + routeDetail.getEndStation() + "   " + routeDetail.getCurrStationName());
					if(routeDetail != null && !StringUtils.isAnyEmpty(routeDetail.getEndStation(), routeDetail.getCurrStationName()) 
							&& routeDetail.getEndStation().equals(routeDetail.getCurrStationName())) {
						//末站到站
						isArrival = true;
					}
					getRTBusHelp().getRTBusLoadDetailMsg(10, isArrival);
					
					if(isArrival) {
						stationMsg = "车辆已到站";
					} else {
						stationMsg = MessageFormat.format(loadFormat, "车已到站,请抓紧时间上车");
					}
				} else if(surplusCount == -3) {
					hintMsg = getRTBusHelp().getRTBusLoadHintMsg(3);
					stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(3);
				} else if (surplusCount == -4) {
					hintMsg = getRTBusHelp().getRTBusLoadHintMsg(4);
					stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(4);
				} else {
					// A count of zero, any other negative count and a null result all fall back to
					// detail message 6 with no hint.
					stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(6);
				}
			} else {
				stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(6);
			}
		} else if(stateType == 2
			   || stateType == 3
			   || stateType == 4
			   || stateType == 5
			   || stateType == 6
			   || stateType == 9) {
			// States 2 to 6 and 9 take their hint from RTBusHelp under the same number; state 9
			// uses a fixed not-opened text in place of a detail message.
			hintMsg = getRTBusHelp().getRTBusLoadHintMsg(stateType);
			
			if(stateType == 9) {
				stationMsg = "暂未开通车辆位置查询";
			} else {
				stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(stateType);
			}
			
			// Setting -1 here still keeps the count at or below zero, so state 5 is shown in the
			// hint view like the other states.
			if(stateType == 5) {
				surplusCount = -1;
			}
		} else if(stateType == 0) {
			stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(6);
		} else {
			stationMsg = getRTBusHelp().getRTBusLoadDetailMsg(6);
		}
    	
    	// Rows with a positive count show hintLayout and hide hintView; every other case does the
    	// reverse and renders stationMsg as HTML.
    	if(surplusCount > 0) {
    		holder.hintLayout.setVisibility(View.VISIBLE);
	    	holder.hintView.setVisibility(View.GONE);
    		holder.surplusCountView.setText(hintMsg);
    		holder.stationView.setText(stationMsg);
	    	
    		// A blank bus number hides busNoView, so a reused row does not keep showing an old
    		// number.
    		if(CollectionUtils.isNullOrEmpty(busNoMsg)){
	    		holder.busNoView.setVisibility(View.GONE);
	    	} else {
	    		holder.busNoView.setVisibility(View.VISIBLE);
	    		holder.busNoView.setText(busNoMsg);
	    	}
		} else {
			//显示提示内容
			holder.hintView.setVisibility(View.VISIBLE);
			holder.hintLayout.setVisibility(View.GONE);
			holder.hintView.setText(Html.fromHtml(stationMsg));
    	}
    }
    
    /**
     * 按字体显示类型设置文字大小
     */
    private void applyThemeDrawables(RouteLineViewHolder2 holder) {
    	// Text sizes are set on every bind because the display type is read from DataCacheUtil
    	// each time. Type 1 picks one set of dimens and any other value picks the other set;
    	// stationView shares waitTimeView's size.
    	if(holder != null) {
    		if(DataCacheUtil.getTxtShowType(activity) == 1) {
    			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.name_view_014e);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endStationView, R.dimen.end_station_view_014a);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.surplusCountView, R.dimen.surplus_count_view_0150);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.waitTimeView, R.dimen.wait_time_view_0152);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationView, R.dimen.wait_time_view_0152);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.busNoView, R.dimen.bus_no_view_0148);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintView, R.dimen.hint_view_014c);
    		} else {
    			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.name_view_014d);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endStationView, R.dimen.end_station_view_0149);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.surplusCountView, R.dimen.surplus_count_view_014f);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.waitTimeView, R.dimen.wait_time_view_0151);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationView, R.dimen.wait_time_view_0151);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.busNoView, R.dimen.bus_no_view_0147);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintView, R.dimen.hint_view_014b);
    		}
    		
    	}
    }
    
    
	/**
	 * 延迟创建实时公交帮助类
	 */
	private RTBusHelp getRTBusHelp() {
		// The helper is created on first use and then shared by all rows.
		if(rtbusHelp == null) {
			rtbusHelp = new RTBusHelp(activity, application);
		}
		return rtbusHelp;
	}
    
    /**
     * 线路是否开通实时公交
     */
    private boolean hasOpenRTBus(RouteDetail routeDetail) {
    	boolean hasOpen = false;
    	// Route type 3 is reported as not open without asking RTBusHelp; otherwise any positive
    	// isOpenRouteRTBus result counts as open.
    	if(routeType != 3) {
    		hasOpen = getRTBusHelp().isOpenRouteRTBus(routeDetail) > 0;
    	}
		return hasOpen;
    }
    
    /**
     * Joins the route code and direction with no separator, so code 12 with direction 1 gives 121.
     * A null route or null code gives the empty key.
     */
    private String buildKey(RouteDetail routeDetail) {
    	if(routeDetail == null || routeDetail.getCode() == null) {
    		return "";
    	}
    	return routeDetail.getCode().toString() + routeDetail.getGoBackType();
    }
    
    /**
	 * 绑定实时等车信息
	 */
	private void bindRTBusStatus(RouteLineViewHolder2 holder, RouteDetail routeDetail, int position) {
		// Clearing the tag first makes any in-flight answer for the route this view showed before
		// fail the tag check in LastBusInfoCallback.
		holder.hintLayout.setTag("");
		String key = buildKey(routeDetail);
		LogUtil.logErrorSimple(logTag, "====================    key =  " + key + "            position = " + position);
		// A cached result takes priority over every other source.
		if(rtbusInfoCache.get(key) != null) {
			bindBusInfo(1, rtbusInfoCache.get(key), holder, routeDetail);
		} else {
			boolean isOpen = hasOpenRTBus(routeDetail);
			routeDetail.setRefreshCurrStation(false);
			
			// In display mode 1 no request is sent. The route's own stat info is shown only when
			// its current station sequence matches the route's current station; otherwise the row
			// shows state 6.
			if(displayMode == 1) {
				if(!isOpen) {
	    			bindBusInfo(9, null, holder, routeDetail);
	    		} else {
	    			RTBusBaseInfo rtbusInfo = routeDetail.getRtbusStatInfo();
	    			if(rtbusInfo == null) {
	    				bindBusInfo(6, null, holder, routeDetail);
	    			} else {
	    				if(routeDetail.getCurrStation() != null && rtbusInfo.getCurrStationSeq() == routeDetail.getCurrStation().getSeq()) {
	    					bindBusInfo(1, rtbusInfo, holder, routeDetail);
	    				} else {
	    					bindBusInfo(6, null, holder, routeDetail);
	    				}
					}
	    		}
			} else {
				if(isOpen) {
					// Outside mode 1, a request is sent only when DateUtil.isInTimeRange accepts
					// the start time and the cutoff that BusUtil derives from the end time;
					// otherwise the row shows state 4.
					String endTimeLoad = BusUtil.getStopLoadStartTime(routeDetail.getEndTime());
					if(DateUtil.isInTimeRange(routeDetail.getStartTime(), endTimeLoad)) {
						loadLastBusInfo(holder, routeDetail, position);
					} else {
						bindBusInfo(4, null, holder, routeDetail);
					}
				} else {
					bindBusInfo(9, null, holder, routeDetail);
				}
			}
		}
	}

	/**
	 * 异步载入实时车辆信息，结果按视图标记回填
	 */
	private void loadLastBusInfo(RouteLineViewHolder2 holder, RouteDetail routeDetail, int position) {
		try {
			// The checks are repeated here so the method works on its own: a null route shows
			// state 6, and a route that RTBusHelp reports as not open shows state 9.
			if(routeDetail == null) {
				bindBusInfo(6, null, holder, routeDetail);
				return;
			}
			
			if(getRTBusHelp().isOpenRouteRTBus(routeDetail) == 0) {
				bindBusInfo(9, null, holder, routeDetail);
				return;
			}
			
			// This tag must equal the string LastBusInfoCallback rebuilds from the result's line
			// code and direction, or the answer is dropped.
			final String tag = "LAST_BUS_INFO_TXT_" + routeDetail.getCode() + "_" + routeDetail.getGoBackType();
			
			holder.hintLayout.setTag(tag);
			
			// State 2 is shown while the request is pending, and the callback replaces it when it
			// runs.
			bindBusInfo(2, null, holder, routeDetail);
			
			routeDetail.setLoadType(1);
			
			getRTBusHelp().loadRTBusStatInfo(routeDetail, 1, new LastBusInfoCallback(this, holder, routeDetail));
			
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		}
	}
    
    @Override
    public int getCount() {
        return routeDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getRouteDetail(position);
    }

    public List<RouteDetail> getRouteDetails() {
        // Returns a copy so callers cannot change the adapter's list, or null rather than an empty
        // list when there are no routes.
        if (CollectionUtils.isEmpty(this.routeDetails)) {
            return null;
        }

        List<RouteDetail> result = new ArrayList<RouteDetail>();
        result.addAll(this.routeDetails);
        return result;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
    
    public RouteDetail getRouteDetail(int position) {
    	// A position out of range, including -1 and size, gives null instead of throwing.
    	return  position >= 0 && position <= this.routeDetails.size()-1 ? this.routeDetails.get(position) :null;
    }
    
    /**
     * Drops all cached real-time info, so the next bind of each row falls through to
     * bindRTBusStatus's other sources.
     */
    public void clearCache(){
    	if(rtbusInfoCache != null) {
    		rtbusInfoCache.clear();
    	}
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
    	try {
    		RouteLineViewHolder2 holder;
            // A recycled view carries its holder in its tag; otherwise a new row is inflated and
            // its views are looked up once.
            if(view != null) {
    			holder = (RouteLineViewHolder2) view.getTag();
    		} else {
    			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_bus_nearby_item1, null);
    			holder = new RouteLineViewHolder2(this);
    			holder.container = (LinearLayout) view.findViewById(R.id.container);
    			holder.nameView = (TextView) view.findViewById(R.id.routeline_item_name);
    			holder.endStationView = (TextView) view.findViewById(R.id.routeline_item_endstation);
    			holder.hintLayout = (RelativeLayout) view.findViewById(R.id.routeline_item_hint_layout);
    			holder.detailLayout = (RelativeLayout) view.findViewById(R.id.detailLayout);
    	        holder.surplusCountView = (TextView) view.findViewById(R.id.routeline_item_detailinfo1);
    	        holder.waitTimeView = (TextView) view.findViewById(R.id.routeline_item_detailinfo2);
    	        holder.stationView = (TextView) view.findViewById(R.id.station);
    	        holder.hintView = (TextView) view.findViewById(R.id.routeline_item_hint_txt);
    	        holder.busNoView = (TextView) view.findViewById(R.id.busno);
    	        holder.colorBar = view.findViewById(R.id.colorBar);
    	        view.setTag(holder);
    		}
            
            applyThemeDrawables(holder);
            
            final RouteDetail routeDetail = this.routeDetails.get(position);
            bindRow(holder, routeDetail, position);
            bindClickListeners(holder, routeDetail, position);
            return view;
    	} catch (Exception e) {
    		// Any exception during binding is logged, and the view is returned in whatever state
    		// binding reached.
    		LogUtil.logError(logTag, "", e);
    	}
    	
    	return view;
    }

    /**
     * Binds the text fields first, then the real-time status, then the color bar; the status step
     * may start an asynchronous request that fills the row later.
     */
    private void bindRow(RouteLineViewHolder2 holder, final RouteDetail routeDetail, int position) {
    	
    	//线路名称
    	bindRouteName(holder.nameView, routeDetail);
    	//绑定线路末站信息
    	bindEndStation(holder, holder.endStationView, routeDetail);
    	//绑定当前站实时信息
    	bindRTBusStatus(holder, routeDetail, position);
    	
    	applyLineColor(position, holder);
    }
}
