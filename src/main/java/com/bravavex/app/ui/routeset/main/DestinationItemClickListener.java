/*
 * Forwards a tap on an autocomplete suggestion to the destination activity, passing the list and
 * the tapped position so the activity can read the chosen place itself.
 */
package com.bravavex.app.ui.routeset.main;

import android.view.View;
import android.widget.AdapterView;

class DestinationItemClickListener implements AdapterView.OnItemClickListener{
    
    private final RouteSetMainDestinationActivity activity;
    
    DestinationItemClickListener(RouteSetMainDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v0, int position,long rowid) {
        activity.desAutoTxtItemOnClick(parent, position);
    }
    
}
