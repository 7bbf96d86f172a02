/*
 * Receives a result code, a total count and a list of real-time bus info items.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;

import java.util.List;

public interface RTBusListCallback {
	void onResult(int code , int totalCount , List<RTBusBaseInfo> stations);
}
