/*
 * Receives one real-time metro result together with its index and count.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.rtbus.RTMetroInfo;

public interface RtResultCallback {

	public void onResult(int index, int count, RTMetroInfo info);
}
