/*
 * Runnable that redraws the current user's location marker through the activity's map helper
 * whenever it is run or posted.
 */
package com.bravavex.app.ui.release;

class ReleaseOrderDetailActivity$4 implements Runnable {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$4(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void run() {
		activity.mapBaiDuHelp.drawCurrUserLocMarker();
	}
	
}
