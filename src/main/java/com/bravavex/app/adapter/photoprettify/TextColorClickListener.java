/*
 * Marks the tapped color cell as chosen and sends its color to the activity's updateTextColor.
 * Every recorded cell is first reset to shape_tag_style11; then v, the container the listener sits
 * on, gets shape_tag_style12.
 */
package com.bravavex.app.adapter.photoprettify;

import android.view.View;

import com.bravavex.app.R;

class TextColorClickListener implements View.OnClickListener{

    final TextColorAdapter adapter;
    final int position;

    TextColorClickListener(TextColorAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        for(TextColorHolder holder : adapter.colorHolders){
            holder.container.setBackgroundResource(R.drawable.shape_tag_style11);
        }
        v.setBackgroundResource(R.drawable.shape_tag_style12);
        adapter.selectedPosition = position;
        adapter.activity.updateTextColor(adapter.colorItems.get(position).color);
    }
}
