/*
 * Keeps a size cell's icon and clickable container so recycled cells skip findViewById.
 */
package com.bravavex.app.adapter.photoprettify;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 画笔尺寸Holder类
 */
public class DrawSizeHolder {
    public ImageView sizeView;
    public RelativeLayout container;
}
