/*
 * One filter entry: a display label, an icon drawable, and the 20-float array passed to
 * updateFilter, which is null for the first two entries.
 */
package com.bravavex.app.adapter.photoprettify;

class FilterItem {

    final FilterAdapter adapter;

    public int iconRes;

    public String label;

    public float[] colorMatrix;//滤镜参数

    public FilterItem(FilterAdapter adapter,String label,int iconRes,float[] colorMatrix) {
        this.adapter = adapter;
        this.label = label;
        this.iconRes = iconRes;
        this.colorMatrix = colorMatrix;
    }
}
