/*
 * Loads the current order's detail off the UI thread. It then closes the loading dialog and passes
 * the result to the activity's onOrderDetailCallBack, or shows a "data error" toast when nothing
 * came back.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bravavex.app.domain.releasehelp.ReleaseOrderDetail;

/**
 * 异步加载订单详细信息
 * 
 * 
 */
class ReleaseOrderDetailActivity$LoadOrderDetailTask extends AsyncTask<Void, Integer, ReleaseOrderDetail> {
	/**
	 * Not read here; it is passed unchanged to onOrderDetailCallBack.
	 */
	private boolean isResetButtom;

	public ReleaseOrderDetailActivity$LoadOrderDetailTask(ReleaseOrderDetailActivity activity, boolean isResetButtom) {
		super();
		this.activity = activity;
		this.isResetButtom = isResetButtom;
	}

	@Override
	protected ReleaseOrderDetail doInBackground(Void... params) {
		 // User id, order number and city code are read from the activity when the task runs, not
		 // when it is created.
		 return activity.getReleaseOrderServer().getOrderDetail(activity.userId, activity.order.getOrderNo(), activity.cityCode);
	}

	@Override
	protected void onPostExecute(ReleaseOrderDetail a) {
		super.onPostExecute(a);
		// The dialog is closed before the null check, so it is hidden in both outcomes.
		activity.showHideSerachLineStationLoadingDialog(false, null);
		if (a != null) {
			activity.onOrderDetailCallBack(a, isResetButtom);
		} else {
			Toast.makeText(activity.baseApplication, "数据异常", Toast.LENGTH_SHORT).show();
		}
	}	
	final ReleaseOrderDetailActivity activity;
}
