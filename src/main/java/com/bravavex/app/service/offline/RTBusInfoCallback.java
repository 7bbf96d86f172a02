/*
 * Receives a result code, a total count and one real-time bus info item.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;

public interface RTBusInfoCallback {
	void onResult(int code , int totalCount , RTBusBaseInfo info);
}
