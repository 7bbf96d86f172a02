/*
 * Opens ReleaseOrderDetailActivity with the captured order under the "order" extra, for a result
 * with request code 0, and slides it in with the push-left animations.
 */
package com.bravavex.app.adapter.community;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;

/**
 * @description 订单详情点击监听器
 */
class OrderDetailClickListener implements View.OnClickListener {

	final CommunityPostAdapter adapter;
	final ReleaseOrder order;

	OrderDetailClickListener( CommunityPostAdapter adapter, ReleaseOrder order ) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick( View v ) {
		Intent intent = new Intent( adapter.activity, ReleaseOrderDetailActivity.class );
		intent.putExtra( "order", order );
		adapter.activity.startActivityForResult( intent, 0 );
		// overridePendingTransition has to follow the start call for it to apply to this
		// transition.
		adapter.activity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
	}
}
