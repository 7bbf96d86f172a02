package com.bravavex.app.service.remote.report;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteReport;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路况上报列表（路友上报）服务端接口
 */
public class RouteReportServer extends BaseServer {

	private static final String TAG = "RouteReportServer";

	/**
	 * BaseServer keeps the context only for its proxy check, so this server needs none.
	 */
	public RouteReportServer() {
		super(null);
	}

	/**
	 * 获取线路上报列表
	 * Pages by the report time: NEW asks for reports after time, the other directions for reports
	 * before it; a null time is sent as "0" (the newest page). Returns null when the call fails
	 * or anything throws, and an empty list when the server has no reports.
	 * @param userId 当前用户
	 * @param cityCode 城市编号
	 * @param trafficWay 出行方式
	 * @param routeCode 线路编号
	 * @param goBackType 上下行
	 * @param time 分页边界时间
	 * @param size 数据行数
	 * @param direction 加载方向
	 * @return 上报列表
	 */
	public List<RouteReport> fetchList(String userId, Long cityCode, int trafficWay, Long routeCode, int goBackType,
			Long time, int size, LoadDirection direction) {
		List<RouteReport> list = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("cityCode", cityCode == null ? "" : cityCode.toString());
			map.put("travelWay", trafficWay + "");
			map.put("routeCode", routeCode == null ? "" : routeCode.toString());
			map.put("goBackType", goBackType + "");
			map.put("maxValue", time == null ? "0" : time.toString());
			map.put("pageSize", size + "");
			map.put("searchType", direction.getValue() + "");
			ResultVO<?> result = sendPostRequest("/stat/route/report/list", map);
			if (result != null && result.isSuccess()) {
				list = getBeanList4Result("data", result, RouteReport.class, null);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return list;
	}
}
