/*
 * Sends one action for the current order, chosen by type. It goes through confirmReceiver when
 * fromType is 1 and confirmPublisher when fromType is 2. On success it resets the order detail
 * with the same type, and for a publisher's type 4 it also copies the returned coin balance onto
 * the current user. On failure or a null response it shows a centered toast whose text depends on
 * type and fromType.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;

/**
 * 订单动态中，处理订单的异步类
 * 
 * 
 */
class ReleaseOrderDetailActivity$MyOrderTask extends AsyncTask<Void, Integer, ResultVO<?>> {
	/**
	 * Going by the failure messages below: 1 completes, 2 cancels, 3 resets or approves a cancel,
	 * 4 rejects, and 5 approves.
	 */
	private int type;

	public ReleaseOrderDetailActivity$MyOrderTask(ReleaseOrderDetailActivity activity, int type) {
		super();
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected ResultVO<?> doInBackground(Void... params) {
		ReleaseOrder rod = new ReleaseOrder();
		rod.setUserId(activity.userId);
		rod.setOrderNo(activity.order.getOrderNo());
		rod.setImageId("");
		rod.setContent("");
		rod.setCityCode(activity.cityCode);
		// This replaces the empty content set above with the activity's cancel text.
		rod.setContent(activity.cancelContent);
		ResultVO<?> jmr = null;
		// Any other fromType sends no request and returns null, which onPostExecute treats as a
		// failure.
		if (activity.fromType == 1)
		{
			jmr = activity.getOrderServer().confirmReceiver(rod, type);
		} else if (activity.fromType == 2)
		{
			jmr = activity.getOrderServer().confirmPublisher(rod, type);
		}
		return jmr;
	}

	@Override
	protected void onPostExecute(ResultVO<?> jmr) {
		super.onPostExecute(jmr);
		String msg = "";
		activity.showHideSerachLineStationLoadingDialog(false, "");
		if (jmr != null && jmr.isSuccess()) {
			if (jmr.isSuccess()) {
				if (activity.fromType != 1 && activity.fromType == 2 && type == 4)
				{
					// The cast relies on the publisher's type-4 call returning a Transaction as
					// its result.
					ResultVO<Transaction> ret = (ResultVO<Transaction>) jmr;
					Transaction order = ret.getResult();
					int balance = order.getCoinBalance();
					activity.baseApplication.getCurrentUser().setCoin(balance);
				}
				activity.resetOrderDetail(type);
			}
		} else {
			if (type == 1)
			{
				msg = "完成订单失败";
			} else if (type == 2)
			{
				msg = "取消订单失败";
			} else if (type == 3)
			{
				if (activity.fromType == 1) {
					msg = "重置订单失败";
				} else if (activity.fromType == 2) {
					msg = "通过取消订单失败";
				}
			} else if (type == 4)
			{
				if (activity.fromType == 1) {
					msg = "驳回订单失败";
				} else if (activity.fromType == 2) {
					msg = "驳回取消订单失败";
				}
			} else if (type == 5)// 通过订单失败
			{
				msg = "通过订单失败";
			} 
			// For a type outside 1 to 5, or an unmatched fromType, msg stays empty and an empty
			// toast is shown.
			activity.showCenterToast(msg);
		}
	} 
	final ReleaseOrderDetailActivity activity;
}
