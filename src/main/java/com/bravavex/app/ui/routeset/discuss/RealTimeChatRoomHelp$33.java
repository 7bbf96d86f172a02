/*
 * Image-load callback that finds its target in containerVG by the tag url + position, not by the
 * view passed in, and sets the bitmap only if that view is still found.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class RealTimeChatRoomHelp$33 implements ImageLoadCallback
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$33(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String url, int position)
    {
        // 只在对应的视图仍在容器中时设置图片
        ImageView taggedImage = (ImageView)this.help.containerVG.findViewWithTag(url + position);
        if (taggedImage != null)
        {
            taggedImage.setImageBitmap(bitmap);
            // For url a.png and position 3 the tag is a.png3; clearing it stops a later load with
            // the same tag from overwriting this view.
            taggedImage.setTag("");
        }
    }
}
