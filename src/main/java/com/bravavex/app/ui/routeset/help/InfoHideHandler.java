/*
 * Hides the helper's info text on any message it receives; built in the helper's field
 * initializer, it runs on the looper of the thread that created the helper.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravavex.app.util.LogUtil;

class InfoHideHandler extends Handler {
    final RouteSetMainNewsHelp1 helper;

    InfoHideHandler(RouteSetMainNewsHelp1 helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (helper.infoText != null) {
            LogUtil.logErrorSimple("RouteSetMainNewsHelp", "关闭信息");
            helper.infoText.setVisibility(View.GONE);
        }
    }
}
