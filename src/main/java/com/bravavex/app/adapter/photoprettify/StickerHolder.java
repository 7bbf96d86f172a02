/*
 * Caches a sticker cell's icon, label and clickable container so rebinding skips findViewById.
 */
package com.bravavex.app.adapter.photoprettify;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 贴纸Holder类
 */
public class StickerHolder {
    public ImageView iconView;
    public TextView labelText;
    public RelativeLayout container;
}
