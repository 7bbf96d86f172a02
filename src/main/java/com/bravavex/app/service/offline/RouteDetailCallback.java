/*
 * Receives a boxed result code and a route detail.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.stat.RouteDetail;

public interface RouteDetailCallback {
	void onResult(Integer code , RouteDetail detail);
}
