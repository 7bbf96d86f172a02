package com.bravavex.app.adapter.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.R;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadListener;

class ChatImageLoadHandler implements ImageLoadListener {
    final ChatMsgAdapter adapter;
    final String fileId;
    final ImageView imageView;

    ChatImageLoadHandler(ChatMsgAdapter adapter, String fileId,
            ImageView imageView) {
        this.adapter = adapter;
        this.fileId = fileId;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoad(String fileId, Integer position, Bitmap bitmap) {
        try{
            //判断listview中是否存在此ImageView
            ImageView imgTmp = (ImageView) adapter.listView.findViewWithTag(fileId + position);
            // The bitmap is used only while a view tagged fileId+position is still in the list.
            // A failed load there shows the default small image; a row that no longer waits for
            // this photo (already shown by an earlier load, or reused for another) is left alone.
            if(imgTmp != null && bitmap != null) {
                imgTmp.setImageBitmap(ChatMsgAdapter.toRoundCorner(bitmap, 10));
                // Clearing the tag stops later lookups with the same key from matching this view.
                imgTmp.setTag("");
                // Only a successfully loaded image becomes tappable to open the large version.
                imgTmp.setOnClickListener(new BigImageClickListener(this));  
            }
            else if(imgTmp != null){
                imgTmp.setImageResource(R.drawable.ic_default_img_small);
            }
        }
        catch(Exception e){
            LogUtil.logError(adapter.TAG, "", e);
        }
        catch(OutOfMemoryError e){
            LogUtil.logError(adapter.TAG, "", e);
            System.gc();
        }
    }
}
