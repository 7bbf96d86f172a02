/*
 * Resizes bitmaps to fit a target box while keeping their aspect ratio, drawing into a new bitmap
 * with smoothing; compress falls back to ImageUtil when no size is given.
 */
package com.bravavex.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class BitmapUtil {

    /**
     * scale bitmap to target size
     *
     * @param bitmap
     * @param scaleW
     * @param scaleH
     * @param bitmapConfig
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaleW, int scaleH, Bitmap.Config bitmapConfig) {
        Bitmap resultBitmap = null;

        if (bitmap == null) {
            return resultBitmap;
        }

        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sx, sy;
        float scale;

        // Compares aspect ratios to find the limiting side: a 400x200 source into 100x100 has 2.0
        // >= 1.0, so scale is 0.25 and height shrinks to 50, giving 100x50.
        if ((float) width / height >= (float) scaleW / scaleH) {
            scale = (float) scaleW / width;
            sx = scale;
            sy = scale;
            scaleH = (int) (height * scale);
        } else {
            scale = (float) scaleH / height;
            sx = scale;
            sy = scale;
            scaleW = (int) (width * scale);
        }

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy, 0, 0);
        try {
            // 得到新的图片
            resultBitmap = Bitmap.createBitmap(scaleW, scaleH, bitmapConfig);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, matrix, null);
            return resultBitmap;
        } catch (Exception e) {
            LogUtil.info("BitmapUtil", "", e);
        } catch (OutOfMemoryError e) {
            LogUtil.info("BitmapUtil", "", e);
            System.gc();
        }

        return null;
    }

    /**
     * 压缩图片：未给宽高时按默认规则压缩 ({@link ImageUtil#compressBitmap})，否则缩放到给定宽高
     */
    public static Bitmap compress(Bitmap bitmap, Integer width, Integer height, Bitmap.Config config) {
        if (width == null || height == null) {
            return ImageUtil.compressBitmap(bitmap);
        }
        // Both sizes must be present to scale; config defaults to ARGB_8888.
        return scaleBitmap(bitmap, width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
    }
}
