/*
 * Cancel button of the non-Wi-Fi prompt: dismisses the helper's dialog if one exists and does
 * nothing else.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class NetCancelClickListener implements View.OnClickListener {
    final RouteSetMainNewsHelp1 helper;

    NetCancelClickListener(RouteSetMainNewsHelp1 helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        if(helper.netDialog != null) {
            helper.netDialog.dismiss();
        }
    }
}
