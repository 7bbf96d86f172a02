/*
 * Sends the pixel size at its fixed position to the activity's updateDrawSize when a size cell is
 * tapped.
 */
package com.bravavex.app.adapter.photoprettify;

import android.view.View;

class DrawSizeClickListener implements View.OnClickListener{

    final DrawSizeAdapter adapter;
    final int position;

    DrawSizeClickListener(DrawSizeAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.updateDrawSize(adapter.sizeItems.get(position).size);
    }
}
