/*
 * Caches a filter row's icon, selection marker, label and clickable container so rebinding skips
 * findViewById.
 */
package com.bravavex.app.adapter.photoprettify;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 滤镜Holder类
 */
public class FilterHolder {
    public ImageView iconView;
    public ImageView selectedIcon;
    public TextView labelText;
    public RelativeLayout container;
}
