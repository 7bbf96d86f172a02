/*
 * Converts results from the AMap search SDK into the app's own domain objects: bus route plans,
 * bus line lookups and POI lists. The public list converters toRoutePlans, toRouteDetails and
 * toPoiInfos walk the SDK result lists and hand each element to private converters. toRoutePlan
 * splits each BusPath into walking and transit legs through toWalkLine and toTransitLine, and
 * toRouteDetail builds its station list through toBaseStation. Every stored coordinate first
 * passes through LocationUtil.gcjToBaidu. The three list converters catch any exception, log it
 * under TAG and return null, so null from them means either no data or a failed conversion.
 */
package com.bravavex.app.gaode;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.Doorway;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.bravavex.app.route.option.LineType;
import com.bravavex.app.route.option.RouteStrategy;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.domain.route.plan.RouteNodes;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @category 高德地图工具类
 * 
 */
public class GaodeMapUtil {
	
	/**
	 * Tag passed to every LogUtil call in this class.
	 */
	private static String TAG = "GaodeMapUtil"; 

	/**
	 * @category 将路线优化策略（路线优化类型）代码转化为高得地图的路线优化策略
	 * @param strategy
	 * @return
	 */
	public static int toStrategyCode(RouteStrategy strategy){
		// Stays 0 for EBUS_TIME_FIRST, whose branch is empty, for a null strategy and for any
		// value not listed below.
		int code = 0;
	
		// Calling equals on the constant means a null strategy falls through to the default
		// instead of throwing.
		if (RouteStrategy.EBUS_NO_SUBWAY.equals(strategy)) {
			code = 5;
		} else if (RouteStrategy.EBUS_TIME_FIRST.equals(strategy)) {
			
		} else if (RouteStrategy.EBUS_TRANSFER_FIRST.equals(strategy)) {
			code = 2;
		} else if (RouteStrategy.EBUS_WALK_FIRST.equals(strategy)) {
			code = 3;
		} else if (RouteStrategy.EBUS_COMFORTABLE.equals(strategy)) {
			code = 4;
		} else if (RouteStrategy.EBUS_BUSSAVEMONEY.equals(strategy)) {
			code = 1;
		}

		return code;
	}
	
	/**
	 * @category 将高得busStationItem转化为需要的BaseStation对象
	 * @param busStationItem
	 * @return
	 */
	private static BaseStation toBaseStation(BusStationItem busStationItem){
		// Coordinates are converted with gcjToBaidu, as in the other converters in this class.
		if(busStationItem == null) return null;
		
		BaseStation station = new BaseStation();
		
		station.setName(busStationItem.getBusStationName());
		LocInfo loc = LocationUtil.gcjToBaidu(new LocInfo(busStationItem.getLatLonPoint().getLongitude(), busStationItem.getLatLonPoint().getLatitude()));
		station.setLongitude(loc.getLng());
		station.setLatitude(loc.getLat());
		station.setStationId(busStationItem.getBusStationId());
		
		return station;
	}


	/**
	 * @category 将高得BusPath转化为需要的RoutePlan对象
	 * @param busPath
	 * @return
	 */
	private static RoutePlan toRoutePlan(BusPath busPath){
		if(busPath == null) return null;
		
		RoutePlan routePlan = null;
		
		// Any exception from the SDK getters or the leg converters is caught below, for example a
		// null departure station in toTransitLine. The whole plan then becomes null, and
		// toRoutePlans drops it.
		try {
			float distance = busPath.getDistance();//总距离；
			float cost = busPath.getCost();//总费用；
			long duration = busPath.getDuration();//所需时间；
			float busDistance = busPath.getBusDistance();//公交总路程
			float walkDistance = busPath.getWalkDistance();//总步行距离；
			
			// Duration arrives in seconds and is truncated to whole minutes, then shortened by a
			// band-dependent amount. For example, 2400 s gives 40, then 35; 3000 s gives 50, then
			// 40; 7500 s gives 125, then 105. Because of the bands, 49 minutes gives 44 while 50
			// gives 40, and anything under 40 is left unchanged.
			long minutes = duration / 60;
			if(minutes >= 40 && minutes < 50){
				minutes -= 5;
			}else if(minutes >= 50 && minutes < 80){
				minutes -= 10;
			}else if(minutes >= 80 && minutes < 120){
				minutes -= 15;
			}else if(minutes >= 120){//超过2小时
				minutes -= 20;
			}
			
			routePlan = new RoutePlan();
			// The float casts truncate toward zero, so 1234.9 m is stored as 1234.
			routePlan.setDistance((int)distance);//总距离
			routePlan.setDuration((int)minutes);//所需时间
			routePlan.setBusDistance((int)busDistance);//公交总路程
			routePlan.setWalkDistance((int)walkDistance);//总步行距离
			routePlan.setCost(cost);//总费用
			
			List<RouteTransitLine> lineList = new ArrayList<>();
			
			// Counts only transit legs; walking legs are added to lineList but never counted here.
			int vehTranNum = 0;//交通工具数量
			
			// A null step list throws in the loop below, and the catch then returns null for this
			// plan.
			List<BusStep> busSteps = busPath.getSteps();
			// Each step can yield a walking leg followed by a ride, appended in that order, so
			// lineList keeps the travel sequence.
			for(BusStep step : busSteps){
				RouteBusWalkItem walkItem = step.getWalk();
				RouteBusLineItem transitLineItem = step.getBusLine();
				
				RouteTransitLine walkLine = toWalkLine(walkItem);
				if(walkLine != null){
					lineList.add(walkLine);
				}
				
				RouteTransitLine transitLine = toTransitLine(transitLineItem);
				if(transitLine != null){
					// Doorway names are written onto the entry and exit nodes of the ride. This
					// relies on toTransitLine always setting both nodes whenever it returns
					// non-null.
					Doorway entrance = step.getEntrance();//入口
					Doorway exit = step.getExit();//出口
					
					if(entrance != null){
						transitLine.getEntrace().setExit(entrance.getName());
					}
					if(exit != null){
						transitLine.getExit().setExit(exit.getName());
					}
					
					vehTranNum += 1;
					lineList.add(transitLine);
				}
			}
			
			routePlan.setVehTranNum(vehTranNum);
			routePlan.setLineList(lineList);
		}catch(Exception e){
			// Logged with an empty message; the caller only sees the null result.
			LogUtil.logError(TAG, "", e);
			routePlan = null;
		}
		
		return routePlan;
	}


	/**
	 * @category 将高得RouteBusLineItem转化为需要的RouteTransitLine对象
	 * @param busLineItem
	 * @return
	 */
	private static RouteTransitLine toTransitLine(RouteBusLineItem busLineItem){
		if(busLineItem == null) return null;
		
		RouteTransitLine transitLine = null;
		
		// A null line type throws on indexOf and is handled by the catch in toRoutePlan.
		String busLineType = busLineItem.getBusLineType();//公交路线类型；
		
		LineType lineType = null;
		// "公交" is checked before "地铁", so a type containing both becomes BUSLINE. Any type
		// containing neither also becomes BUSLINE.
		if(busLineType.indexOf("公交") >= 0){
			lineType = LineType.BUSLINE;
		}else if(busLineType.indexOf("地铁") >= 0){
			lineType = LineType.SUBWAY;
		}else{
			lineType = LineType.BUSLINE;
		}
		
		if(lineType == null) return null;
		
		String busLineId = busLineItem.getBusLineId();//公交路线ID
		String busLineName = busLineItem.getBusLineName();//公交路线名称
		float totalPrice = busLineItem.getTotalPrice();//公交费用
		float duration = busLineItem.getDuration();//所需时间
		Date firstBusTime = busLineItem.getFirstBusTime();//首辆公交发车时间
		Date lastBusTime = busLineItem.getLastBusTime();//末辆公交发车时间
		String busCompany = busLineItem.getBusCompany();//运营商名称
		BusStationItem departureBusStation = busLineItem.getDepartureBusStation();//上车站点；
		BusStationItem arrivalBusStation = busLineItem.getArrivalBusStation();//下车站点；
		int passStationNum = busLineItem.getPassStationNum();//途径公交站
		List<BusStationItem> passStations = busLineItem.getPassStations();//途径站点
		List<LatLonPoint> polyline = busLineItem.getPolyline();//线路经纬度途经点；
		
		transitLine = new RouteTransitLine();
		transitLine.setLineType(lineType);//线路类型
		transitLine.setDuration((int)duration);//所需时间
		
		// Names of the form "X(A--B)" are split. For example, "5路(东站--西站)" gives vehicle "5路",
		// start "东站" and end "西站"; the final character is dropped as the closing bracket. When
		// there is no bracket, or it is the first character, the whole name is kept and start and
		// end stay null. When the bracketed part has no start and end pair, start and end stay null.
		int index = busLineName.lastIndexOf("(");
		
		String vehicleName = busLineName;			//线路名称
		String startStationName = null;				//起点名称
		String endStationName = null;				//终点名称
		
		if(index > 0){
			vehicleName = busLineName.substring(0, index);
			
			//括号内的"起点--终点"部分
			String sTmp = busLineName.substring(index + 1, busLineName.length() - 1);
			String[] parts = sTmp.split("--");
			if(parts.length >= 2){
				startStationName = parts[0];
				endStationName = parts[1];
			}
		}
		
		VehicleInfo vehicle = new VehicleInfo();
		
		vehicle.setName(vehicleName);							//线路名称
		vehicle.setStartStationName(startStationName);			//起点名称
		vehicle.setEndStationName(endStationName);				//终点名称
		vehicle.setTotalPrice((int)totalPrice);					//公交费用
		vehicle.setHzLineUid(busLineId);						//路线ID
		// Stores one more than the SDK count: 5 becomes 6. The instruction text below reads this
		// stored value.
		vehicle.setPassStationNum(passStationNum + 1);			//途经站点数量
		// First and last departure times are reduced to hour and minute, for example "06:30".
		vehicle.setStartTime(DateUtils.formatDateWithPattern(firstBusTime, "HH:mm"));//第一辆车发车时间
		vehicle.setEndTime(DateUtils.formatDateWithPattern(lastBusTime, "HH:mm"));	//最后一辆车发车时间
		vehicle.setCompany(busCompany);
		vehicle.setHzLineUid(busLineId);
		
		// Writes the line id to the log for every converted ride.
		LogUtil.logErrorSimple(TAG, "===> GaoDePlan getTransitLine_GDLine  " + busLineId);
		
		transitLine.setVehicle(vehicle);//交通工具信息
		
		RouteNodes entrace = new RouteNodes();
		
		// The departure and arrival stations are dereferenced without a null check. A missing
		// station throws, and toRoutePlan then discards the whole plan.
		entrace.setName(departureBusStation.getBusStationName());
		entrace.setLoc(LocationUtil.gcjToBaidu(new LocInfo(departureBusStation.getLatLonPoint().getLongitude(), departureBusStation.getLatLonPoint().getLatitude())));
		
		transitLine.setEntrace(entrace);
		
		RouteNodes exit = new RouteNodes();
		
		exit.setName(arrivalBusStation.getBusStationName());
		exit.setLoc(LocationUtil.gcjToBaidu(new LocInfo(arrivalBusStation.getLatLonPoint().getLongitude(), arrivalBusStation.getLatLonPoint().getLatitude())));
		
		transitLine.setExit(exit);
		
		//乘坐[线路名称],经过[站点数]站,到达[下车点名称]
		String instructions = "乘坐" + vehicle.getName() + ",经过" + vehicle.getPassStationNum() + "站," + "到达" + exit.getName();
		transitLine.setInstructions(instructions);
		
		// Ordered as entry node, intermediate stations in SDK order, then exit node, so the list
		// has passStations.size() + 2 entries. The entry and exit are the same objects as the
		// line's entrace and exit.
		List<RouteNodes> passStationList = new ArrayList<RouteNodes>();//途经站点集合

		passStationList.add(entrace);
		
		//将途经站点转化为需要的RouteNodes对象
		if(passStations != null){
			for(BusStationItem item : passStations){
				LocInfo loc = LocationUtil.gcjToBaidu(new LocInfo(item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude()));
				
				// Intermediate nodes use the name-plus-coordinates constructor, whereas the entry
				// and exit nodes are filled through setName and setLoc.
				RouteNodes node = new RouteNodes(item.getBusStationName(), loc.getLng(), loc.getLat());
				
				passStationList.add(node);
			}
		}
		
		passStationList.add(exit);
		
		transitLine.setPassStationList(passStationList);
		
		//将线路经过的坐标串转化为需要的LocInfo对象集合
		if(!CollectionUtils.isEmpty(polyline)){
			List<LocInfo> locList = new ArrayList<LocInfo>(); 
			
			for(LatLonPoint point : polyline){
				LocInfo loc = new LocInfo(point.getLongitude(), point.getLatitude());
				
				loc = LocationUtil.gcjToBaidu(loc);
				
				locList.add(loc);
			}
			
			transitLine.setWayPoints(locList);
		}
		
		return transitLine;
	}
	
	/**
	 * @category 将高得RouteBusWalkItem转化为需要的RouteTransitLine对象
	 * @param busWalkItem
	 * @return
	 */
	private static RouteTransitLine toWalkLine(RouteBusWalkItem busWalkItem){
		if(busWalkItem == null) return null;
		
		RouteTransitLine transitLine = null;
		
		List<WalkStep> walkSteps = busWalkItem.getSteps();//导航信息；
		// A walk with no steps yields null, so toRoutePlan adds no walking leg for that step.
		if(CollectionUtils.isEmpty(walkSteps)) return null;
		
		float distance = busWalkItem.getDistance();			//距离,单位米;
		long duration = busWalkItem.getDuration();			//所需时间,单位秒;
		
		LatLonPoint origin = busWalkItem.getOrigin();		//原点坐标；
		LatLonPoint destination = busWalkItem.getDestination();
		
		List<LocInfo> wayPoints = new ArrayList<LocInfo>();
		
		int walkSize = walkSteps.size();
		// The counter is 1-based, so index equals walkSize only on the last step.
		int index = 0;
		
		String assistantAction = null;
		
		for(WalkStep step : walkSteps){
			index += 1;
			if(index == walkSize){//如果是最后一步，则获取辅助信息字段
				assistantAction = step.getAssistantAction();
			}
			
			List<LatLonPoint> polyline = step.getPolyline();
			if(!CollectionUtils.isEmpty(polyline)){
				for(LatLonPoint point : polyline){
					LocInfo loc = new LocInfo(point.getLongitude(), point.getLatitude());
					
					loc = LocationUtil.gcjToBaidu(loc);
					
					wayPoints.add(loc);
				}
			}
		}
		
		// Only the last step's assistant action is used; when it is blank, the default text is
		// used instead.
		if(StringUtils.isBlank(assistantAction)){//辅助信息为空
			assistantAction = "到达目的地";
		}
		
		transitLine = new RouteTransitLine();
		
		transitLine.setLineType(LineType.WAKLING);
		transitLine.setDistance((int)distance);		//距离,单位米;
		// Seconds are truncated to whole minutes, so 150 s becomes 2.
		transitLine.setDuration((int)(duration/60));		//所需时间,单位分钟;
		//步行xx米,到达目的地
		transitLine.setInstructions("步行" + transitLine.getDistance() + "米," + assistantAction);
		
		RouteNodes entrace = new RouteNodes();
		
		// Walking entry and exit nodes get locations but no names. A null origin or destination
		// throws, and the exception is caught in toRoutePlan.
		entrace.setLoc(LocationUtil.gcjToBaidu(new LocInfo(origin.getLongitude(), origin.getLatitude())));
		
		transitLine.setEntrace(entrace);
		
		RouteNodes exit = new RouteNodes();
		
		exit.setLoc(LocationUtil.gcjToBaidu(new LocInfo(destination.getLongitude(), destination.getLatitude())));
		
		transitLine.setExit(exit);
		
		// Points from all steps are concatenated in step order. The list may be empty if no step
		// had a polyline.
		transitLine.setWayPoints(wayPoints);
		
		return transitLine;
	}
	
	/**
	 * @category 将高得BusLineItem转化为需要的RouteDetail对象
	 * @param busLineItem
	 * @return
	 */
	private static RouteDetail toRouteDetail(BusLineItem busLineItem){
		if(busLineItem == null) return null;
		
		RouteDetail routeDetail = null;
		
		String busLineId = busLineItem.getBusLineId();//公交路线ID；
		String busLineName = busLineItem.getBusLineName();//公交路线名称；
		String originatingStation = busLineItem.getOriginatingStation();//起点公交站点名称；
		String terminalStation = busLineItem.getTerminalStation();//终点公交站点名称；
		float totalPrice = busLineItem.getTotalPrice();//票价
		Date firstBusTime = busLineItem.getFirstBusTime();//第一辆车发车时间
		Date lastBusTime = busLineItem.getLastBusTime();//最后一辆车发车时间
		float distance = busLineItem.getDistance();//距离,单位米;
		String busCompany = busLineItem.getBusCompany();//运营商名称；
		List<BusStationItem> busStations = busLineItem.getBusStations();//公交站点
		
		// Only the part before the last "(" is kept, and only when that bracket is not the first
		// character: "5路(东站--西站)" gives "5路". Start and end come from the SDK fields instead of
		// the name.
		int index = busLineName.lastIndexOf("(");
		
		String name = busLineName;				//线路名称
		
		if(index > 0){
			name = busLineName.substring(0, index);
		}
		
		routeDetail = new RouteDetail();
		
		routeDetail.setDataType(1);						//线路
		routeDetail.setHzLineUid(busLineId);			//线路ID
		routeDetail.setName(name);						//线路名称
		routeDetail.setCompany(busCompany);				//运营商
		routeDetail.setStartTime(DateUtils.formatDateWithPattern(firstBusTime, "HH:mm"));//第一辆车发车时间
		routeDetail.setEndTime(DateUtils.formatDateWithPattern(lastBusTime, "HH:mm"));	//最后一辆车发车时间
		// String concatenation of the float, so a fare of 2 is stored as "2.0".
		routeDetail.setFare("" + totalPrice);
		routeDetail.setDistance((int)distance);
		// Provisional values from the SDK, replaced below by the first and last converted stations
		// when the station list is non-empty.
		routeDetail.setStartStation(originatingStation);			//起点站
		routeDetail.setEndStation(terminalStation);				//终点站
		
		//将站点信息转化为需要的BaseStation对象集合；
		if(!CollectionUtils.isEmpty(busStations)){
			List<BaseStation> stationList = new ArrayList<BaseStation>();
			
			// Sequence numbers start at 1 and advance only for non-null stations, so they have no
			// gaps.
			int seq = 0;
			
			for(BusStationItem item : busStations){
				BaseStation station = toBaseStation(item);
				
				if(station != null){
					seq += 1;
					
					station.setSeq(seq);
					
					stationList.add(station);
				}
			}
			
			// If every station item were null, stationList would be empty and get(0) would throw.
			// toRouteDetails would then catch the exception and return null for the whole result.
			routeDetail.setStartStation(stationList.get(0).getName());					//乘车起点站
			routeDetail.setEndStation(stationList.get(stationList.size() - 1).getName());	//乘车终点站
			routeDetail.setStationCount(stationList.size());							//站点数
			routeDetail.setStationList(stationList);									//站点信息
		}
		
		return routeDetail;
	}
	
	/**
	 * @category 将高德地图线路公交线路信息转化为需要的线路对象
	 * @param busLineResult
	 * @return
	 */
	public static List<RouteDetail> toRouteDetails(BusLineResult busLineResult){
		if(busLineResult == null) return null;
		
		List<RouteDetail> routeDetails = null;
		
		try {
			List<BusLineItem> lineItems = busLineResult.getBusLines();
			
			// An empty or null line list returns null rather than an empty list.
			if(CollectionUtils.isEmpty(lineItems)) return null;
			
			routeDetails = new ArrayList<>();
			
			for(BusLineItem item : lineItems){
				RouteDetail routeDetail = toRouteDetail(item); 
				
				// toRouteDetail returns null only for a null item, so only null items are skipped.
				if(routeDetail != null){
					routeDetails.add(routeDetail);
				}
			}
		}catch(Exception e){
			// A failure in any single line discards the entire result.
			LogUtil.logError(TAG, "解析高德线路列表查询结果", e);
			routeDetails = null;
		}
		
		return routeDetails;
	}

	
	/**
	 * @category 将高德地图方案信息转化为需要的公交方案对象
	 * @param busRouteResult
	 * @return
	 */
	public static List<RoutePlan> toRoutePlans(BusRouteResult busRouteResult){
		if(busRouteResult == null) return null;
		
		List<RoutePlan> routePlans = null; 
		
		try {
			List<BusPath> busPaths = busRouteResult.getPaths();

			// Logs the number of plans, with 0 when the path list is null.
			LogUtil.logErrorSimple(TAG, "----> 高德-方案数量：" + (busPaths != null ? busPaths.size() : 0));
			
			if(CollectionUtils.isEmpty(busPaths)) return null;
			
			// The start and target positions are converted once for all plans. A null position
			// throws and is caught below, giving null.
			LocInfo fromLoc = LocationUtil.gcjToBaidu(new LocInfo(busRouteResult.getStartPos().getLongitude(), busRouteResult.getStartPos().getLatitude())); 
			LocInfo toLoc = LocationUtil.gcjToBaidu(new LocInfo(busRouteResult.getTargetPos().getLongitude(), busRouteResult.getTargetPos().getLatitude()));
			
			// The same two node instances are shared by every plan, so changing one plan's start
			// or end node changes it for all of them.
			RouteNodes startNode = new RouteNodes(fromLoc.getLng(), fromLoc.getLat());
			RouteNodes endNode = new RouteNodes(toLoc.getLng(), toLoc.getLat());
			
			routePlans = new ArrayList<RoutePlan>();
			
			for(BusPath path : busPaths){
				// Plans that fail to convert are dropped. If all of them fail, the result is an
				// empty list, not null.
				RoutePlan plan = toRoutePlan(path);
				
				if(plan != null){
					plan.setStartNode(startNode);
					plan.setEndNode(endNode);
					
					routePlans.add(plan);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			routePlans = null;
		}
		
		return routePlans;
	}
	

	/**
	 * @category 将高德POI集合转化为需要的POI信息
	 * @param poiItems
	 * @return
	 */
	public static List<PoiInfo> toPoiInfos(List<PoiItem> poiItems){
		List<PoiInfo> pois = null;
		
		try {
			// The null-or-empty check sits inside the try. Both cases return null.
			if(CollectionUtils.isEmpty(poiItems)) return null;
			
			pois = new ArrayList<PoiInfo>();
			
			// Items are not null-checked. A null item or a null location throws, and the catch
			// discards the whole list.
			for(PoiItem item : poiItems){
				PoiInfo poi = new PoiInfo();
				
				// Title maps to name, snippet to address, and adName to district.
				poi.setPoiId(item.getPoiId());
				poi.setName(item.getTitle());
				poi.setAddress(item.getSnippet());
				
				poi.setProvince(item.getProvinceName());
				poi.setCity(item.getCityName());
				poi.setDistrict(item.getAdName());
				
				poi.setType(item.getTypeDes());
				
				LocInfo loc = LocationUtil.gcjToBaidu(new LocInfo(item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude()));
				
				poi.setLng(loc.getLng());
				poi.setLat(loc.getLat());
				
				pois.add(poi);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "解析高德POI列表", e);
			pois = null;
		}
		
		return pois;
	}


}
