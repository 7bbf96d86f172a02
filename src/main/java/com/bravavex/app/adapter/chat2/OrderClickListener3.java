/*
 * Click handler for a whole order row, bound to one order, that asks the adapter to open that
 * order's detail screen.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;

class OrderClickListener3 implements View.OnClickListener {
    final ReleaseOrderAdapter4 adapter;
    final ReleaseOrder order;
    
    OrderClickListener3(ReleaseOrderAdapter4 release_orderadapter, ReleaseOrder order) {
        this.adapter = release_orderadapter;
        this.order = order;
    }
    
    @Override
    public void onClick(View v) {
        this.adapter.openOrderDetail(this.order);
    }
}
