/*
 * Click handler tied to one ReleaseOrder. If CommonUtil treats the current user as the default
 * user, it opens LoginActivity3 with AppConfig.PAGE_FLAG set to 1. Otherwise it passes the order
 * to the adapter's openChat.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.ui.login.LoginActivity3;

/**
 * 默认用户时跳转登录页面，否则处理该订单
 *
 */
class LoginGuardClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;
    final ReleaseOrder      order;

    LoginGuardClickListener(ReportListAdapter mAdapter, ReleaseOrder mOrder) {
        this.adapter = mAdapter;
        this.order = mOrder;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isDefaultUser(adapter.baseApplication.getUserInfo())) {
            Intent intent = new Intent(adapter.activity, LoginActivity3.class);
            intent.putExtra(AppConfig.PAGE_FLAG, 1);
            adapter.activity.startActivity(intent);
        } else {
            adapter.openChat(order);
        }
    }
}
