/*
 * Opens ReleaseOrderDetailActivity for one order when the body of a row is tapped. The adapter
 * attaches this listener to every row whose type is neither 1 nor 2.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;

class OrderDetailClickListener implements View.OnClickListener{
	final ReleaseOrderAdapter5 adapter;
	final ReleaseOrder order;

	OrderDetailClickListener(ReleaseOrderAdapter5 adapter, ReleaseOrder order){
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v){
		Intent intent = new Intent(adapter.activity, ReleaseOrderDetailActivity.class);
		// The whole order goes into the Intent under the key "order", so ReleaseOrder must be
		// Serializable or Parcelable for this putExtra to compile.
		intent.putExtra("order", order);
		adapter.activity.startActivity(intent);
		// Called after startActivity so the zoom animations apply to this transition.
		adapter.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
