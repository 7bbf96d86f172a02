/*
 * Fetches the status history of the current order in the background and hands the result list to
 * the activity's adapter. A null response leaves the adapter unchanged. The response's isSuccess
 * flag is not checked, so whatever getResult returns is passed on.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;

import java.util.List;

class ReleaseOrderDetailActivity$MyOrderStatueTask extends AsyncTask<Void, Integer, ResultVO<List<ReleaseOrder>>> {
	ReleaseOrderDetailActivity$MyOrderStatueTask(ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected ResultVO<List<ReleaseOrder>> doInBackground(Void... params) {
		 return activity.getReleaseOrderServer().listOrderStatus(activity.userId, activity.order.getOrderNo(), activity.cityCode);
	}

	@Override
	protected void onPostExecute(ResultVO<List<ReleaseOrder>> jmr) {
		super.onPostExecute(jmr);
		if (jmr != null) {
			activity.adapter.setOrders(jmr.getResult());
		}
	}
	final ReleaseOrderDetailActivity activity;
}
