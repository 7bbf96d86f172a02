/*
 * Handles the server's reply to each share upload. It logs the reply and stops tracking only when
 * three conditions all hold: the status is success, the echoed request code matches the thread's
 * current serviceReqCode, and the result is 0.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ShareResultCallback implements ResultListener<ResultVO<Integer>>{
	final ShareLocationThread owner;
	
	ShareResultCallback(ShareLocationThread _t) {
		owner = _t;
	}

	public void handleSaveResult(int type, int code, ResultVO<Integer> vo){
		try {
			if (vo == null) {
				owner.log("保存定位结果返回 ==> NULL ");
			}else {
				owner.log("保存定位结果返回 ==> " + vo.getStatus() + "  "
						+ String.valueOf(vo.getResult()) + "  " + vo.getData()
						+ "  " + owner.serviceReqCode + " " + owner.isRunning());
			}
			if (owner.isRunning() && vo != null && vo.getStatus() == ResultCode.SUCCESS.getValue()) {
				// The echoed request code comes from getData. Replies for an earlier request code
				// never stop the thread.
				long reqCode = (Long) vo.getData();
				if(owner.serviceReqCode == reqCode && vo.getResult()==0){
					owner.log("保存定位结果返回，无有效分享记录，停止线程...");
					owner.stopIfRunning();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(ShareLocationThread.LOG_TAG, "", e);
		}
	}
	
	@Override
	public void onResult(int type, int code, ResultVO<Integer> vo) {
		handleSaveResult(type, code, vo);
	}
}
