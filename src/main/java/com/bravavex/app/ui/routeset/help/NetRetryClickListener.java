/*
 * Browse button of the non-Wi-Fi prompt: dismisses the dialog, resets the list and selects tag 0,
 * which reloads only if another tag was selected.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;

class NetRetryClickListener implements View.OnClickListener {
    final RouteSetMainNewsHelp1 helper;

    NetRetryClickListener(RouteSetMainNewsHelp1 helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        if(helper.netDialog != null) {
            helper.netDialog.dismiss();
        }
        helper.xListView.reset();
        helper.setTagTextColor(0);
    }
}
