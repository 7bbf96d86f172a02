package com.bravavex.app.service.offline;

import com.bravavex.app.domain.route.bus.BusStation;

import java.util.List;

/**
 *  公交数据源，本地数据源与在线数据源均实现此接口
 */
public interface BusDataSource extends RouteService {

	/**
	 * 根据线路和站点关键字查询站点列表
	 * @param rdId 线路ID
	 * @param name 站点名字关键字
	 */
	public List<BusStation> queryStations(Long rdId,String name);
}
