/*
 * Click handler for a release order that acts only when the order status is 3. A signed-out user
 * is sent to the login screen with login type 1, and a signed-in user who is not the order's owner
 * is handed to the adapter's handleOrderClick.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.CommonUtil;

class ReleaseOrderLoginClickListener implements View.OnClickListener {
    final EvaluateListAdapter owner;
    final ReleaseOrder order;

    ReleaseOrderLoginClickListener(EvaluateListAdapter owner, ReleaseOrder order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (order.getOrderStatus() == 3) {
            // 未登录时先跳转登录页
            if (CommonUtil.isNotLoggedIn(owner.app.getUserInfo())) {
                Intent intent = new Intent(owner.activity, LoginActivity3.class);
                intent.putExtra(AppConfig.LOGIN_TYPE_KEY, 1);
                owner.activity.startActivity(intent);
                return;
            }

            String userId = owner.app.getUserInfo().getUserId();
            // Orders with no user id, or orders that belong to the current user, are ignored.
            if (order.getUserId() != null && !order.getUserId().equals(userId)) {
                owner.handleOrderClick(order);
            }
        }
    }
}
