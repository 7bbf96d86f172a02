/*
 * Implements MetroDataSource by forwarding each lookup to a MetroRouteServer built from the given
 * Context, and always passes the stored appKey and cityCode. Most methods return null when the
 * server response is null or its result is empty, so callers must null-check instead of expecting
 * an empty list. getRouteDetailsByName is the exception: it checks the status code and returns an
 * empty list when the call succeeds but finds nothing. Line results (MetroLine) are turned into
 * RouteDetail objects by toRouteDetail, and several station calls cast a raw ResultVO to a typed
 * list.
 */
package com.bravavex.app.service.metro;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server3.MetroRouteServer;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁路线查询服务
 *
 */
public class MetroRouteQuery implements MetroDataSource{

	private Context context;
	private MetroRouteServer query;
	private String appKey;
	private Long cityCode;
	private int trafficWay = TravelWay.SUBWAY.getCode();


	public MetroRouteQuery(String appKey, Long cityCode, Context context) {
		this.appKey = appKey;
		this.cityCode = cityCode;
		query = new MetroRouteServer(context);
		this.context = context;
	}
	
	/**
	 * 将地铁线路对象转为线路详细统一对象
	 */
	private RouteDetail toRouteDetail(MetroLine metroLine){
		// Copies a MetroLine into the shared RouteDetail shape and fixes trafficWay to the subway
		// code. Start and end time and station count always come from the go-direction fields,
		// whatever the line's goBackType is.
		RouteDetail rd = new RouteDetail();
		rd.setTrafficWay(TravelWay.SUBWAY.getCode());
		rd.setGoBackType(metroLine.getGoBackType());
		rd.setCode(metroLine.getCode());
		rd.setCityCode(metroLine.getCityCode());
		rd.setName(metroLine.getName());
		rd.setStartStation(metroLine.getStartStation());
		rd.setEndStation(metroLine.getEndStation());
		rd.setTime(metroLine.getTime());
		rd.setFare(metroLine.getFare());
		rd.setRemark(metroLine.getRemark());
		rd.setUpdateDate(metroLine.getUpdateDate());
		rd.setDeparture(metroLine.getDeparture());
		rd.setTransferFlag(metroLine.getTransferFlag());
		rd.setTransferStation(metroLine.getTransferStation());
		rd.setBdName(metroLine.getBdName());
		rd.setStartStation(metroLine.getStartStation());
		rd.setEndStation(metroLine.getEndStation());
		rd.setStartTime(metroLine.getGoStartTime());
		rd.setEndTime(metroLine.getGoEndTime());
		rd.setStationCount(metroLine.getGoStationCount());
		// Replaces the time value set above with a first/last train string built from the
		// go-direction start and end times.
		rd.setTime("首:" + metroLine.getGoStartTime() + "/n末:" + metroLine.getGoEndTime());
		rd.setCurrStationName(metroLine.getCurrStationName());
		rd.setCurrStation(metroLine.getCurrStation());
		
		return rd;
	}


	@Override
	public BaseStation getStationNear(double lon, double lat, RouteDetail detail) {
		// The server call takes a list of lines, so the single detail is wrapped in a one-element
		// list. Only the first station returned is kept.
		List<RouteDetail> rls = new ArrayList<RouteDetail>();
		rls.add(detail);
		// Raw ResultVO cast: the element type is not checked here, so a wrong element type would
		// only fail when a caller reads it.
		ResultVO<List<BaseStation>> ret = (ResultVO) query.getLineLocations(appKey, cityCode, lon, lat, rls);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		List<BaseStation> data = ret.getResult();
		return data.get(0);
	}


	@Override
	public BaseStation getStationByCode(Long routeCode, int goBackType, String stationCode) {
		// Builds a lookup stub from the three keys and resolves it through matchStations, so it
		// returns null whenever that method does. Otherwise it returns the first match.
		List<BaseStation> stations = new ArrayList<BaseStation>();
		stations.add(new BaseStation(routeCode, goBackType, stationCode));
		List<BaseStation> temp = matchStations(stations);
		
		if(CollectionUtils.isEmpty(temp)){
			return null;
		}
		
		return temp.get(0);
	}


	@Override
	public MetroStation findStation(MetroStation bs) {
		ResultVO<MetroStation> ret = query.getStationDetail(appKey, cityCode, bs);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		return ret.getResult();
	}


	@Override
	public RTMetroInfo queryRealTimeInfo(Long routeCode, int goBackType, String stationCode, int seq, double lon, double lat) {
		// The fixed argument 3600 is passed unchanged on every call, together with the sequence
		// number and the caller's coordinates.
		ResultVO<MetroStation> ret = query.getFirstArriveTime(appKey, cityCode, routeCode, goBackType, stationCode, seq, 3600, lon, lat);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		MetroStation ms = ret.getResult();
		// Copies the returned station's first and last times, sequence, code, name and arrival
		// time into a new RTMetroInfo.
		RTMetroInfo ri = new RTMetroInfo();
		ri.setCurrStationFirstTime(ms.getFirstTime());
		ri.setCurrStationLastTime(ms.getLastTime());
		ri.setCurrStationSeq(ms.getSeq());
		ri.setCurrStationCode(ms.getCode());
		ri.setCurrStationName(ms.getName());
		ri.setArriveTime(ms.getArriveTime());
		
		return ri;
	}


	@Override
	public List<BaseStation> getStationsNear(double lon, double lat) {
		ResultVO<List<BaseStation>> ret = (ResultVO) query.getNearbyStations(appKey, cityCode, lon, lat);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		return ret.getResult();
	}


	@Override
	public List<?> getRoadConditions(RouteDetail detail) {
		// Uses the same server call as getStations, keyed by the detail's code and goBackType.
		ResultVO<List<MetroStation>> ret = query.getStationsOnLine(appKey, cityCode, detail.getCode(), detail.getGoBackType());
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		// Reduces each station to its name, so the List<?> returned holds Strings in the order the
		// server gave the stations.
		List<String> data = new ArrayList<String>();
		for(MetroStation bs : ret.getResult()){
			data.add(bs.getName());
		}
		
		return data;
	}


	@Override
	public List<BaseStation> getStationsBetween(RouteDetail rd1, RouteDetail rd2) {
		ResultVO<List<BaseStation>> ret = (ResultVO) query.getTransferStations(appKey, cityCode, rd1, rd2);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		return ret.getResult();
	}


	@Override
	public List<RouteDetail> getRouteDetails(Long lineCode) {
		ResultVO<List<MetroLine>> ret = query.getLinesByCode(appKey, cityCode, lineCode);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		List<RouteDetail> data = new ArrayList<RouteDetail>();
		for(MetroLine ml : ret.getResult()){
			data.add(toRouteDetail(ml));
		}
		
		return data;
	}


	@Override
	public List<BaseStation> getStations(Long routeCode, int goBackType) {
		// Same server call as getRoadConditions, but this one returns the station objects
		// themselves.
		ResultVO<List<BaseStation>> ret = (ResultVO) query.getStationsOnLine(appKey, cityCode, routeCode, goBackType);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		return ret.getResult();
	}


	@Override
	public List<MetroDepartTime> queryDepartTimes(Long startCode, String startStationCode, int goBackType, int type) {
		ResultVO<List<MetroDepartTime>> ret = query.getArriveDepartTimes(appKey, cityCode, startCode, startStationCode, goBackType, type);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		return ret.getResult();
	}

	@Override
	public List<MetroExit> queryExits(String stationCode) {
		return null;
	}


	@Override
	public List<RouteDetail> getRouteDetailsByName(String lineName, int goBackType) {
		ResultVO<List<MetroLine>> ret = query.searchLinesByName(appKey, cityCode, lineName, goBackType);
		// A null response or any status other than SUCCESS gives null, while success with no lines
		// gives an empty list. This lets callers tell a failed call from a search with no match.
		if(ret == null || ret.getStatus() != ResultCode.SUCCESS.getValue()){
			return null;
		}
		
		List<MetroLine> mls = ret.getResult();
		if(CollectionUtils.isEmpty(mls)){
			return new ArrayList<RouteDetail>();
		}

		List<RouteDetail> data = new ArrayList<RouteDetail>();
		for(MetroLine ml : mls){
			data.add(toRouteDetail(ml));
		}
		
		return data;
	}


	@Override
	public List<RouteDetail> searchRouteDetails(String lineName, String keyword) {
		return null;
	}


	@Override
	public List<BaseStation> matchStations(List<BaseStation> highlights) {
		// Sends the given stations to getLineNames and returns the server's list as it is.
		// getStationByCode relies on this method.
		ResultVO<List<BaseStation>> ret = (ResultVO) query.getLineNames(appKey, cityCode, highlights);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		return ret.getResult();
	}


	@Override
	public List<RouteDetail> getRouteDetailsByCity(String stationCode) {
		// Looks up lines with getLinesByStation using the station code and converts each MetroLine
		// through toRouteDetail.
		ResultVO<List<MetroLine>> ret = query.getLinesByStation(appKey, cityCode, stationCode);
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		List<RouteDetail> data = new ArrayList<RouteDetail>();
		for(MetroLine ml : ret.getResult()){
			data.add(toRouteDetail(ml));
		}
		
		return data;
	}


	@Override
	public List<RouteDetail> getRouteDetailsByKeyword(String keyword) {
		// Sends the keyword to searchLinesByBdName and converts each line found through
		// toRouteDetail.
		ResultVO<List<MetroLine>> ret = query.searchLinesByBdName(appKey, cityCode, keyword, "");
		if(ret == null || CollectionUtils.isEmpty(ret.getResult())){
			return null;
		}
		
		List<RouteDetail> data = new ArrayList<RouteDetail>();
		for(MetroLine ml : ret.getResult()){
			data.add(toRouteDetail(ml));
		}
		
		return data;
	}

}
