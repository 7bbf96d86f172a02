/*
 * Row click handler that keeps one ReleaseOrder. A click passes that order to the adapter's
 * openOrderDetail, which opens the detail screen for it.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;

class OrderClickListener2 implements View.OnClickListener {
    final ReleaseOrderAdapter3 adapter;
    final ReleaseOrder order;

    OrderClickListener2(ReleaseOrderAdapter3 adapter, ReleaseOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openOrderDetail(order);
    }
}
