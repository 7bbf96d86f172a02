/*
 * Handles the server's reply to each location upload from ReleaseLocationThread. It logs the reply
 * and refreshes the owner's lastCheckTime, which defers the next open-order query in isShareValid
 * by 30 s. A result of 0 stops tracking, whatever status the reply carries.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ReleaseResultCallback implements ResultListener<ResultVO<Integer>>{
	final ReleaseLocationThread owner;
	
	ReleaseResultCallback(ReleaseLocationThread _t) {
		owner = _t;
	}

	public void saveResult(int type, int code, ResultVO<Integer> vo){
		try {
			if (vo == null) {
				owner.log("保存定位结果返回 ==> NULL ");
			}else {
				owner.log("保存定位结果返回 ==> " + vo.getStatus() + "  "
						+ String.valueOf(vo.getResult()) + "  " + vo.getData()
						+ "  " + owner.serviceReqCode + " " + owner.isRunning());
			}
			
			// Runs even when the reply is null, so any upload reply defers the next server check.
			owner.lastCheckTime = System.currentTimeMillis();

			if(vo != null && vo.getResult()==0){ //结果为0时无有效分享记录
				owner.log("保存定位结果返回，无有效分享记录，停止线程...");
				owner.stopIfRunning();
			}
			
			if (owner.isRunning() && vo != null && vo.getStatus() == ResultCode.SUCCESS.getValue()) {
				long reqCode = (Long) vo.getData();
				if(owner.serviceReqCode != reqCode){
				}
			}
		} catch (Exception e) {
			LogUtil.logError(ReleaseLocationThread.LOG_TAG, "", e);
		}
	}
	
	@Override
	public void onResult(int type, int code, ResultVO<Integer> vo) {
		saveResult(type, code, vo);
	}
}
