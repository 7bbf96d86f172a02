/*
 * Passes the clicked tag position to setTagTextColor, which switches category and reloads unless
 * that position is already selected.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.widget.AdapterView;

class TagItemClickListener implements AdapterView.OnItemClickListener {
    final RouteSetMainNewsHelp1 helper;

    TagItemClickListener(RouteSetMainNewsHelp1 helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        helper.setTagTextColor(i);
    }
}
