/*
 * Receives a result for one history row and passes it to the adapter's bindRealTimeInfo, together
 * with the row's holder and route detail captured at construction. Exceptions thrown while binding
 * are logged, not rethrown.
 */
package com.bravavex.app.adapter.history;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class LineSearchCallback implements ResultListener {

	final LineSearchHisAdapter adapter;
	final LineHolder holder;
	final RouteDetail detail;

	LineSearchCallback(LineSearchHisAdapter adapter, LineHolder holder, RouteDetail detail) {
		this.adapter = adapter;
		this.holder = holder;
		this.detail = detail;
	}
	
	public void handleResult(int what, int resultType, RTBusBaseInfo obj) {
		try{
			// Result type 0 binds the received info with code 1; any other result type rebinds the
			// row with code 6 and no info.
			if (resultType == 0) {
				adapter.bindRealTimeInfo(1, obj, holder,detail);
			} else {
				adapter.bindRealTimeInfo(6, null, holder,detail);
			}
		}catch (Exception e) {
			LogUtil.logError("LineSearchHisAdapter1", "", e);
		}
	}

	@Override
	public void onResult(int what, int resultType, Object obj) {
		handleResult(what, resultType, (RTBusBaseInfo) obj);
	}
	
}
