/*
 * Runs the clear-all request for system messages off the UI thread, then updates the owning
 * helper's adapter and views on the UI thread, reading the helper's package-visible fields
 * directly.
 */
package com.bravavex.app.ui.release.help;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.util.LogUtil;

class ClearTask extends AsyncTask<Void, Integer, ResultVO<Integer>>{
	final KeFuHelp keFuHelp;
	ClearTask(KeFuHelp keFuHelp) {
	   this.keFuHelp = keFuHelp;
	}
	@Override
	protected ResultVO<Integer> doInBackground(Void... params) {
		ResultVO<Integer> retMsg = null;
		try {
			// The system-message unread count is set to 0 before the request, so it stays 0 even
			// if the clear fails.
			keFuHelp.baseApplication.statusCodeMap.put(MessageCode.SYSTEM_MSG.getCode(), 0);
			Long cityCode = keFuHelp.baseApplication.currentCity != null? keFuHelp.baseApplication.currentCity.getCode() : null;
			retMsg = keFuHelp.getServer().clearSystemMsg(keFuHelp.userId, cityCode);
		} catch (Exception e) {
			LogUtil.logError("KeFuHelp", "", e);
		}
		return retMsg;
	}
	@Override
	protected void onPostExecute(ResultVO<Integer> result) {
		super.onPostExecute(result);
		try {
			keFuHelp.showHideLoadingDialog(false,"");
			// A thrown request leaves the result null, which takes the failure-toast branch, as
			// does an unsuccessful result.
			if(result != null && result.isSuccess()){
				if(keFuHelp.mKeFuAdapter != null){
					keFuHelp.mKeFuAdapter.clearMessages();
					keFuHelp.mKeFuAdapter.notifyDataSetChanged();
					keFuHelp.noDataLayout.setVisibility(View.VISIBLE);
					keFuHelp.clearLayout.setVisibility(View.GONE);
					keFuHelp.clearLayout2.setVisibility(View.GONE);
				}
			}else{
				keFuHelp.showTopToast("清除失败!");
			}
		} catch (Exception e) {
			 LogUtil.logError("KeFuHelp", "", e);
		}
	}
}
