/*
 * Image load callback that looks up the target ImageView in containerVG by the tag imageUrl plus
 * loaderCode, sets the bitmap, then clears the tag so the same view is not matched again.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 图片加载
 */
class ChatRoomHelp$35 implements ImageLoadCallback {
    final ChatRoomHelp help;

    ChatRoomHelp$35(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void imageLoad(final ImageView imageView, final Bitmap bitmap, final String imageUrl, final int loaderCode) {
        // The passed imageView is not used; if no view carries the tag any longer, the bitmap is
        // dropped.
        final ImageView imageView2 = (ImageView) this.help.containerVG.findViewWithTag(imageUrl + loaderCode);
        if (imageView2 != null) {
            imageView2.setImageBitmap(bitmap);
            imageView2.setTag("");
        }
    }
}
