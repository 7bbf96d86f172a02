/*
 * Keeps a text color cell's swatch and clickable container so recycled cells skip findViewById.
 */
package com.bravavex.app.adapter.photoprettify;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 文字颜色Holder类
 */
public class TextColorHolder {
    public ImageView colorView;
    public RelativeLayout container;
}
