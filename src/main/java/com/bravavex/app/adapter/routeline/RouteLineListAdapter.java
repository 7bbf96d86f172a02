/*
 * Backs a list of bus routes. Each row shows the route name, a direction or next-stop line, a
 * color bar and a real-time bus status. getView inflates or reuses a row, sizes its text, then
 * bindItem fills it. refreshStatus takes the status from a per-route cache, from info already on
 * the route, or by starting an asynchronous load whose callback returns into bindRtBusStatus.
 * bindRtBusStatus caches any received info and turns a numeric load type plus that info into the
 * shown text. Because rows are recycled, the hint layout's tag records which request a row is
 * still waiting for.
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
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.discuss.RoutLineListHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteLineListAdapter extends BaseAdapter{
	/**
	 * Package-visible so the click listener can launch screens from it; status texts also read
	 * string resources through it.
	 */
	Activity activity;
	private final String logTag = "RouteLineListAdapter";
	private List<RouteDetail>	routeDetails = new ArrayList<RouteDetail>();
	/**
	 * Real-time info per route, keyed by buildKey. It is filled by bindRtBusStatus and checked
	 * first in refreshStatus, so a rebound row shows the cached result without a new request until
	 * clearRtBusCache runs.
	 */
	private final Map<String,RTBusBaseInfo> rtBusInfoMap = new HashMap<String,RTBusBaseInfo>();
	private RTBusHelp rtBusHelp;
	RoutLineListHelp routeLineListHelp;

	private BaseApplication app;
	/**
	 * With 1, refreshStatus uses the info already stored on the route. Any other value starts a
	 * network load during service hours.
	 */
	private int queryMode = 0;

	/**
	 * 1 selects the item_route_line layout, the theme text sizes and the destination text. Any
	 * other value selects the station layout, the alternate sizes and the next-stop text.
	 */
	private int listType;
	private int displayFlag = 0;
	private int colorCount = 0;
	

	/**
	 * colorCount is read once here, so the palette size stays fixed for the adapter's lifetime.
	 */
	public RouteLineListAdapter(Activity activity,BaseApplication app,RoutLineListHelp routeLineListHelp,XListView	listView,AsyncSmallImageLoader asyncSmallImageLoader,AsyncBigImageLoader asyncBigImageLoader) {
		this.activity   	= activity;
		this.app            = app;
		this.colorCount 	= DataCacheUtil.getIntegerList().size();
		this.routeLineListHelp = routeLineListHelp;
	}
	
	/**
	 * Colors repeat by position modulo the palette size; for example, with 4 colors, position 6
	 * gets index 2. An empty palette falls back to a fixed default color. Errors are only logged.
	 */
	private void setItemColor(int position,ViewHolder holder){
		try {
			int defColor = 0xFF00BB00;
			if(colorCount>0){
				List<Integer> colorList = DataCacheUtil.getIntegerList();
				defColor = colorList.get(position%colorCount);
			}
			holder.colorBar.setBackgroundColor(defColor);
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		}
	}
	
	
	/**
	 * A blank or null name clears the text. Otherwise the trimmed name is formatted before
	 * display.
	 */
	private void setRouteName(TextView routeNameText,RouteDetail routeDetail){
		String lineName = routeDetail.getName();
		if(StringUtils.isBlank(lineName)){
			routeNameText.setText("");
		}else{
			routeNameText.setText(SdCardUtils.formatRoadName(lineName.trim()));
		}
	}
	
	/**
	 * The destination text goes into the directionText parameter first, then holder.directionText
	 * is written again according to listType. The next-stop text falls back to a terminus message
	 * when there is no next station or its name is blank.
	 */
	private void setDirectionText(ViewHolder holder,TextView directionText,RouteDetail routeDetail){
		String endStation = routeDetail.getEndStation();

		String directionPre = "";
		if(!StringUtils.isBlank(endStation)){
			directionPre = "开往:"+endStation;
		}
		directionText.setText(directionPre);
		
		BaseStation nextBaseStation = routeDetail.getNextStation();
		
		String nextNamePre = "当前站为终点站";
   
        if(nextBaseStation!=null&&!StringUtils.isBlank(nextBaseStation.getName())){
            nextNamePre = " 下一站:"+nextBaseStation.getName();
        }
        // bindItem passes holder.directionText as the parameter, so this second write decides what
        // the row finally shows.
        if(listType==1){
        	holder.directionText.setText(directionPre);
        }else{
        	holder.directionText.setText(nextNamePre);
        }
		
	}
	
	
	/**
	 * A positive value from the help means real-time data is available for the route.
	 */
	private boolean isRtBusOpen(RouteDetail routeDetail){
		return this.getRtBusHelp().isOpenRouteRTBus(routeDetail)>0;
	}
	
	/**
	 * 获取实时公交key
	 */
	private final String buildKey(RouteDetail routeDetail){
		String key = "";
		if(routeDetail!=null&&routeDetail.getCode()!=null){
			key = routeDetail.getCode().toString()+routeDetail.getGoBackType();
		}
		
		return key;
	}
	
	/**
	 * Load type 1 means info was received. Types 2 to 6 and RTBUS_NOT_OPEN show the hint and
	 * detail messages for that type, and any other type falls back to detail message 6. Only a
	 * positive surplusStationCount shows the hint layout. Every other outcome shows only the
	 * no-data text.
	 */
	final void bindRtBusStatus(int loadType,RTBusBaseInfo rtBusInfo,ViewHolder holder,RouteDetail routeDetail){
			//缓存实时公交信息
			if(routeDetail!=null&&rtBusInfo!=null){
				String key = buildKey(routeDetail);
				rtBusInfoMap.put(key, rtBusInfo);
			}

			String hintText    = "";
			String detailText  = "";
			String extraText   = "";
			
			// -100 means no count. Any path that does not set a positive count ends in the no-data
			// view.
			double surplusStationCount = -100;
			String msgFormate = activity.getString(R.string.route_line_msg_format_empty);
			if(loadType==1){
				if(rtBusInfo!=null){
					surplusStationCount = rtBusInfo.getSurplusStationCount();
					// With a positive count, the detail joins wait time and distance, each
					// formatted by DateUtils.formatHourMinute and prefixed by " | ". Both present
					// give " | a | b", and only distance gives " | b". The bus number becomes the
					// extra text.
					if(surplusStationCount>0){
						hintText   = getRtBusHelp().getSurplusStationView(rtBusInfo.getSurplusStationCount());
				        String busNo   = rtBusInfo.getBusNo();
				        
						if(StringUtils.isBlank(busNo)){
							busNo = "";
						}
						extraText = busNo;
						String waitTimeDetail = DateUtils.formatHourMinute(rtBusInfo.getWaittime());
						String distanceStr  = DateUtils.formatHourMinute(rtBusInfo.getDistance());
						
						if(!StringUtils.isBlank(waitTimeDetail)){
							detailText = " | "+waitTimeDetail;
							if(!StringUtils.isBlank(distanceStr)){
								detailText +=" | "+distanceStr;
							}
						}else{
							if(!StringUtils.isBlank(distanceStr)){
								detailText = " | "+distanceStr;
							}
						}
					}else if(surplusStationCount==-1){
						if(!StringUtils.isAnyEmpty(new String[]{ rtBusInfo.getNextTitle(),rtBusInfo.getNextContent()})){
							hintText = rtBusInfo.getNextTitle();
							detailText = rtBusInfo.getNextContent();
						}else{
							hintText   = getRtBusHelp().getRTBusLoadHintMsg(5);
					        detailText = getRtBusHelp().getRTBusLoadDetailMsg(5);
						}
					}else if(surplusStationCount==-2){
						hintText    = getRtBusHelp().getRTBusLoadHintMsg(10);
						
						//终点站和当前站相同时提示车辆已到站
						LogUtil.logErrorSimple("RouteLineListAdapter","################## "+routeDetail.getEndStation()+"   "+routeDetail.getCurrStationName());
			           	boolean isSame = routeDetail!=null&&!StringUtils.isAnyEmpty(new String[]{routeDetail.getEndStation(),routeDetail.getCurrStationName()})
						&&routeDetail.getEndStation().equals(routeDetail.getCurrStationName());
						
			           	if(isSame){
			           		detailText  = "车辆已到站";
			           	}else{
			           		detailText  = MessageFormat.format(msgFormate, "车已到站,请抓紧时间上车");
			           	}
					}else if(surplusStationCount==-3){
						if(!StringUtils.isAnyEmpty(new String[]{ rtBusInfo.getNextTitle(),rtBusInfo.getNextContent()})){
							hintText = rtBusInfo.getNextTitle();
							detailText = rtBusInfo.getNextContent();
						}else{
							if(rtBusInfo.getCurrStationSeq()>0&&rtBusInfo.getCurrStationSeq()<=2){	
								hintText    = getRtBusHelp().getRTBusLoadHintMsg(11);
						        detailText  = getRtBusHelp().getRTBusLoadDetailMsg(11);
							}else{
						        hintText   = getRtBusHelp().getRTBusLoadHintMsg(3);
						        detailText = getRtBusHelp().getRTBusLoadDetailMsg(3);
							}
						}
					}else if(surplusStationCount==-4){
						hintText    = getRtBusHelp().getRTBusLoadHintMsg(4);
				        detailText  = getRtBusHelp().getRTBusLoadDetailMsg(4);
					}else{
						if(rtBusInfo.getCurrStationSeq()<=2&&rtBusInfo.getCurrStationSeq()!=0){
					        detailText  = getRtBusHelp().getRTBusLoadDetailMsg(11);
						}else{
							detailText  = getRtBusHelp().getRTBusLoadDetailMsg(6);
						}
					}
				}else{
					detailText  = getRtBusHelp().getRTBusLoadDetailMsg(6);
				}
			}else if(loadType==2||loadType==3||loadType==4||loadType==5||loadType==6||loadType==RTBUS_NOT_OPEN){
			    hintText   = getRtBusHelp().getRTBusLoadHintMsg(loadType);
			    if(loadType==RTBUS_NOT_OPEN){
			    	detailText = "暂未开通车辆位置查询";
			    }else{
			    	detailText = getRtBusHelp().getRTBusLoadDetailMsg(loadType);
			    }
			    
			    // -1 is still not positive, so type 5 also ends in the no-data view.
			    if(loadType==5){
			    	surplusStationCount = -1;
			    }
		    }else{
		    	detailText  = getRtBusHelp().getRTBusLoadDetailMsg(6);
		    }

			if(surplusStationCount>0){
				holder.hintLayout.setVisibility(View.VISIBLE);
				
				holder.noDataText.setVisibility(View.GONE);
				
				holder.hintText.setText(hintText);
				holder.detailText.setText(detailText);
				
				if(CollectionUtils.isEmpty(new Object[]{extraText})){
					holder.extraText.setVisibility(View.GONE);
				}else{
					holder.extraText.setVisibility(View.VISIBLE);
					holder.extraText.setText(extraText);
				}
			}else{
				holder.noDataText.setVisibility(View.VISIBLE);
				
				holder.hintLayout.setVisibility(View.GONE);
				
				// The detail is parsed as HTML, so message strings may carry markup.
				holder.noDataText.setText(Html.fromHtml(detailText));
			}
	}
	
	/**
	 * The status is bound before the color so the color bar is set even after the status branch
	 * returns early.
	 */
	private void bindItem(ViewHolder holder,RouteDetail routeDetail,int position){
		setRouteName(holder.routeNameText,routeDetail);
		setDirectionText(holder,holder.directionText,routeDetail);
		refreshStatus(holder,routeDetail,position);
		setItemColor(position, holder);
	}
	
	/**
	 * Created lazily on first use and then shared by every row.
	 */
	private RTBusHelp getRtBusHelp(){
		if(rtBusHelp==null){
			rtBusHelp = new RTBusHelp(activity,app);
		}
		
		return rtBusHelp;
	}
	
	/**
	 * The loop runs at most once; break serves as an early exit after a cache hit.
	 */
	private void refreshStatus(ViewHolder holder,RouteDetail routeDetail,int position){
		while(true){
			// Clearing the tag makes RTBusLoadCallback drop any earlier result this recycled row
			// was waiting for. Only loadRtBusInfo sets a new tag.
			holder.hintLayout.setTag("");
			
			
			String key = buildKey(routeDetail);
			LogUtil.logErrorSimple(logTag,"====================    key =  "+key+"            position = "+position);
			if(rtBusInfoMap.get(key)!=null){
				bindRtBusStatus(1,rtBusInfoMap.get(key),holder,routeDetail);
				break;
			}
			
        	boolean isRTBusOpen = isRtBusOpen(routeDetail);
        	
        	routeDetail.setRefreshCurrStation(false);
        	if(queryMode==1){
        		if(isRTBusOpen){
        			RTBusBaseInfo rtBusInfo = routeDetail.getRtbusStatInfo();

    				if(rtBusInfo==null){
    					bindRtBusStatus(6,null,holder,routeDetail);
    				}else{
    					// Preloaded info is used only when its station sequence matches the
    					// route's current station. A missing current station or a mismatch shows
    					// status 6.
    					if(routeDetail.getCurrStation()==null||rtBusInfo.getCurrStationSeq()!=routeDetail.getCurrStation().getSeq()){
    						bindRtBusStatus(6,null,holder,routeDetail);
    					}else{
    						bindRtBusStatus(1,rtBusInfo,holder,routeDetail);
    					}
    				}
      			}else{
      				bindRtBusStatus(RTBUS_NOT_OPEN,null,holder,routeDetail);
      			}
        	}else{
        		if(isRTBusOpen){
        			// A load starts only when DateUtils.isInTimeRange accepts the span from the
        			// start time to a stop time that BusUtil derives from the end time. Outside
        			// that span, status 4 is shown.
        			String stopLoadEndtime = BusUtil.getStopLoadStartTime(routeDetail.getEndTime());
        			if(DateUtils.isInTimeRange(routeDetail.getStartTime(), stopLoadEndtime)){
        				loadRtBusInfo(holder,routeDetail,position);
        			}else{
         				bindRtBusStatus(4,null,holder,routeDetail);
         			}
        		}else{
        			bindRtBusStatus(RTBUS_NOT_OPEN,null,holder,routeDetail);
        		}
        	}

			break;
		}
	}
	
	//实时公交请求tag的前缀
	final static String KEY_LAST_BUS_INFO_TXT = "LAST_BUS_INFO_TXT_";

	/**
	 * Tags the row, shows loading status 2, marks the route's load type as 1, then starts the
	 * request. The tag is set before the request so the callback can match it even if it returns
	 * at once.
	 */
	private void loadRtBusInfo(ViewHolder holder,RouteDetail routeDetail,int position){
		try {
			
        	if(routeDetail==null){
        		bindRtBusStatus(6,null,holder,routeDetail);
        		return;
        	}
        	
        	//线路未开通实时公交信息
        	if(this.getRtBusHelp().isOpenRouteRTBus(routeDetail)==0){
        		bindRtBusStatus(RTBUS_NOT_OPEN,null,holder,routeDetail);
        		return;
      		}
        	
        	String rtBusInfoKey = KEY_LAST_BUS_INFO_TXT+routeDetail.getCode()+ "_" +routeDetail.getGoBackType();

        	holder.hintLayout.setTag(rtBusInfoKey); 
        	bindRtBusStatus(2,null,holder,routeDetail);
        	routeDetail.setLoadType(1);
        	
        	this.getRtBusHelp().loadRTBusStatInfo(routeDetail,1, new RTBusLoadCallback(this,holder,routeDetail));
		} catch (Exception e) {
			LogUtil.logError(logTag, "",e);
		}
	}

	/**
	 * Returns a copy of the list, or null when there are no routes.
	 */
	public List<RouteDetail> getRouteDetails() {
		List<RouteDetail> routeList = null;
		if(!CollectionUtils.isEmpty(routeDetails)){
			routeList = new ArrayList<RouteDetail>();
			routeList.addAll(routeDetails);
		}
		return routeList;
	}
	
	

	public void setListType(int listType) {
		this.listType = listType;
	}

	/**
	 * Appends to the current list; a null or empty input is ignored. No change notification is
	 * sent here.
	 */
	public void addRouteDetails(List<RouteDetail> routeDetails) {
		if(!CollectionUtils.isEmpty(routeDetails)){
			if(this.routeDetails==null){
				this.routeDetails = new ArrayList<RouteDetail>();
			}
			this.routeDetails.addAll(routeDetails);
		}
	}
	
	@Override
	public int getCount() {
        return routeDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return getRouteDetail(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		try {
			if(null==convertView){
				if(listType==1){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_line, null);
				}else{
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_line_station, null);
				}
				holder = new ViewHolder();
				holder.container = (LinearLayout) convertView.findViewById(R.id.container);
				
				holder.routeNameText = (TextView) convertView.findViewById(R.id.route_name);
				holder.directionText = (TextView) convertView.findViewById(R.id.direction_text);

				holder.hintLayout = (RelativeLayout) convertView.findViewById(R.id.hint_layout);
				holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.action_layout);
				
				holder.hintText = (TextView)convertView.findViewById(R.id.surplus_station_hint);
				holder.hintDetailText = (TextView)convertView.findViewById(R.id.surplus_station_hint_detail);
				
				holder.detailText = (TextView)convertView.findViewById(R.id.surplus_station_detail);
				holder.noDataText = (TextView)convertView.findViewById(R.id.no_data);
				
				holder.extraText = (TextView)convertView.findViewById(R.id.extra);
				holder.colorBar	 = convertView.findViewById(R.id.feature);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			//设置字体大小
			if(this.listType==1){
				this.applyThemeIcons(holder);
			}else{
				this.applyAltIcons(holder);
			}
			
			RouteDetail routeDetail = routeDetails.get(position);
			this.bindItem(holder, routeDetail,position);
			this.bindClickListeners(holder, routeDetail, position);
			
		} catch (Exception e) {
			LogUtil.logError(logTag, "",e);
		}
		
		return convertView;
	}
	
	/**
	 * New listeners are made on every bind so each one captures the route and position now shown
	 * in the recycled row.
	 */
	private void bindClickListeners(ViewHolder holder,
			RouteDetail routeDetail,int position) {
		View.OnClickListener detailClick = new RouteDetailClickListener(this,routeDetail);
		
		holder.container.setOnClickListener(detailClick);
		
		holder.actionLayout.setVisibility(View.VISIBLE);
		
		View.OnClickListener upDialogClick = new UpDialogClickListener(this,routeDetail,position);
		holder.actionLayout.setOnClickListener(upDialogClick);
	}

	public void clearRtBusCache(){
		if(rtBusInfoMap!=null){
			rtBusInfoMap.clear();
		}
	}
	
	
	/**
	 * Clears the current list, then copies the given routes; the passed list itself is not kept.
	 */
	public void setRouteDetails(List<RouteDetail> routeDetails) {
		if(this.routeDetails!=null){
			this.routeDetails.clear();
		}
		
		if(!CollectionUtils.isEmpty(routeDetails)){
			if(this.routeDetails==null){
				this.routeDetails = new ArrayList<RouteDetail>();
			}
			this.routeDetails.addAll(routeDetails);
		}
	}

	/**
	 * Returns null for a negative position or one past the end.
	 */
	public RouteDetail getRouteDetail(int position) {
		if(position<0||position>(routeDetails.size()-1))
			return null;
		
		return routeDetails.get(position);
	}

	/**
	 * Used for listType 1: text show type 1 selects the big sizes, and any other value selects the
	 * middle sizes.
	 */
	private void applyThemeIcons(final ViewHolder holder){
		if(holder!=null){
			//设置字体大小
			if(DataCacheUtil.getTxtShowType( activity)==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeNameText,R.dimen.font_big_route_station_name1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.directionText,R.dimen.font_big_route_direction_text1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintText,R.dimen.font_big_route_surplus_station_hint1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintDetailText,R.dimen.font_big_route_surplus_station_hint_detail);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailText,R.dimen.font_big_route_surplus_station_hint_detail);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.extraText,R.dimen.font_big_route_surplus_station_extra_text);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.noDataText,R.dimen.font_big_route_surplus_station_extra_text1);

			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeNameText,R.dimen.font_middle_route_station_name1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.directionText,R.dimen.font_middle_route_direction_text1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintText,R.dimen.font_middle_route_surplus_station_hint1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintDetailText,R.dimen.font_middle_route_surplus_station_hint_detail);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailText,R.dimen.font_middle_route_surplus_station_hint_detail);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.extraText,R.dimen.font_middle_route_surplus_station_extra_text);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.noDataText,R.dimen.font_middle_route_surplus_station_extra_text1);

			}
		}
	}
	
	/**
	 * Used for every listType other than 1, with the same big or middle choice by text show type.
	 */
	private void applyAltIcons(final ViewHolder holder){
		if(holder!=null){
			//设置字体大小
			if(DataCacheUtil.getTxtShowType( activity)==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeNameText,R.dimen.font_big_route_station_name);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.directionText,R.dimen.font_big_route_direction_text);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintText,R.dimen.font_big_route_surplus_station_hint);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintDetailText,R.dimen.font_big_route_surplus_station_hint_detail1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailText,R.dimen.font_big_route_surplus_station_hint_detail1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.extraText,R.dimen.font_big_route_surplus_station_extra_text2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.noDataText,R.dimen.font_big_route_surplus_station_extra_text3);

			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeNameText,R.dimen.font_middle_route_station_name);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.directionText,R.dimen.font_middle_route_direction_text);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintText,R.dimen.font_middle_route_surplus_station_hint);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hintDetailText,R.dimen.font_middle_route_surplus_station_hint_detail1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailText,R.dimen.font_middle_route_surplus_station_hint_detail1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.extraText,R.dimen.font_middle_route_surplus_station_extra_text_normal);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.noDataText,R.dimen.font_middle_route_surplus_station_extra_text_normal1);

			}
		}
	}

	/**
	 * 线路没有开通实时公交
	 */
	final static int RTBUS_NOT_OPEN = 9;
}
