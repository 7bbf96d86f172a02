/*
 * Serves the same BusDataSource queries by calling a BusRouteServer built from the Android
 * context, and sends the city name and id with every request. Each method unwraps the ResultVO
 * payload and mostly returns null when the response or its payload is missing. BusLine records
 * become RouteDetail through toRouteDetail. Station lists are the server's own lists re-typed
 * through raw casts, with no per-element conversion.
 */
package com.bravavex.app.service.metro;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusLine;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server3.BusRouteServer;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BusOnlineServiceImpl implements BusDataSource {

	/** 交通方式 */
	private int trafficType = TravelWay.BUS.getCode();
	/** 城市名称*/
	private String city;
	/** 城市id  */
	private Long cityId;
	/** 服务操作*/
	private BusRouteServer remoteApi;	
	/** 应用上下文 */
	private Context context;

	public BusOnlineServiceImpl(Context context, String city, Long cityId) {
		this.city = city;
		this.cityId = cityId;

		this.remoteApi = new BusRouteServer(context);

		this.context = context;
	}

	/**
	 * 对象转换，将线路实体转换为路线实体
	 * 
	 * @param line
	 */
	private RouteDetail toRouteDetail(BusLine line) {
		// Unlike the offline conversion, the start and end stations, open flag and times always
		// come from the go fields whatever goBackType is. The current station, its name, the
		// passed-station count and the time explanation are carried over from the line.
		RouteDetail rd = new RouteDetail();
		rd.setTrafficWay(trafficType);
		rd.setGoBackType(line.getGoBackType());
		rd.setCode(line.getCode());
		rd.setName(line.getName());
		rd.setTime(line.getTime());
		rd.setFare(line.getFare());
		rd.setRemark(line.getRemark());
		rd.setDeparture(line.getDeparture());
		rd.setBdName(line.getBdName());
		rd.setDirection(line.getDirection());
		rd.setStartStation(line.getStartStation());
		rd.setEndStation(line.getEndStation());
		rd.setIsOpen(line.getGoIsOpen());
		rd.setStartTime(line.getGoStartTime());
		rd.setEndTime(line.getGoEndTime());
		rd.setCurrStationName(line.getCurrStationName());
		rd.setCurrStation(line.getCurrStation());

		rd.setPassStationNum(line.getPassStationNum());
		rd.setTimeExplain(line.getTimeExplain());
		return rd;
	}

	
	@Override
	public BaseStation getStationNear(double lat, double lng, RouteDetail detail) {
		// The single detail is wrapped in a list because the remote call takes a list, and only
		// the first returned station is used.
		List<RouteDetail> details = new ArrayList<RouteDetail>();
		details.add(detail);
		ResultVO result = remoteApi.getStationsByLineLocation(city, cityId, lat, lng, details);
		if (result == null || CollectionUtils.isEmpty(result.getResult())) {
			return null;
		}

		return (BaseStation) ((List) result.getResult()).get(0);
	}
	
	@Override
	public BaseStation getStationByCode(Long lineid, int goBackType, String stationId) {
	// Builds one identity from the line id, direction and stationId and resolves it through
	// matchStations, returning the first match or null.
	List<BaseStation> bases = new ArrayList<BaseStation>();
	bases.add(new BaseStation(lineid, goBackType, stationId));
	List<BaseStation> ret = matchStations(bases);
	if (CollectionUtils.isEmpty(ret))
	    return null;
	else
	    return ret.get(0);
    }
	@Override
	public List<BaseStation> getStationsNear(double lng, double lat) {

		// Longitude comes before latitude here, and both go to the server unchanged.
		ResultVO<List<BusStation>> result = this.remoteApi.getNearbyStations(this.city, this.cityId, lng, lat);

		if (result == null || result.getResult() == null) {

			return null;
		}

		return (List<BaseStation>) (List) result.getResult();
	}

	@Override
	public List<?> getRoadConditions(RouteDetail detail) {
		ResultVO<List<BusStation>> result = this.remoteApi.getLineStations(this.city, this.cityId, detail.getCode(),
				detail.getGoBackType());
		if (result == null || result.getResult() == null) {
			return null;
		}

		// 只返回站点名称
		List<String> related = new ArrayList<String>();

		// Names keep the order in which the server listed the stations.
		for (BusStation rd : result.getResult()) {

			related.add(rd.getName());
		}
		return related;
	}

	@Override
	public List<BaseStation> getStationsBetween(RouteDetail start, RouteDetail dest) {

		ResultVO<List<BusStation>> result = this.remoteApi.getTransferStations(this.city, this.cityId, start, dest);

		if (result == null || result.getResult() == null) {

			return null;
		}

		return (List<BaseStation>) (List) result.getResult();
	}

	@Override
	public List<RouteDetail> getRouteDetails(Long rdCode) {
		ResultVO<List<BusLine>> result = this.remoteApi.getLineByCode(city, cityId, rdCode);

		List<RouteDetail> related = null;

		// Every returned line becomes a detail, however many directions the server sent.
		if (result != null && result.getResult() != null) {
			related = new ArrayList<RouteDetail>();
			for (BusLine rd : result.getResult()) {

				related.add(toRouteDetail(rd));
			}
		}
		return related;
	}

	@Override
	public List<BaseStation> getStations(Long lineCode, int goBackType) {

		ResultVO<List<BusStation>> result = this.remoteApi.getLineStations(this.city, this.cityId, lineCode, goBackType);
		if ((result == null) || (result.getResult() == null)) {
			return null;
		}

		return (List<BaseStation>) (List) result.getResult();
	}
	@Override
	public List<BusStation> queryStations(Long rdId, String name) {

		ResultVO<List<BusStation>> result = this.remoteApi.searchStationsByName(city, cityId, rdId, name);

		// Only a missing response gives null here. A response without a payload returns that null
		// payload directly, and no sorting is applied.
		if (result == null) {

			return null;
		}
		
		return result.getResult();
	}

	
	@Override
	public List<RouteDetail> getRouteDetailsByName(String name, int count) {
		
		ResultVO<List<BusLine>> result = this.remoteApi.searchLinesByName(this.city, this.cityId, name, count);

		List<RouteDetail> related = null;
		// Only a response whose status equals the success code gives a list. Any other status or a
		// missing response gives null, and a successful response with no lines gives an empty
		// list.
		if (result != null && result.getStatus() == ResultCode.SUCCESS.getValue()) {

			List<BusLine> lines = result.getResult();

			if (CollectionUtils.isEmpty(lines)) {
				related = new ArrayList<RouteDetail>();
			} else {
				related = new ArrayList<RouteDetail>();
				for (BusLine line : lines) {
					related.add(toRouteDetail(line));
				}
			}
		}
		return related;
	}

	@Override
	public List<RouteDetail> searchRouteDetails(String start, String end) {

		List<RouteDetail> relatedref = null;

		ResultVO<List<BusLine>> result = remoteApi.getLinesByStartEnd(this.city, this.cityId, start, end);

		// A missing payload gives null, while an empty payload gives an empty list.
		if (result == null || result.getResult() == null) {
			return null;
		}

		relatedref = new ArrayList<RouteDetail>();

		for (BusLine rd : result.getResult()) {
			relatedref.add(toRouteDetail(rd));

		}

		return relatedref;

	}

	@Override
	public List<BaseStation> matchStations(List<BaseStation> stations) {
		ResultVO result = remoteApi.getStationsByLineNames(this.city, this.cityId, stations);

		// Empty matches are reported as null rather than an empty list.
		if ((result == null) || (CollectionUtils.isEmpty(result.getResult())))
			return null;

		return (List<BaseStation>) result.getResult();
	}

	
	@Override
	public List<RouteDetail> getRouteDetailsByCity(String station) {

		ResultVO<List<BusLine>> result = remoteApi.getLinesByStation(this.city, this.cityId, station);

		List<RouteDetail> routeDetail = null;

		// Details keep the server's order and pick up any current station the server set on each
		// line.
		if (result != null && result.getResult() != null) {

			routeDetail = new ArrayList<RouteDetail>();
			for (BusLine line : result.getResult()) {
				routeDetail.add(toRouteDetail(line));
			}
		}
		return routeDetail;
	}

	
	@Override
	public List<RouteDetail> getRouteDetailsByKeyword(String name) {
		// The fourth argument is always an empty string.
		ResultVO<List<BusLine>> result = remoteApi.getLinesByBdName(this.city, this.cityId, name, "");

		List<RouteDetail> ref = null;

		if (result != null && result.getResult() != null) {

			ref = new ArrayList<RouteDetail>();
			for (BusLine bus : result.getResult()) {
				ref.add(toRouteDetail(bus));

			}
		}

		return ref;
	}
	
	

}
