/*
 * Serves metro data from a local database through the DAO, implementing the offline metro data
 * source with station lookups, line listings, exits and arrival estimates. Arrival estimates go
 * from queryDepartTimes or queryRealTimeInfo into queryNearestDepartTimes. That method loads the
 * line's stations, the current station's first/last times, the start stations and the timetable
 * rows, then uses computeRunTimes for run times. filterDepartTimes then keeps the trains arriving
 * inside the window and sorts them with ArriveTimeComparator. Station lists from getStations are
 * enriched in place by fillTransferLines and fillStationTimes. The DAO and city code are set once
 * in the constructor and shared by every method.
 */
package com.bravavex.app.service.metro;

import android.annotation.SuppressLint;

import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStartEndTime;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.route.metro.StationStartEndTime;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.route.option.TravelDirection;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.transit.MetroUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *  类名: MetroOfflineServiceImpl
 *  功能: 从基础库读取地铁数据
 */
@SuppressLint("UseSparseArrays")
public class MetroOfflineServiceImpl implements MetroDataSource {

	
	// 系统所在的城市编码
	private Long cityCode;
	
	// 地铁数据库操作DAO
	private MetroDataDao metroDao;
	
	// 构造方法
	public MetroOfflineServiceImpl(Long cityCode, MetroDataDao metroDao) {
		// cityCode is read only by getRouteDetailsByCity; the DAO backs every query in the class.
		this.cityCode = cityCode;
		this.metroDao = metroDao;
	}
	
	/**
	 * 
	 * 功能:根据地铁线路和当前经纬度，查询距当前经纬度最近的线路站点, 经纬度为0时返回null
	 * @param latitude
	 * @param longitude
	 * @param routeDetail
	 * @return
	 */
	public MetroStation findMetroStation(double latitude, double longitude, RouteDetail routeDetail) {
		// A zero in either coordinate counts as no location, so the DAO is skipped; routeDetail is
		// dereferenced only after this check.
		if (latitude == 0 || longitude == 0)
			return null;
		return metroDao.findNearestStation(routeDetail.getCode(), routeDetail.getGoBackType(), latitude, longitude);
	}

	/**
	 * 
	 * 功能:计算各站点的累计运行时间，并填充各站点的首末班车时间
	 * @param lineCode
	 * @param goBackType
	 * @param stations
	 */
	private void fillStationTimes(Long lineCode, int goBackType, List<MetroStation> stations) {
		if (CollectionUtils.isEmpty(stations))
			return;
		// runTotal holds the sum of stay and drive times of the stations already passed. With
		// (stay, drive) pairs (30,120), (30,90), (20,60), the stations get 0, 150 and 270.
		int runTotal = 0;
		for (MetroStation m : stations) {
			m.setRunTotalTime(runTotal);
			runTotal += m.getStayTime();
			runTotal += m.getDriveTime();
		}
		// 最后一站记录全程累计运行时间
		stations.get(stations.size() - 1).setRunTotalTime(runTotal);

		// 查询每个站点的首末班车时间
		List<MetroStartEndTime> startEndTimes = metroDao.listLineStartEndTimes(lineCode, goBackType);
		if (!CollectionUtils.isEmpty(startEndTimes)) {
			// Groups rows by station code, then by week type; a later row with the same station
			// and week type overwrites an earlier one.
			Map<Long, Map<Integer, MetroStartEndTime>> timesMap = new HashMap<Long, Map<Integer, MetroStartEndTime>>();
			for (MetroStartEndTime s : startEndTimes) {
				Map<Integer, MetroStartEndTime> triMap = timesMap.get(s.getStationCode());
				if (triMap == null)
					triMap = new HashMap<Integer, MetroStartEndTime>();
				triMap.put(s.getWeekType(), s);
				timesMap.put(s.getStationCode(), triMap);
			}
			for (MetroStation m : stations) {
				// Stations with no timetable rows receive a null map.
				m.setStartEndTimeMap(timesMap.get(m.getCode()));
			}
		}

	}

	/**
	 * 
	 * 功能:为换乘站点组装对应的换乘线路列表信息
	 * @param stations
	 */
	private void fillTransferLines(List<MetroStation> stations) {
		if (CollectionUtils.isEmpty(stations))
			return;
		List<String> transferStationNames = new ArrayList<String>();
		for (MetroStation station: stations) {
			// Only stations whose transfer flag equals 1 are looked up.
			if (station.getTransfer() == 1) {
				transferStationNames.add(station.getName());
			}
		}
		if (CollectionUtils.isEmpty(transferStationNames))
			return;
		List<MetroLine> transferLines = metroDao.listLinesByTransferStations(transferStationNames);
		if (CollectionUtils.isEmpty(transferLines))
			return;
		// Lines are grouped by the name of their transfer station, so the DAO result is matched
		// back to stations by name, not by code.
		Map<String, List<MetroLine>> stationLinesMap = new HashMap<String, List<MetroLine>>();
		for (MetroLine line : transferLines) {
			List<MetroLine> lineLst = stationLinesMap.get(line.getTransferStation());
			if (lineLst == null)
				lineLst = new ArrayList<MetroLine>();
			lineLst.add(line);
			stationLinesMap.put(line.getTransferStation(), lineLst);
		}
		for (String name: stationLinesMap.keySet()) {
			for (MetroStation station: stations) {
				if (name.equals(station.getName())) {
					// Every station with this name receives the same list instance.
					station.setTransferLineList(stationLinesMap.get(name));
				}
			}
		}
	}

	/**
	 * 
	 * 功能: 获取某线路某站点的最近到达一组车辆（去程和返程）
	 * @param lineCode
	 * @param currStationName
	 * @param weekType
	 * @param timeInterval 时间间隔（秒）
	 * @return
	 */
	private List<MetroDepartTime> queryRecentArrivals(Long lineCode,
			String currStationName, int weekType, int timeInterval) {
		List<MetroDepartTime> retList = new ArrayList<MetroDepartTime>();
		long start = System.currentTimeMillis();
		try {
			// The time is read once so that both directions are filtered against the same current
			// time.
			String currentTime = DateUtils.getNowFormatted("HH:mm:ss");
			// 去程
			List<MetroDepartTime> departList = queryNearestDepartTimes(lineCode, 1, currStationName,
					weekType, timeInterval, currentTime);
			if (!CollectionUtils.isEmpty(departList)) {
				retList.addAll(departList);
			}
			// 返程
			departList = queryNearestDepartTimes(lineCode, 2, currStationName,
					weekType, timeInterval, currentTime);
			if (!CollectionUtils.isEmpty(departList)) {
				retList.addAll(departList);
			}
		} catch (Exception e) {
			// A failure in the second query keeps the departures already added from the first.
			LogUtil.logError("MetroOfflineServiceImpl", "", e);
		}
		LogUtil.logErrorSimple("MetroOfflineServiceImpl", "############## 查询最近到达的车辆列表："+retList.size() 
				+ "   " + (System.currentTimeMillis() - start));
		return retList;
	}

	/**
	 * 
	 * 功能: 转换地铁时间字符串(HH:mm:ss)成秒数
	 * 参数:	@param time
	 * 参数:	@return
	 * 返回值:	long
	 */
	@SuppressLint("DefaultLocale")
	private long toSeconds(String time) {
		// Prefixing a fixed date lets HH:mm:ss strings be parsed as full timestamps. Because every
		// value is parsed against the same date, only differences between them are meaningful, and
		// times after midnight do not compare as later than the evening.
		return DateUtils.parseToMillis("2000-01-01 " + time, "yyyy-MM-dd HH:mm:ss") / 1000;
	}
	

	/**
	 * 
	 * 功能:  根据线路编码和站点名称查询最近的到达车辆信息（可能0~n辆), 按最终到达时间升序排序
	 * 参数:	@param lineCode 线路编码
	 * 参数:	@param goBackType 运行方向
	 * 参数:	@param stationName 站点名称
	 * 参数:	@param weekType 星期类型
	 * 参数:	@param period  返回时间间隔（秒）
	 * 参数:	@param currentTime 当前时间(HH:mm:ss)
	 * 参数:	@return
	 * 返回值:	List<MetroDepartTime>
	 */
	private List<MetroDepartTime> queryNearestDepartTimes(Long lineCode,
			int goBackType, String stationName, int weekType, int period, String currentTime) {

		// Each early return below yields null when a lookup finds nothing. Any exception is logged
		// and also ends in null, so callers must handle null as well as an empty list.
		try {
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "#########################################################################");
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "#### 开始查询："+lineCode + "  " + goBackType+"  "+stationName+"  "+weekType+"  "+period + "  "+ currentTime);
			// 查询该线路下所有站点
			List<MetroStation> stations = metroDao.listStations(lineCode, goBackType);
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "####  查询站点列表: " + (stations == null ? 0 : stations.size()));
			
			if (CollectionUtils.isEmpty(stations))
				return null;

			MetroStation currentStation = null;
			
			for (MetroStation station : stations) {
				// There is no break, so if several stations share the name, the last match becomes
				// the current station.
				if (station.getName().equals(stationName))
					currentStation = station;
			}

			if (currentStation == null)
				return null;

			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "####  当前站点：" + currentStation.getCode());

			// 获取当前站点的星期类型对应的首末班车时间
			List<StationStartEndTime> stations2 = metroDao.listStartEndTimes(currentStation.getCode(), goBackType, weekType);
			
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "####  查询首末班时间: " + (stations2 == null ? 0 : stations2.size()));
			
			if (CollectionUtils.isEmpty(stations2))
				return null;
			
			// 获取当前站点的所有发车站点编码
			List<Long> firstStationCodes = metroDao.listStartStationCodes(lineCode, goBackType, currentStation.getCode(), weekType);
			
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "####  查询所有发车站点: " + (firstStationCodes == null ? 0 : firstStationCodes.size()));
			
			if (CollectionUtils.isEmpty(firstStationCodes))
				return null;
			
			Map<Long, Integer> runTimeMap = computeRunTimes(stations, firstStationCodes, currentStation.getCode());
			
			// Only the first row's first-train time is passed to the DAO as a bound for the
			// timetable query.
			String nearFirstTime = stations2.get(0).getFirstTime();
			
			// period is in seconds here and, together with currentTime, limits which timetable
			// rows the DAO returns.
			List<MetroDepartTime> departList
			= metroDao.listDepartTimes(lineCode, goBackType, currentStation.getCode(), weekType, period, currentTime, nearFirstTime);
			
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "####  查询所有发车时间: "+(departList == null ? 0 : departList.size())+"  当前站点："+currentStation.getCode());
			
			if (CollectionUtils.isEmpty(departList)) {
				return null;
			}
			
			// 根据条件过滤地铁列表
			return filterDepartTimes(currentTime, period, departList, runTimeMap);
		} catch (Exception e) {
			LogUtil.logError("MetroOfflineServiceImpl", "查询最近发车时间.", e);
		}
		return null;
	}

	/**
	 * 
	 * 功能: 过滤地铁列表, 只保留在当前时间到允许时间之间到达的车辆
	 * @param currentTime
	 * @param period
	 * @param departList
	 * @param runTimeMap
	 * @return
	 */
	private List<MetroDepartTime> filterDepartTimes(String currentTime,
			int period, List<MetroDepartTime> departList, Map<Long,Integer> runTimeMap) {
		// 当前时间秒数
		long currentTimeVal = toSeconds(currentTime);
		// 允许的到达时间
		long allowTime = currentTimeVal + period;
		// 从发车站点到当前站点的总运行时间
		int runTotalTime;
		List<MetroDepartTime> ret = new ArrayList<MetroDepartTime>();			
		// Arrival equals the departure time in seconds plus the run time from that train's start
		// station. For example, current 08:00:00 with period 600 keeps a 07:55:00 departure with
		// run time 420 (arrival 08:02:00). A 07:50:00 departure with the same run time arrives at
		// 07:57:00 and is dropped.
		for (MetroDepartTime departTime : departList) {
			// 先获取总运行时间
			runTotalTime = runTimeMap.get(departTime.getStartStationCode());
			// 发车时间
			long tmpVal = toSeconds(departTime.getDepartTime());
			// 到达时间
			tmpVal += runTotalTime;
			// 如果比当前时间晚, 且小于预设时间， 则有效。 否则过滤掉
			if (tmpVal >= currentTimeVal && tmpVal <= allowTime) {
				// The run time, numeric arrival and formatted arrival are written onto the DAO's
				// own objects; the sort and queryRealTimeInfo read them afterwards.
				departTime.setRunTotalTime(runTotalTime);
				departTime.setArriveTimeVal(tmpVal);
				departTime.setArriveTime(MetroUtil.getLastRunTime(departTime.getDepartTime(), runTotalTime));
				ret.add(departTime);
			}
		}
		LogUtil.logErrorSimple("MetroOfflineServiceImpl", "######  最终发车时间: " + (ret == null ? 0 : ret.size()));
		// 排序
		if (!CollectionUtils.isEmpty(ret)) {
			// Sorting puts the earliest arrival first, which queryRealTimeInfo relies on when it
			// takes element 0.
			Collections.sort(ret, new ArriveTimeComparator(this));
		}
		return ret;
	}

	/**
	 * 
	 * 功能: 计算各发车站点到当前站点的运行时间
	 * @param stations 线路所有站点
	 * @param firstStationCodes 发车站点编码
	 * @param currentStationCode 当前站点编码
	 * @return
	 */
	private Map<Long,Integer> computeRunTimes(List<MetroStation> stations, List<Long> firstStationCodes, Long currentStationCode) {
		// The walk assumes station codes increase along the line, because both the stop condition
		// and the comparisons with start codes are numeric.
		Map<Long,Integer> runTimeMap = new HashMap<Long, Integer>();
		for (Long c : firstStationCodes) {
			runTimeMap.put(c, 0);
		}
		long firstStationCode = stations.get(0).getCode();
		long stationCode;
		for (MetroStation m: stations) {
			stationCode = m.getCode();
			// Stations at or past the current station add nothing.
			if (stationCode >= currentStationCode) 
				break;
			// For stations 1,2,3 before current station 4 with start codes {1,3}: code 1 gets
			// s1+d1+s2+d2+s3+d3 (its own stay counts because it is the line's first station). Code
			// 3 gets only d3, since its own stay is skipped and no later station is passed.
			for (Long code : runTimeMap.keySet()) {
				if (stationCode > code) {
					runTimeMap.put(code, runTimeMap.get(code) + m.getStayTime() + m.getDriveTime());
				} else if (stationCode == code) {
					if (code == firstStationCode) {
						runTimeMap.put(code, runTimeMap.get(code) + m.getStayTime() + m.getDriveTime());
					} else {
						runTimeMap.put(code, runTimeMap.get(code) + m.getDriveTime());
					}
				}
			}
		}
		// The loop only logs each start code with its run time; the map is returned as built.
		for (Long code : runTimeMap.keySet()) {
			LogUtil.logErrorSimple("MetroOfflineServiceImpl", "#######" + " >>> " + code + "  " + runTimeMap.get(code));
		}

		return runTimeMap;
	}



	/**
	 * 
	 * 功能: 查询线路上距当前经纬度最近的站点
	 * @param latitude
	 * @param longitude
	 * @param routeDetail
	 * @return
	 */
	@Override
	public BaseStation getStationNear(double latitude, double longitude, RouteDetail routeDetail) {
		// Delegates to findMetroStation, so zero coordinates give null here too.
		return findMetroStation(latitude, longitude, routeDetail);
	}


	/**
	 * 
	 *
	 * 功能:根据基础库的地铁线路信息，构建RouteDetail对象
	 * 参数:	@param mainLine
	 * 参数:	@return
	 * 返回值:	RouteDetail
	 */
	private RouteDetail buildRouteDetail(MetroLine mainLine) {
		RouteDetail routeDetail = new RouteDetail();
		routeDetail.setTrafficWay(TravelWay.SUBWAY.getCode());
		routeDetail.setGoBackType(mainLine.getGoBackType());
		routeDetail.setCode(mainLine.getCode());
		routeDetail.setCityCode(mainLine.getCityCode());
		routeDetail.setName(mainLine.getName());
		routeDetail.setStartStation(mainLine.getStartStation());
		routeDetail.setEndStation(mainLine.getEndStation());
		routeDetail.setTime(mainLine.getTime());
		routeDetail.setFare(mainLine.getFare());
		routeDetail.setRemark(mainLine.getRemark());	
		routeDetail.setUpdateDate(mainLine.getUpdateDate());
		routeDetail.setDeparture(mainLine.getDeparture());
		routeDetail.setTransferFlag(mainLine.getTransferFlag());
		routeDetail.setTransferStation(mainLine.getTransferStation());
		routeDetail.setBdName(mainLine.getBdName());
		
		// GO and SINGLE use the go-direction times and counts. Any other value uses the
		// back-direction data, swaps the start and end stations, and overwrites the fields copied
		// above.
		if (TravelDirection.GO.getCode() == mainLine.getGoBackType()
				|| TravelDirection.SINGLE.getCode() == mainLine.getGoBackType()) {// 去程
			routeDetail.setStartStation(mainLine.getStartStation());
			routeDetail.setEndStation(mainLine.getEndStation());
			routeDetail.setStartTime(mainLine.getGoStartTime());
			routeDetail.setEndTime(mainLine.getGoEndTime());
			routeDetail.setStationCount(mainLine.getGoStationCount());
			routeDetail.setTime("首:"+mainLine.getGoStartTime()+"/n"+"末:"+mainLine.getGoEndTime());
		} else {// 返程
			routeDetail.setStartStation(mainLine.getEndStation());
			routeDetail.setEndStation(mainLine.getStartStation());
			routeDetail.setStartTime(mainLine.getBackStartTime());
			routeDetail.setEndTime(mainLine.getBackEndTime());
			routeDetail.setStationCount(mainLine.getBackStationCount());
			routeDetail.setTime("首:"+mainLine.getBackStartTime()+"/n"+"末:"+mainLine.getBackEndTime());
		}
		
		return routeDetail;
	}

	/**
	 * 
	 * 功能: 根据地铁站点名称查询地铁站点基本信息
	 * @param lineCode
	 * @param goBackType
	 * @param stationName
	 * @return
	 */
	@Override
	public BaseStation getStationByCode(Long lineCode, int goBackType,
			String stationName) {
		return metroDao.findStationByName(lineCode, goBackType, stationName);
	}

	/**
	 * 
	 * 功能: 根据地铁站点名称查询地铁站点的基本信息，出口数据，首末班时间
	 * @param station
	 * @return
	 */
	@Override
	public MetroStation findStation(MetroStation station) {
		// 先查询基本信息
		MetroStation retStat = metroDao.findStationSummary(station.getName());
		// 查询出口信息
		List<MetroExit> exList = metroDao.listExits(station.getName());
		// 查询首末班时间
		List<MetroStartEndTime> transTimes = metroDao.listStationTimesByName(station.getName(), station.getWeekType());
		// When the DAO has no summary, a minimal station is built from the input's code, type,
		// line code and name. Exits and times are attached in both cases.
		if (retStat == null) {
			retStat = new MetroStation();
			retStat.setCode(station.getCode());
			retStat.setType(station.getType());
			retStat.setLineCode(station.getLineCode());
			retStat.setName(station.getName());
		}

		retStat.setExitList(exList);
		retStat.setTransTimeList(transTimes);

		return retStat;
	}

	/**
	 * 
	 * 功能: 查询地铁的实时信息，下次到达的时间，当前站点，首末班车时间等信息
	 * @param lineCode
	 * @param goBackType
	 * @param currentStation
	 * @param weekType
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	@Override
	public RTMetroInfo queryRealTimeInfo(Long lineCode, int goBackType,
			String currentStation, int weekType, double latitude, double longitude) {
		RTMetroInfo info = null;
		try {
			MetroStation metStat = metroDao.findStationDetail(lineCode, goBackType, currentStation, weekType);
			// With no station detail, null is returned and no departure query runs.
			if (metStat == null) {
				return info;
			}
			// 查询到达时间
			List<MetroDepartTime> depTimes = queryNearestDepartTimes(lineCode, goBackType, currentStation, weekType, 3600, DateUtils.getNowFormatted("HH:mm:ss"));
			if (!CollectionUtils.isEmpty(depTimes)) {
				// The list is sorted by arrival, so element 0 is the next train to arrive.
				MetroDepartTime nearest = depTimes.get(0);
				metStat.setRunTotalTime(nearest.getRunTotalTime());
				metStat.setDepartTime(nearest.getDepartTime());
			}
			info = new RTMetroInfo();
			info.setCurrStationFirstTime(metStat.getFirstTime());
			info.setCurrStationLastTime(metStat.getLastTime());
			info.setCurrStationSeq(metStat.getSeq());
			info.setCurrStationCode(metStat.getCode());
			info.setCurrStationName(metStat.getName());
			// Without departures in the window, the arrival is computed from whatever depart and
			// run times the DAO detail already holds.
			info.setArriveTime(MetroUtil.getLastRunTime(metStat.getDepartTime(), metStat.getRunTotalTime()));
		} catch (Exception e) {
			LogUtil.logError("MetroOfflineServiceImpl", "", e);
			// Any failure, including one after info was created, returns null rather than a
			// partial result.
			info = null;
		}
		return info;
	}

	/**
	 * 
	 * 功能: 根据当前经纬度查询附近的地铁站信息
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @return
	 */
	@Override
	public List<BaseStation> getStationsNear(double latitude, double longitude) {
		// The raw cast reuses the DAO's list as a BaseStation list without copying.
		return (List)(metroDao.findNearbyStations(latitude, longitude));
	}

	/**
	 * 
	 * 功能: 查询线路对应方向的站点数据
	 * @param routeDetail
	 * @return
	 */
	@Override
	public List<?> getRoadConditions(RouteDetail routeDetail) {
		return (List)(metroDao.listStationNames(routeDetail.getCode(), routeDetail.getGoBackType()));
	}

	/**
	 * 
	 * 功能:查询两条线路的所有共同站点
	 * @param mainSelected
	 * @param toSelected
	 * @return
	 */
	@Override
	public List<BaseStation> getStationsBetween(RouteDetail mainSelected,
			RouteDetail toSelected) {
		// The shared stations are returned through the same unchecked cast.
		return toBaseStations(metroDao.findSharedStations(mainSelected, toSelected));
	}

	/**
	 * 
	 * 功能:地铁线路不提供此查询, 始终返回null
	 * @param lineCode
	 * @return
	 */
	@Override
	public List<RouteDetail> getRouteDetails(Long lineCode) {
		return null;
	}

	/**
	 * 
	 * 功能: 根据线路编码和运行方向查询所有地铁站点及相关信息
	 * @param lineCode
	 * @param goBackType
	 * @return
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public List<BaseStation> getStations(Long lineCode, int goBackType) {
		List<BaseStation> baseList = null;
		List<MetroStation> stations = metroDao.listStations(lineCode, goBackType);
		if (CollectionUtils.isEmpty(stations))
			return null;
		// Transfer lines are filled before times; both methods modify the DAO's station objects in
		// place.
		fillTransferLines(stations);
		fillStationTimes(lineCode, goBackType, stations);
		baseList = toBaseStations(stations);
		return baseList;
	}

	/**
	 * 
	 * 功能:根据地铁线路编码，站点名称，星期类型, 最长时间来查询发车时间
	 * @param lineCode
	 * @param stationName
	 * @param weekType
	 * @param timeInterval 分钟单位
	 * @return
	 */
	@Override
	public List<MetroDepartTime> queryDepartTimes(
			Long lineCode, String stationName, int weekType, int timeInterval) {
		// timeInterval arrives in minutes and is converted to seconds, so 10 becomes a 600-second
		// window.
		return queryRecentArrivals(lineCode, stationName, weekType, timeInterval*60);
	}

	/**
	 * 
	 * 功能: 根据站点名称查询地铁出口
	 * @param stationName
	 * @return
	 */
	@Override
	public List<MetroExit> queryExits(String stationName) {
		return metroDao.listExits(stationName);
	}

	/**
	 * 
	 * 功能: 根据名称查询地铁线路, 有返程时同时返回去程和返程
	 * @param cityName
	 * @param currentPage
	 * @return
	 */
	@Override
	public List<RouteDetail> getRouteDetailsByName(String cityName, int currentPage) {
		List<RouteDetail> retList = new ArrayList<RouteDetail>();
		try {
			List<MetroLine> lines = metroDao.searchLines(cityName);
			if (CollectionUtils.isEmpty(lines))
				return retList;
			for (MetroLine line : lines) {
				// 去程
				line.setGoBackType(TravelDirection.GO.getCode());
				RouteDetail routeDetail = buildRouteDetail(line);
				retList.add(routeDetail);
				// 返程
				if (line.getBackStationCount() > 0) {
					line.setGoBackType(TravelDirection.BACK.getCode());
					routeDetail = buildRouteDetail(line);
					retList.add(routeDetail);
				}
			}
		} catch (Exception e) {
			// On failure, any entries already built are discarded and an empty list is returned.
			retList = new ArrayList<RouteDetail>();
			LogUtil.logError("MetroOfflineServiceImpl", "", e);
		}
		return retList;
	}

	/**
	 * 
	 * 功能:MetroStation的泛型集合转为BaseStation的泛型集合
	 * 参数:	@param stations 地铁站点集合
	 * 参数:	@return
	 * 返回值:	List<BaseStation>
	 */
	private List<BaseStation> toBaseStations(List<MetroStation> stations) {
		// Unchecked cast that returns the same list instance typed as BaseStation.
		return (List) stations;
	}

	/**
	 * 
	 * 功能: 根据基础库的地铁线路信息列表，构建RouteDetail列表对象
	 * @param metros
	 * @return
	 */
	private List<RouteDetail> toRouteDetails(List<MetroLine> metros) {
		RouteDetail routeDetail;
		List<RouteDetail> ret = new ArrayList<RouteDetail>();
		// Null or empty input gives an empty list, never null.
		if (metros == null || metros.size() == 0)
			return ret;
		for (MetroLine metroLine : metros) {
			routeDetail = buildRouteDetail(metroLine);
			ret.add(routeDetail);
		}
		return ret;
	}

	/**
	 * 
	 * 功能: 地铁线路不提供此搜索, 始终返回null
	 * @param cityName
	 * @param searchStr
	 * @return
	 */
	@Override
	public List<RouteDetail> searchRouteDetails(String cityName, String searchStr) {
		return null;
	}
	
	/**
	 * 
	 * 功能: 根据系统城市编码和关键字（线路名称或者站点名称）查询线路, 并为每条线路设置匹配的当前站点
	 * @param keyWord 关键字
	 * @return
	 */
	@Override
	public List<RouteDetail> getRouteDetailsByCity(String keyWord) {
		List<RouteDetail> ret = null;

		// Returns null, not an empty list, when no line matches the city code and keyword.
		List<MetroLine> lines = metroDao.listLinesByStationName(cityCode, keyWord);
		if (CollectionUtils.isEmpty(lines))
			return ret;
		try {
			// 地铁线路查询结果构造
			ret = toRouteDetails(lines);
			if (!CollectionUtils.isEmpty(ret)) {
				// Routes are sorted before stations are matched, so each station attaches to the
				// first route in sorted order with the same line code and direction.
				CommonUtil.sortRouteDetails(ret);
			}
			List<BaseStation> stations = new ArrayList<BaseStation>();
			for (RouteDetail r : ret) {
				// The keyword is used as the station name for each route and direction, so the DAO
				// can find that station on every matched line.
				stations.add(new BaseStation(r.getCode(), r.getGoBackType(), keyWord));
			}
			List<MetroStation> matchedStations = metroDao.listStationsOf(stations);
			for (MetroStation station: matchedStations) {
				for (RouteDetail r : ret) {
					// Station type is compared with the route's direction code; the break attaches
					// each station to at most one route.
					if (station.getLineCode().equals(r.getCode()) && station.getType() == r.getGoBackType()) {
						r.setCurrStation(station);
						break;
					}
				}
			}
		} catch (Exception e) {
			ret = null;
			LogUtil.logError("MetroOfflineServiceImpl", "", e);
		}
		return ret;
		
	}

	/**
	 * 
	 * 功能: 搜索关键字
	 * @param keyword
	 * @return
	 */
	@Override
	public List<RouteDetail> getRouteDetailsByKeyword(String keyword) {
		try {
			List<RouteDetail> retList = new ArrayList<RouteDetail>();
			List<MetroLine> lines = metroDao.findLinesByName(keyword);
			// Unlike getRouteDetailsByName, no matching lines yields null instead of an empty
			// list.
			if (CollectionUtils.isEmpty(lines))
				return null;
			for (MetroLine line : lines) {
				// 去程
				line.setGoBackType(TravelDirection.GO.getCode());
				RouteDetail routeDetail = buildRouteDetail(line);
				retList.add(routeDetail);
				// 返程
				if (line.getBackStationCount() > 0) {
					line.setGoBackType(TravelDirection.BACK.getCode());
					routeDetail = buildRouteDetail(line);
					retList.add(routeDetail);
				}
			}
			return retList;
		} catch (Exception e) {
			LogUtil.logError("MetroOfflineServiceImpl", "", e);
		}
		// Reached only after an exception; partial results are discarded.
		return null;
	}

	/*
	 * 功能: 匹配给定站点对应的地铁站点
	 * @param baseStations
	 * @return
	 */
	@Override
	public List<BaseStation> matchStations(List<BaseStation> baseStations) {
		return toBaseStations(metroDao.listStationsOf(baseStations));
	}

}
