/*
 * Posts a close request for one item to /routedata/bus/explain/close and returns the reply's
 * status code, with 0 standing for a null reply or a caught exception.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>关闭其它通知数据接口</p>
 *
 */
public class CloseRouteLineExplainServer extends BaseServer {
	
	private static String TAG = CloseRouteLineExplainServer.class.getSimpleName();

	public CloseRouteLineExplainServer(Context context) {
		super(context);
	}

	/**
	 * <p>关闭消息简介</p>
	 * @param userId
	 * @param cityCode
	 * @param id
	 * @param type
	 * @return
	 */
	public int closeRouteLine(String userId, Long cityCode, Long id, int type){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// A null cityCode or id is sent as "0" instead of throwing, so only the request itself
			// can fail here.
			params.put("cityCode", cityCode == null ? "0" : cityCode.toString());
			params.put("id", id == null ? "0" : id.toString());
			params.put("type", type + "");
			
			LogUtil.logErrorSimple(TAG, "关闭线路信息：" + params);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/explain/close", params);
			
			LogUtil.logErrorSimple(TAG, "关闭线路信息：" + result);
			
			// Callers get 0 for a null reply, and also for an exception caught below.
			return result != null? result.getStatus() : 0;
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
		}
		return 0;
	}
	
}
