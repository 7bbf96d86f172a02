/*
 * Opens the release order detail screen from the owner's activity, passing the clicked order and
 * the owner's current routeDetail as intent extras.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.R;

class ReleaseOrderDetailClickListener2 implements View.OnClickListener {
    final EvaluateListAdapter owner;
    final ReleaseOrder order;

    ReleaseOrderDetailClickListener2(EvaluateListAdapter owner, ReleaseOrder order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, ReleaseOrderDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("routeDetail", owner.routeDetail);
        owner.activity.startActivity(intent);
        // The custom transition is applied right after startActivity, which is when the platform
        // lets overridePendingTransition affect that launch.
        owner.activity.overridePendingTransition(R.anim.override_pending_transition_000f, R.anim.override_pending_transition_0014);
    }
}
