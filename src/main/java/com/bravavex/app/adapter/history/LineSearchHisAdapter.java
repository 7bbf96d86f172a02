/*
 * Shows the user's bus line search history, each row giving the route name, its stations or
 * direction, a palette color and, when conditions allow, a live arrival message. bindView builds a
 * RouteDetail for the row and stores it as the tag of the status view. A live lookup through
 * RTBusHelp with a LineSearchCallback starts only when three checks pass: the history matches the
 * city's cached bus history, the current time falls in the line's service window, and the helper
 * is not in up status. bindRealTimeInfo turns a load type and remaining-station count into a hint
 * and an HTML detail, and applies them only while the row's tag is still that same RouteDetail.
 * Clicks on the middle area go to the helper's upDialogClick.
 */
package com.bravavex.app.adapter.history;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainLineSearchHisHelp2;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class LineSearchHisAdapter extends BaseAdapter {

	private List<LineSearchHis>              histories       = new ArrayList<LineSearchHis>();
	/**
	 * Palette length read once in the constructor and used to cycle row colors.
	 */
	private int                              colorCount      = 0;

	/**
	 * The three arrays are parallel and indexed by travel type from 0 to 4; entry 0 has no label
	 * and no resource.
	 */
	String[]                                 travelTypeNames = { "", "上班", "回家", "上学", "其他" };
	int[]                                    travelTypeColors = { 0, R.color.travel_color_01, R.color.travel_color_02, R.color.travel_color_03,
			R.color.travel_color_04                         };

	int[]                                    travelTypeIcons = { 0, R.drawable.roue_prequency_oneway, R.drawable.roue_prequency_revert,
			R.drawable.roue_prequency_twoway, R.drawable.roue_prequency_other };

	private Activity                         activity;
	private BaseApplication                  application;
	/**
	 * Created on first use by getRouteHelp and then shared by every row.
	 */
	private RTBusHelp                        routeHelp;
	/**
	 * Supplies the up status that suppresses live loading and receives row clicks; package-visible
	 * so LineSearchHisClickListener can reach it.
	 */
	RouteSetMainLineSearchHisHelp2 helper;
	
	private XListView listView;

	public LineSearchHisAdapter(RouteSetMainLineSearchHisHelp2 helper, Activity activity, BaseApplication application, XListView list) {
		this.helper = helper;
		this.activity = activity;
		this.application = application;
		this.listView = listView;
		this.colorCount = DataCacheUtil.getIntegerList().size();
	}
	
	/**
	  * 访问routeHelp的get方法
	  * @return
	 */
	private RTBusHelp getRouteHelp() {
		if (routeHelp == null) {
			routeHelp = new RTBusHelp(activity, application);
		}
		return routeHelp;
	}
	
	private void bindView(int position, LineHolder holder) {

		LineSearchHis history = this.histories.get(position);
		// 加载实时车辆信息
		RouteDetail routeDetail = this.buildDetail(position);
		// A fresh RouteDetail is made on every bind, and its identity in this tag is what
		// bindRealTimeInfo checks to drop results meant for an earlier binding.
		holder.startAddressView.setTag(routeDetail);

		// The real-time area is shown only when this row matches a cached saved history for the
		// current city and has a waiting station.
		if (this.isSaved(history) && !StringUtils.isBlank(routeDetail.getCurrStationName())) { // 有该历史记录
			int hour = DateUtil.getCurrentHour();
			if (hour == 0) { // 0点按24点计算
				hour = 24;
			}
			// Minutes of the day in seconds, e.g. 7:30 gives 7*3600 + 30*60 = 27000, and 0:30
			// gives 88200 because hour 0 counts as 24.
			long currm = (hour * 3600) + (DateUtil.getCurrentMinute() * 60);
			long startServiceTime = history.getStartTime();
			long endServiceTime = history.getEndTime();
			boolean intime = true;
			// When start precedes end, the window is a same-day range and times outside it fail.
			// Otherwise it wraps past midnight, and only times strictly between end and start
			// fail: with start 79200 and end 3600, 43200 is out of service. Equal start and end
			// always count as in service.
			if (startServiceTime < endServiceTime) {
				if (currm < startServiceTime || currm > endServiceTime) {
					intime = false;
				}
			} else if (currm < startServiceTime && currm > endServiceTime) {
				intime = false;
			}
			boolean upStatus = helper.isUPStatus();
			// Live loading needs both the time check and the helper not being in up status;
			// otherwise the live area is hidden.
			if (!upStatus && intime) {
			    LogUtil.logErrorSimple("LineSearchHisAdapter1","<<<<<<<<<<<<<<<<<<<<<<#### " + "加载实时车辆 " 
				        + history.getRouteName() 
				        + "  sName: " 
				        + history.getStationName());
			    
				holder.endLayout.setVisibility(View.VISIBLE);
				// Clears a hint left by the row's previous binding before any new result arrives.
				holder.endAddressView.setText("");
				// The end bound for the second time check comes from BusUtil.getStopLoadStartTime
				// applied to the history's end service time.
				String stopLoadStartTime = BusUtil.getStopLoadStartTime(history.getEndServiceTime());
				//判断是否已开通
				int open = BusUtil.checkOpenByHis(application, application.currentCity.getCode(), history);
				// Only 0 means not opened; any other result from checkOpenByHis goes on to the
				// service-time check.
				if(open==0){ //没开通
					holder.startAddressView.setText("正在努力开通中");
					holder.startAddressView.setTextColor(ContextCompat.getColor(activity, R.color.bus_line_error_color));
				}else{
					boolean isOpenTimeValid = DateUtil.isInTimeRange(history.getStartServiceTime(), stopLoadStartTime);
					if(!isOpenTimeValid){
						holder.startAddressView.setText("不在服务时间内");
						holder.startAddressView.setTextColor(ContextCompat.getColor(activity, R.color.bus_line_error_color));
					}else{
						holder.startAddressView.setText("正在加载实时车辆");
						holder.startAddressView.setTextColor(ContextCompat.getColor(activity, R.color.route_start_color));
						// Starts the asynchronous lookup; the loading text set above stays until a
						// result is bound.
						loadRealTimeBus(holder, routeDetail, 0);
					}
				}
			} else {
				holder.endLayout.setVisibility(View.GONE);
			}
		} else {
			holder.endLayout.setVisibility(View.GONE);
		}

		// The formatted route name goes into startTimeView, and the station texts built below go
		// into endTimeView and startNameView.
		holder.startTimeView.setText(CommonUtil.formatRoadName(history.getRouteName()));
		
		String sName = null, eName = null;
		// Type 1 rows show the travel-type label, icon and color with waiting station and
		// direction. Other types hide those views while keeping their space, and show start and
		// end stations. Blank station names become empty so the prefixes still show.
		if (history.getType() == 1) {
			holder.endNameView.setText(travelTypeNames[history.getTravelType()]);
			holder.transferIconView.setBackgroundResource(travelTypeIcons[history.getTravelType()]);
			holder.endNameView.setTextColor(ContextCompat.getColor(activity, travelTypeColors[history.getTravelType()]));
			holder.endNameView.setVisibility(View.VISIBLE);
			holder.transferIconView.setVisibility(View.VISIBLE);
			sName = history.getStationName();
			sName = "候车: " + (StringUtils.isBlank(sName) ? "" : sName);
			eName = history.getEndStation();
			eName = "开往: " + (StringUtils.isBlank(eName) ? "" : eName) + " 方向";
			
			
		} else {
			holder.endNameView.setVisibility(View.INVISIBLE);
			holder.transferIconView.setVisibility(View.INVISIBLE);
			sName = history.getStartStation();
			sName = "始: " + (StringUtils.isBlank(sName) ? "" : sName);
			eName = history.getEndStation();

			eName = "终: " + (StringUtils.isBlank(eName) ? "" : eName);
		}
		holder.endTimeView.setText(sName);
		holder.startNameView.setText(eName);
		setItemBackground(position, holder);
		
		// A new listener per bind captures this row's history and position, so a recycled row
		// reports its current item.
		holder.middleLayout.setOnClickListener(new LineSearchHisClickListener(this, history, position));

	}
	
	/**
	 * Turns a live bus result into the row's texts. For load type 1 with a result, the
	 * remaining-station count picks the hint and detail. Load types 2 to 6 and 9 use RTBusHelp's
	 * fixed messages for that type, and every other case shows detail message 6.
	 */
	final void bindRealTimeInfo(int loadType, RTBusBaseInfo rtBus,LineHolder holder, RouteDetail routeDetail) {
		// A row rebound to another history since the lookup began no longer takes its result.
		if (holder.startAddressView.getTag() != routeDetail) {
			return;
		}
		String msgHint = "";
		String msgDetail = "";
		// The -100 default matches no handled code, so unless a branch sets the count the hint
		// view ends up hidden.
		double currSurplusStationCount = -100;
		if(rtBus!=null){
		    LogUtil.logErrorSimple("LineSearchHisAdapter1","type:"+loadType+"     CurrStationSeq:"+rtBus.getCurrStationSeq()+"      stationSeq:"+rtBus.getStationSeq());
		}else{
		    LogUtil.logErrorSimple("LineSearchHisAdapter1","type:"+loadType+"     rtBus=null");
		}
		if (loadType == 1) {
			if (rtBus == null) {
				msgDetail = getRouteHelp().getRTBusLoadDetailMsg(6);
			} else {
				currSurplusStationCount = rtBus.getSurplusStationCount();
				if (currSurplusStationCount > 0) { // 大于0
					// A positive count uses RTBusHelp's count view as the hint and, when the wait
					// time formats to text, appends it in grey as the detail.
					msgHint = getRouteHelp().getSurplusStationView(rtBus.getSurplusStationCount());
					if (!StringUtils.isBlank(rtBus.getBusNo())) {
						msgDetail = "";
					}
					String waiTimeStr = DateUtil.formatHourMinute(rtBus.getWaittime());
					if (!StringUtils.isBlank(waiTimeStr)) {
						waiTimeStr = "<font color='#8e8e8e'>"+ "约 " + waiTimeStr + "</font>";
						msgDetail += waiTimeStr;
					}
				} else if (currSurplusStationCount == -1) {
					// Counts -1 and -3 prefer the next-bus title and content when both are
					// present, formatted into the route_rt_load_next string.
					if (!StringUtils.isAnyEmpty(new String[] { rtBus.getNextTitle(), rtBus.getNextContent() })) {
						String tips = activity.getString(R.string.route_rt_load_next);
						msgHint = rtBus.getNextTitle();
						msgDetail = MessageFormat.format(tips, rtBus.getNextContent());
					} else {
						msgHint = getRouteHelp().getRTBusLoadHintMsg(5);
						msgDetail = getRouteHelp().getRTBusLoadDetailMsg(5);
					}
				} else if (currSurplusStationCount == -2) {
					msgHint = getRouteHelp().getRTBusLoadHintMsg(10);
					boolean isArriveAtEnd = false;
					// For -2, the detail varies by whether the waiting station equals the route's
					// end station.
					if (routeDetail != null
							&& !StringUtils.isAnyEmpty(new String[] { routeDetail.getEndStation(), routeDetail.getCurrStationName() })
							&& routeDetail.getEndStation().equals(routeDetail.getCurrStationName())) {
						isArriveAtEnd = true;
					}
					msgDetail = getRouteHelp().getRTBusLoadDetailMsg(10, isArriveAtEnd);
				} else if (currSurplusStationCount == -3) {
					if (!StringUtils.isAnyEmpty(new String[] { rtBus.getNextTitle(), rtBus.getNextContent() })) {
						String tips = activity.getString(R.string.route_rt_load_next);
						msgHint = rtBus.getNextTitle();
						msgDetail = MessageFormat.format(tips, rtBus.getNextContent());
					} else {
						// Without next-bus text, -3 picks message 11 when the current station
						// sequence is 1 or 2 and message 3 otherwise.
						if (rtBus.getCurrStationSeq() > 0 && rtBus.getCurrStationSeq() <= 2) {
							msgHint = getRouteHelp().getRTBusLoadHintMsg(11);
							msgDetail = getRouteHelp().getRTBusLoadDetailMsg(11);
						} else {
							msgHint = getRouteHelp().getRTBusLoadHintMsg(3);
							msgDetail = getRouteHelp().getRTBusLoadDetailMsg(3);
						}
					}
				} else if(currSurplusStationCount == -4){
					msgHint = getRouteHelp().getRTBusLoadHintMsg(4);
					msgDetail = getRouteHelp().getRTBusLoadDetailMsg(4);
				} else {
					// Any other count picks detail message 6 once the current station sequence is
					// past 2, else message 11.
					if (rtBus.getCurrStationSeq() > 2) {
						msgDetail = getRouteHelp().getRTBusLoadDetailMsg(6);
					} else {
						msgDetail = getRouteHelp().getRTBusLoadDetailMsg(11);
					}
				}
			}
		} else if (loadType == 2 || loadType == 3 || loadType == 4 || loadType == 5|| loadType == 6||loadType == 9) {
			msgHint = getRouteHelp().getRTBusLoadHintMsg(loadType);
			msgDetail = getRouteHelp().getRTBusLoadDetailMsg(loadType);
			if (loadType == 5) {
				// Load type 5 is treated like count -1 so the hint view is hidden below.
				currSurplusStationCount = -1;
			}
		} else if (loadType == 0) {
			msgDetail = getRouteHelp().getRTBusLoadDetailMsg(6);
		} else {
			msgDetail = getRouteHelp().getRTBusLoadDetailMsg(6);
		}
		
		// 设置提示段
		if (currSurplusStationCount == -1) {
			holder.endAddressView.setVisibility(View.GONE);
		} else if (currSurplusStationCount == -2) {
			holder.endAddressView.setVisibility(View.GONE);
		} else if (currSurplusStationCount > 0 && currSurplusStationCount <= 1) {
			holder.endAddressView.setVisibility(View.VISIBLE);
			holder.endAddressView.setText(msgHint);
			msgDetail = " <font color='#8e8e8e'>&nbsp;站&nbsp;|&nbsp;</font>"+msgDetail;
		} else if (currSurplusStationCount > 1) {
			holder.endAddressView.setVisibility(View.VISIBLE);
			holder.endAddressView.setText(msgHint);
			msgDetail = " <font color='#e8e8e8e'>&nbsp;站&nbsp;|&nbsp;</font>"+msgDetail;
		} else if (currSurplusStationCount == -3) {
			holder.endAddressView.setVisibility(View.GONE);
		} else if (currSurplusStationCount == -4) {
			holder.endAddressView.setVisibility(View.GONE);
		} else {
			holder.endAddressView.setVisibility(View.GONE);
		}
		// 设置描述
		holder.startAddressView.setText(Html.fromHtml(msgDetail));
	}
	
	/**
	  * 设置主题
	  * @param holder
	 */
	private void applyTheme(LineHolder holder) {
		// All six text views switch together between the normal and max dimensions when show type
		// is 1.
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startTimeView, R.dimen.common_route_item_name_text_size_max);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endTimeView, R.dimen.common_route_item_detail_text_size_max);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startNameView, R.dimen.common_route_detail_name_text_size_max);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endAddressView, R.dimen.common_route_desc_text_size_max);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startAddressView, R.dimen.common_route_desc_main_text_size_max);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endNameView, R.dimen.common_route_transfer_text_size_max);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startTimeView, R.dimen.common_route_item_name_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endTimeView, R.dimen.common_route_item_detail_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startNameView, R.dimen.common_route_detail_name_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endAddressView, R.dimen.common_route_desc_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.startAddressView, R.dimen.common_route_desc_main_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.endNameView, R.dimen.common_route_transfer_text_size);
			}
		}
	}
	
	
	/**
	 * 加载实施车辆信息
	  * @param holder
	  * @param routeDetail
	 */
	private void loadRealTimeBus(LineHolder holder, RouteDetail routeDetail, int loadType) {
		try {
			// The lookup always asks for load type 1; an exception while starting it is logged and
			// the row keeps its loading text.
			getRouteHelp().loadRTBusStatInfoV2(routeDetail, 1, new LineSearchCallback(this, holder, routeDetail));
		} catch (Exception e) {
			LogUtil.logError("LineSearchHisAdapter1", "", e);
		}
	}
	
	/**
	 * 判断查询记录是否已保存
	  * @param history
	  * @return
	 */
	private boolean isSaved(LineSearchHis history) {
		try {
			// Reads the city's cached bus history on every call, so each bound row rescans it.
			List<LineSearchHis> histoyList = DataCacheUtil.getLineSearchHis(application, application.currentCity.getCode(),
					TravelWay.BUS.getCode());
			if (!CollectionUtils.isEmpty(histoyList)) {
				for (LineSearchHis history2 : histoyList) {
					// A match needs the same route code, direction and station code; route codes
					// are compared by long value, and any exception in the scan is logged and
					// yields false.
					if (history2.getRouteCode().longValue() == history.getRouteCode().longValue() 
							&& history2.getGoBackType() == history.getGoBackType()
							&& history2.getStationCode() == history.getStationCode()) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			LogUtil.logError("LineSearchHisAdapter1", "", e);
		}
		return false;
	}
	
	/**
	 * 构建对象
	  * @param position
	  * @return
	 */
	private RouteDetail buildDetail(int position) {
		// Copies what the live lookup needs, with load type fixed at 1 and the waiting station's
		// sequence as the current station sequence.
		RouteDetail detail = new RouteDetail();
		LineSearchHis his = this.histories.get(position);
		
		detail.setCityCode(his.getCityCode());
		detail.setCode(his.getRouteCode());
		detail.setGoBackType(his.getGoBackType());
		detail.setLoadType(1);
		detail.setCurrStationSeq(his.getStationSeq());
		detail.setCurrStationName(his.getStationName());
		detail.setEndStation(his.getEndStation());
		return detail;
	}
	
	/**
	 * 设置背景颜色
	  * @param position
	  * @param holder
	 */
	private void setItemBackground(int position, LineHolder holder) {
		int color = 0xff00bb00;
		try {
			if (colorCount > 0) {
				// Position wraps around the palette, e.g. with 5 colors position 7 takes index 2.
				color = DataCacheUtil.getIntegerList().get((position) % colorCount);
			}
			holder.itemView.setBackgroundColor(color);
		} catch (Exception e) {
			LogUtil.logError("LineSearchHisAdapter1", "", e);
		}
	}

	public LineSearchHis getHistory(int position) {
		return this.histories.get(position);
	}

	public void setHistories(List<LineSearchHis> histories) {

		// Clearing comes first, so null leaves the adapter empty; notifying the view is left to
		// the caller.
		this.histories.clear();

		if (histories != null) {
			this.histories.addAll(histories);
		}
	}

	@Override
	public int getCount() {
		return this.histories.size();
	}

	@Override
	public Object getItem(int position) {
		return getHistory(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change whenever the histories are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineHolder holder = null;
		// Inflation and the view lookups run only for new rows; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			holder = new LineHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.main_route_item, null);
			holder.itemView = convertView.findViewById(R.id.line_item_default);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.grid_item_busname);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.line_item_end_time);
			holder.startNameView = (TextView) convertView.findViewById(R.id.grid_item_busstation);
			holder.endNameView = (TextView) convertView.findViewById(R.id.line_item_end_name);
			holder.transferIconView = (ImageView) convertView.findViewById(R.id.order_bus_frequency_icon);

			holder.middleLayout = (RelativeLayout) convertView.findViewById(R.id.line_item_layout_middle);
			holder.startLayout = (RelativeLayout) convertView.findViewById(R.id.line_item_layout_start);
			holder.startAddressView = (TextView) convertView.findViewById(R.id.line_item_start_address);
			holder.endLayout = (RelativeLayout) convertView.findViewById(R.id.line_item_layout_start);
			holder.endAddressView = (TextView) convertView.findViewById(R.id.line_item_end_address);

			convertView.setTag(holder);
		} else {
			holder = (LineHolder) convertView.getTag();
		}

		applyTheme(holder);
		bindView(position, holder);

		return convertView;
	}

}
