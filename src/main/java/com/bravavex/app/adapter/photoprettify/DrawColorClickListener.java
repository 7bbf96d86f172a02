/*
 * Sends the color at its fixed position in the adapter's list to the activity's updateDrawColor
 * when a swatch is tapped.
 */
package com.bravavex.app.adapter.photoprettify;

import android.view.View;

class DrawColorClickListener implements View.OnClickListener{

    final DrawColorAdapter adapter;
    final int position;

    DrawColorClickListener(DrawColorAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.updateDrawColor(adapter.colorItems.get(position).color);
    }
}
