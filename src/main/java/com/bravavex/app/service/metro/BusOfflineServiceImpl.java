/*
 * Serves bus lines and stations for one city from a local BusDataDao and answers the BusDataSource
 * queries without network access. Each query goes through the DAO. Station lists are handed back
 * through toBaseStations, and BusLine records are turned into RouteDetail objects by
 * toRouteDetail, which picks the go or back fields from the line's goBackType. Several methods set
 * goBackType on a BusLine before converting it, so one line object can give a go detail and then a
 * back detail. Most line queries catch any exception, log it and return null or an empty list
 * rather than throwing.
 */
package com.bravavex.app.service.metro;

import com.bravavex.app.route.option.TravelDirection;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.bus.dao.BusDataDao;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusLine;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.image.sort.BusStationNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公交离线数据源
 */
public class BusOfflineServiceImpl implements BusDataSource{

	/** 交通方式 */
	private static int trafficType = TravelWay.BUS.getCode();
	/** 城市id */
	private Long cityId;
	/** 离线数据访问 */
	private BusDataDao dataSource;
	
	public BusOfflineServiceImpl(Long cityId,BusDataDao dataSource){
		this.cityId = cityId;
		this.dataSource = dataSource;
	}
	
	/**
	 * Builds a detail for one direction of the line. For BACK the start and end stations are
	 * swapped and the back open flag and times are used; for any other goBackType the go values
	 * are used. For example, a line from A to B with goBackType BACK gives a detail running from B
	 * to A.
	 */
	private RouteDetail toRouteDetail(BusLine busLine){
		RouteDetail rd = new RouteDetail();
		rd.setTrafficWay(trafficType);
		rd.setGoBackType(busLine.getGoBackType());
		rd.setCode(busLine.getCode());
		rd.setName(busLine.getName());
		rd.setTime(busLine.getTime());
		rd.setFare(busLine.getFare());
		rd.setRemark(busLine.getRemark());
		rd.setDeparture(busLine.getDeparture());
		rd.setBdName(busLine.getBdName());
		rd.setDirection(busLine.getDirection());
		rd.setPassStationNum(busLine.getPassStationNum());
		if (TravelDirection.BACK.getCode() == busLine.getGoBackType()) {
			rd.setStartStation(busLine.getEndStation());
			rd.setEndStation(busLine.getStartStation());
			rd.setIsOpen(busLine.getBackIsOpen());
			rd.setStartTime(busLine.getBackStartTime());
			rd.setEndTime(busLine.getBackEndTime());
		} else {
			rd.setStartStation(busLine.getStartStation());
			rd.setEndStation(busLine.getEndStation());
			rd.setIsOpen(busLine.getGoIsOpen());
			rd.setStartTime(busLine.getGoStartTime());
			rd.setEndTime(busLine.getGoEndTime());
		
		}
		return rd;
	}
	/**
	 * Does nothing when CollectionUtils.isSameLine reports the two as the same line. The
	 * passed-station count and the current and destination stations are not among the copied
	 * fields.
	 */
	private void copyLine(BusLine from, BusLine to) {
		if (CollectionUtils.isSameLine(from, to))
			return;
		to.setGoBackType(from.getGoBackType());
		to.setCode(from.getCode());
		to.setTypeCode(from.getTypeCode());
		to.setTypeName(from.getTypeName());
		to.setName(from.getName());
		to.setStartStation(from.getStartStation());
		to.setEndStation(from.getEndStation());
		to.setGoStartTime(from.getGoStartTime());
		to.setGoEndTime(from.getGoEndTime());
		to.setBackStartTime(from.getBackStartTime());
		to.setBackEndTime(from.getBackEndTime());
		to.setGoStationCount(from.getGoStationCount());
		to.setBackStationCount(from.getBackStationCount());
		to.setTime(from.getTime());
		to.setFare(from.getFare());
		to.setCompany(from.getCompany());
		to.setRemark(from.getRemark());
		to.setCityPinyin(from.getCityPinyin());
		to.setDeparture(from.getDeparture());
		to.setGoSubLineId(from.getGoSubLineId());
		to.setBackSubLineId(from.getBackSubLineId());
		to.setGoIsOpen(from.getGoIsOpen());
		to.setBackIsOpen(from.getBackIsOpen());
		to.setBdName(from.getBdName());
		to.setDirection(from.getDirection());
		
	}
	/**
	 * An empty result becomes null. Otherwise the same list object is returned, only re-typed
	 * through a raw cast, so no elements are copied or converted.
	 */
	private List<BaseStation> toBaseStations(List<BusStation> stations){
		if(CollectionUtils.isEmpty(stations))
			return null;
		return (List<BaseStation>) (List) stations;
		
	}
	private List<RouteDetail> toRouteDetails(List<BusLine> lines){
		List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
		
		if(lines!=null){
			for(BusLine bl:lines){
				RouteDetail rd = toRouteDetail(bl);
				
				routeDetails.add(rd);
			}
		}
		return routeDetails;
	}
	@Override
	public BaseStation getStationNear(double lat, double lng, RouteDetail detail) {
		
		// Goes through findCurrentStation, so a latitude or longitude of exactly 0 gives null.
		return findCurrentStation(lat, lng, detail);
	}
	
	@Override
	public BaseStation getStationByCode(Long lineCode, int GoBackType, String stationName) {
		
		return dataSource.getStationByName(lineCode, GoBackType, stationName);
	}
	@Override
	public List<BaseStation> getStationsNear(double lng, double lat) {
		return toBaseStations(dataSource.getNearbyStations(lng, lat));
	}
	
	@Override
	public List<?> getRoadConditions(RouteDetail rd) {
		
		// Returns what the DAO gives for the detail's line code and direction, so the list holds
		// station names rather than station objects.
		return dataSource.getStationNames(rd.getCode(), rd.getGoBackType());
	}

	@Override
	public List<BaseStation> getStationsBetween(RouteDetail start, RouteDetail dest) {
	
		return toBaseStations(dataSource.getCommonStations(start, dest));
	}

	@Override
	public List<RouteDetail> getRouteDetails(Long rdCode) {
		// Stays null when no line has this code or the lookup throws.
		List<RouteDetail> routeDetails = null;
		List<BusLine> bl = new ArrayList<BusLine>();
		try {
			BusLine busLine = dataSource.getLineByCode(rdCode);
			if (busLine != null) {
				
				
				// Marks the DAO's own line object as the go direction, and the change stays on
				// that object.
				busLine.setGoBackType(TravelDirection.GO.getCode());
				bl.add(busLine);
	
				// A separate copy is needed because toRouteDetails reads goBackType only when it
				// converts each entry; flipping the original instead would make both entries back.
				BusLine busToLine = new BusLine();
				copyLine(busLine, busToLine);
				busToLine.setGoBackType(TravelDirection.BACK.getCode());
				
				bl.add(busToLine);
				
				// Gives exactly two details, go then back, whether or not the line has back
				// stations.
				routeDetails = toRouteDetails(bl);
			}
		} catch (Exception e) {
			LogUtil.logError("BusOfflineServiceImpl", "", e);
		}
		return routeDetails;
	}

	@Override
	public List<BaseStation> getStations(Long lineCode, int goBackType) {
		return toBaseStations(dataSource.getStationsOfLine(lineCode, goBackType));
		
	}
	
	@Override
	public List<BusStation> queryStations(Long rdId, String name) {
		List<BusStation> stations = dataSource.searchStations(rdId, name);
		
		// An empty result becomes null. Otherwise the DAO's list is sorted in place with a
		// comparator built from the searched name.
		if (CollectionUtils.isEmpty(stations))
			stations = null;
		else {
			Collections.sort(stations, new BusStationNameComparator(name));
		}
		return stations;
	}

	@Override
	public List<RouteDetail> getRouteDetailsByName(String name, int count) {
		List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
		try {
			List<BusLine> busLines = dataSource.getLinesByNamePrefix(name, count);
			
			if (!CollectionUtils.isEmpty(busLines)) {
				for (BusLine busLine : busLines) {
					// The same BusLine serves both directions. Each toRouteDetail call reads
					// goBackType at that moment, so the go detail is built before the type is
					// switched, and the line is left marked BACK when a back detail was added.
					busLine.setGoBackType(TravelDirection.GO.getCode());			
					RouteDetail rd = toRouteDetail(busLine);
					routeDetails.add(rd);
					// A back detail is added only when the line has at least one back station.
					if (busLine.getBackStationCount() > 0) {

						busLine.setGoBackType(TravelDirection.BACK.getCode());
						rd = toRouteDetail(busLine);
						routeDetails.add(rd);
					}

				}
			}
		} catch (Exception e) {
			// On failure, any details gathered so far are dropped and an empty list, not null, is
			// returned.
			routeDetails = new ArrayList<RouteDetail>();
			LogUtil.logError("BusOfflineServiceImpl", "", e);
		}

		return routeDetails;
	}

	@Override
	public List<RouteDetail> searchRouteDetails(String start,String end) {
		// Stays null when no line serves both names or any step throws.
		List<RouteDetail> routeDetails = null;
		try {
			List<BusLine> busLines = dataSource.searchLines(null, start, end);
			
			if (!CollectionUtils.isEmpty(busLines)) {
				// Two identities per line, one for each name, so a single batch lookup fetches
				// both stations of every line.
				List<BaseStation> stationIdentities = new ArrayList<BaseStation>();
				for (BusLine busLine : busLines) {
					stationIdentities.add(new BaseStation(busLine.getCode(), busLine.getGoBackType(), start));
					stationIdentities.add(new BaseStation(busLine.getCode(), busLine.getGoBackType(), end));
				}
				List<BusStation> matchedStations = dataSource.getStationsByIdentities(stationIdentities);
				if (!CollectionUtils.isEmpty(matchedStations)) {
					for (BusStation station : matchedStations) {
						for (BusLine busLine : busLines) {
							// A station belongs to a line only when both its line code and its
							// direction type match that line.
							if (station.getLineCode().equals(busLine.getCode()) && station.getType() == busLine.getGoBackType()) {

								// Because of the else, when start and end are the same name only
								// the current station is set, so that line gets no passed-station
								// count.
								if (start.equals(station.getName())) {
									busLine.setCurrStation(station);
								} else if (end.equals(station.getName())) {
									busLine.setDesStation(station);
								}
							}
						}
					}

					for (BusLine busLine : busLines) {
						BusStation currStation = busLine.getCurrStation();
						BusStation desStation = busLine.getDesStation();
						// A line missing either station keeps whatever passStationNum it already
						// had.
						if (currStation == null || desStation == null) continue;
						// Counts the stops from start to destination: start seq 3 and destination
						// seq 8 give 5. A destination before the start, such as seq 2 against 5,
						// is clamped to 0.
						int num = desStation.getSeq() - currStation.getSeq();
						if (num < 0) num = 0;
						busLine.setPassStationNum(num);
					}
				}

				// toRouteDetail does not carry the current station over, so the loop below copies
				// it onto each detail by matching code and direction.
				routeDetails = toRouteDetails(busLines);
				
				// 设置初始的站点
				for (RouteDetail _rd : routeDetails) {
					for (BusLine busLine : busLines) {
						
						if (_rd.getCode().equals(busLine.getCode()) && busLine.getGoBackType() == _rd.getGoBackType()) {
							_rd.setCurrStation(busLine.getCurrStation());
						}
					}
				}

				// 公交路线排列
				CommonUtil.sortRouteDetails(routeDetails);
			}
		} catch (Exception e) {			
			LogUtil.logError("BusOfflineServiceImpl", "", e);
			routeDetails = null;
		}
		return routeDetails;
	}
	

	@Override
	public List<BaseStation> matchStations(List<BaseStation> routes) {

		return toBaseStations(dataSource.getStationsByIdentities(routes));
	}

	public BusStation findCurrentStation(double lat, double lng, RouteDetail detail) {
		// Returns null without querying when either coordinate is exactly 0. Otherwise it asks the
		// DAO for the station nearest the point on the detail's line and direction.
		return lat != 0 && lng != 0 ? dataSource.getNearestStation(detail.getCode(), detail.getGoBackType(), lat, lng) : null;

	}

	@Override
	public List<RouteDetail> getRouteDetailsByCity(String station) {
		List<RouteDetail> routeDetails = null;
	
		List<BusLine> busLines = dataSource.getLinesByStationName(station);
		if (!CollectionUtils.isEmpty(busLines)) {
			
			try {
				
				// Details are sorted before the station lookup, so the identity list follows the
				// sorted order.
				routeDetails = toRouteDetails(busLines);
				CommonUtil.sortRouteDetails(routeDetails);
				
				List<BaseStation> sis = new ArrayList<BaseStation>();
				for (RouteDetail rd : routeDetails) {
					
					// One identity per detail, naming the queried station on that line and
					// direction.
					BaseStation bs = new BaseStation(rd.getCode(), rd.getGoBackType(), station);
					sis.add(bs);
				}
				
				List<BusStation> matchedStations = dataSource.getStationsByIdentities(sis);
				
				for (BusStation st : matchedStations) {
					for (RouteDetail rd : routeDetails) {
					
						// The break attaches each matched station only to the first detail with
						// the same code and direction.
						if (st.getLineCode().equals(rd.getCode()) && st.getType() == rd.getGoBackType()) {
							rd.setCurrStation(st);
							break;
						}
					}
				}
			
			} catch (Exception e) {
				LogUtil.logError("BusOfflineServiceImpl", "", e);
				// A failure in conversion, sorting or matching discards the whole result as null.
				routeDetails = null;
			}	
		}
		
		return routeDetails;
	}

	@Override
	public List<RouteDetail> getRouteDetailsByKeyword(String name) {
		List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
		try {
			BusLine busLine = dataSource.getLineByName(name);
			
			if (busLine != null) {
				// Same reuse of one line object as in getRouteDetailsByName: the go detail is
				// always added, and a back detail only when the line has back stations.
				busLine.setGoBackType(TravelDirection.GO.getCode());
				RouteDetail rd = toRouteDetail(busLine);
				routeDetails.add(rd);

				if (busLine.getBackStationCount() > 0) {

					busLine.setGoBackType(TravelDirection.BACK.getCode());
					rd = toRouteDetail(busLine);
					routeDetails.add(rd);
				}
			}
		} catch (Exception e) {
			// Unlike getRouteDetailsByName, a failure here returns null rather than an empty list.
			routeDetails = null;
			LogUtil.logError("BusOfflineServiceImpl", "", e);
		}

		return routeDetails;
	}

}
