/*
 * Click handler that opens ReleaseOrderDetailActivity for its ReleaseOrder. It passes the order
 * and the adapter's routeDetail as extras under the keys "order" and "routeDetail".
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;

/**
 * 查看详情
 *
 */
class ReleaseOrderDetailClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;
    final ReleaseOrder      order;

    ReleaseOrderDetailClickListener(ReportListAdapter mAdapter, ReleaseOrder mOrder) {
        this.adapter = mAdapter;
        this.order = mOrder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ReleaseOrderDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("routeDetail", adapter.routeDetail);
        adapter.activity.startActivity(intent);
        // This call must come after startActivity to set the enter and exit animations of that
        // transition.
        adapter.activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_hold);
    }
    
}
