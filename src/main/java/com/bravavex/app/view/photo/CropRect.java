/*
 * Holds the crop box as fractions of the image's width and height, from 0 to 1. It starts as, and
 * resets to, the whole image.
 */
package com.bravavex.app.view.photo;

/**
 * 裁剪区域（相对图片宽高的比例）
 */
public class CropRect {
	
	final PhotoCropper view;
	
    public float left;
    public float top;
    public float width;
    public float height;

    public CropRect(PhotoCropper view) {
    	this.view = view;
        left = 0;
        top = 0;
        width = 1;
        height = 1;
    }

    public void reset() {
        left = 0;
        top = 0;
        width = 1;
        height = 1;
    }

}
