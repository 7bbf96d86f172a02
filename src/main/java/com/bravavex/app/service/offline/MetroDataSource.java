package com.bravavex.app.service.offline;

import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.rtbus.RTMetroInfo;

import java.util.List;

/**
 *	地铁数据源
 */
public interface MetroDataSource extends RouteService{

	/**
	 * 根据站点查询车站所有出口信息
	 * 
	 * @param stationCode
	 */
	public List<MetroExit> queryExits(String stationCode);
	
	/**
	 * 查询地铁站点信息
	 * 
	 * @param name
	 */
	public MetroStation findStation(MetroStation name);
	
	/**
	 * 查询地铁发车时间
	 */
	public List<MetroDepartTime> queryDepartTimes(Long egId, String lineCode, int goBackType,int stationCode);
	
	/**
	 * 查询地铁实时信息
	 */
	public RTMetroInfo queryRealTimeInfo(Long egId, int goBackType, String lineCode,int stationFinder,double lat,double lng);

}
