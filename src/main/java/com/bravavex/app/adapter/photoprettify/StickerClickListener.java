/*
 * Marks the tapped sticker as chosen and hands its drawable to the activity. v is the container
 * the listener was set on, so it takes the chosen background directly after all recorded cells are
 * reset to the plain one.
 */
package com.bravavex.app.adapter.photoprettify;

import android.view.View;

import com.bravavex.app.R;

class StickerClickListener implements View.OnClickListener{

    final StickerAdapter adapter;
    final int position;

    StickerClickListener(StickerAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        for(StickerHolder holder : adapter.stickerHolders){
            holder.container.setBackgroundResource(R.drawable.shape_tag_style11);
        }
        v.setBackgroundResource(R.drawable.shape_tag_style12);
        adapter.selectedPosition = position;
        adapter.activity.updateSticker(position,adapter.stickerItems.get(position).iconRes);
    }
}
