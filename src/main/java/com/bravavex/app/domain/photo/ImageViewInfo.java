/*
 * Public fields describe how an image sits in a view: sizes, scale factors and offsets, each
 * starting at zero.
 */
package com.bravavex.app.domain.photo;

public class ImageViewInfo {

    public int viewW;   //view宽
    public int viewH;   //view高
    public int imgDrawW;//图片在view中实际绘制宽
    public int imgDrawH;//图片在view中实际绘制高
    public float scaleW;//当前视图放大缩小率
    public float scaleH;
    public int imgSourceW;
    public int imgSourceH;
    public int blankW;//图片实际绘制区水平起点偏移值
    public int blankH;
}
