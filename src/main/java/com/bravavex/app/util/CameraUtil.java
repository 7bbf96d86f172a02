/*
 * Sizing helpers for photos from the android.hardware.Camera API. They cover a per-launch-type
 * output size limit and inSampleSize values for BitmapFactory, derived from the options' outWidth
 * and outHeight, which callers must fill first. Also here are matrix scaling and rotation, and
 * choosing a picture size whose aspect ratio equals the preview's. logCameraSizes only writes
 * supported and current sizes to the log.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.image.sort.CameraSizeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraUtil {

    private static String TAG = "CameraUtil";

    //相册相机 默认的输出图片大小
    private static final int defaultMaxSize = ConfigCons.CAMERA_PHOTO_MAX_SIZE;

    //相机 最大输出图片大小
    public static int getMaxSizeForType(int launchAppType){
        //拍站牌乘车
        if(25 == launchAppType){
            return ConfigCons.CAMERA_PHOTO_MAX_SIZE_BUS;
        }else if(20 == launchAppType){
            //学生认证
            return ConfigCons.CAMERA_PHOTO_MAX_SIZE_IDCARD;
        }else if (28 == launchAppType){
            return ConfigCons.FROM_BACKGROUND_IMG;
        }else if (27 == launchAppType){
            return ConfigCons.CAMERA_PHOTO_MAX_SIZE_POST;
        }else if(4 == launchAppType){
            //拍照发帖
            return ConfigCons.CAMERA_PHOTO_MAX_SIZE_POST;
        }else{
            // Any launch type not matched above gets CAMERA_PHOTO_MAX_SIZE, the same limit
            // scaleToDefault uses; types 4 and 27 both map to the post limit.
            return ConfigCons.CAMERA_PHOTO_MAX_SIZE;
        }
    }

    //只根据宽度计算
    public static int computeSampleSizeByWidth(BitmapFactory.Options options, int minSideLength) {
        // Rounds outWidth over minSideLength to the nearest integer, e.g. 2500 with 1000 gives 3;
        // an image no wider than minSideLength keeps 1, and height plays no part.
        int roundedSize = 1;

        int initWidth = options.outWidth;
        int initHeight = options.outHeight;

        if(initWidth > minSideLength){
            roundedSize = Math.round((float)initWidth/(float)minSideLength);
        }

        return roundedSize;
    }

    //计算采样率，并取整为2的幂或8的倍数
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int maxWidth, int maxHeight) {
        int be = computeSampleSize(options, maxWidth, maxHeight);
        int caltebe = be ;
        // Factors up to 8 round up to a power of two (3 becomes 4, 0 or 1 stays 1); larger ones
        // round up to a multiple of 8 (9 becomes 16, 17 becomes 24).
        if (be <= 8) {
            caltebe = 1;
            while (caltebe < be)
                caltebe <<= 1;
        } else {
            caltebe = (be + 7) / 8 * 8;
        }

        return caltebe;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        double w = options.outWidth;
        double h = options.outHeight;

        // -1 disables either limit. The lower bound treats maxHeight as a pixel budget: 4000x3000
        // with 1000000 gives ceil(sqrt(12)) = 4. The upper bound divides both outWidth and
        // outHeight by maxWidth and keeps the smaller floor, or is 128 when maxWidth is -1.
        int lowerBound = (maxHeight == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxHeight));
        int upperBound = (maxWidth == -1) ? 128 : (int) Math.min(Math.floor(w
                / maxWidth), Math.floor(h / maxWidth));

        // Crossed bounds return the lower one; otherwise both limits off gives 1, only maxHeight
        // gives the lower bound, and a set maxWidth gives the upper bound.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxHeight == -1) && (maxWidth == -1)) {
            return 1;
        } else if (maxWidth == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap scaleToDefault(Bitmap bitmap) {
        return scaleBitmap(bitmap, defaultMaxSize);
    }

    /**
     * 旋转位图
     * @param bitmap
     * @param rotate
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap , float rotate){
        Matrix matrix = new Matrix();
        // createBitmap returns a bitmap sized to the rotated bounds, so 90 degrees swaps width and
        // height; any exception, including one from a null bitmap, is printed and null returned.
        matrix.postRotate(rotate);

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap , 0 , 0 , bitmap.getWidth() , bitmap.getHeight(), matrix , false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        float sx, sy;
        if (bitmap != null) {
            // 获得图片的宽高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if ( width > maxSize || height > maxSize) {
                if (width > height) {
                    sx = (float)maxSize / (float)width;
                } else {
                    sx = (float)maxSize / (float)height;
                }
            } else {
                sx = 1;
            }
            // The applied factor depends on width alone: 2000x1000 with maxSize 1000 gives 0.5,
            // while 800x3000 gives 1 and stays unscaled; both axes share it.
            if (width > maxSize) {
                sx = (float)maxSize / (float)width;
            } else {
                sx = 1;
            }
            sy = sx;

            LogUtil.info(TAG, "原图大小 :" + width + "   " + height);
            // 取得想要缩放的matrix参数
            try {
                // Filtering is on for a smoother resample; failures and out-of-memory are logged
                // and yield null, as does a null input.
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);
                // 得到新的图片
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }catch (Exception e ){
                LogUtil.info(TAG, "", e);
            }catch (OutOfMemoryError e){
                LogUtil.info(TAG, "", e);
                System.gc();
            }
        }
        return null;
    }

    //选择尺寸
    public static Camera.Size findMatchingPictureSize(Camera cam , Camera.Size sz){
        Camera.Parameters parameters = cam.getParameters();

        float width = sz.width;
        float height = sz.height;
        // Ratios are compared with exact float equality, which holds for sizes with the same
        // reduced ratio: a 1280x720 preview matches 1920x1080 since both quotients round to the
        // same float.
        float dis = width/height;

        //能与预览比例一致
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        List<Camera.Size> fitanSizes = new ArrayList<Camera.Size>();
        for (Camera.Size size : pictureSizes) {
             if(dis == (float)size.width/(float)size.height){
                 fitanSizes.add(size);
            }
        }

        // Returns the first match at least 1000 wide in the comparator's order; if none is, the
        // current preview size is returned, and with no ratio match at all, the current picture
        // size.
        if(fitanSizes.size() != 0){
            @SuppressWarnings("unchecked")
            Comparator<Camera.Size> comparator = new CameraSizeComparator();
            Collections.sort(fitanSizes,comparator);

            //取排序后第一个宽度不小于1000的尺寸
            for (Camera.Size mSize : fitanSizes) {
                if(mSize.width >= 1000){
                   return mSize;
                }
            }
            return parameters.getPreviewSize();
        }else{
            return parameters.getPictureSize();
        }

    }


    public static void logCameraSizes(Context ctx , Camera camera){
        if(camera != null){
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

            Map<Float,Integer> keepPicSizes = new HashMap<Float, Integer>();
            Map<Float,Integer> keepPreSizes = new HashMap<Float, Integer>();

            Camera.Size mSize = null;

            LogUtil.debug(TAG, "查看相机支持的照片大小");
            for (int i = 0; i < pictureSizes.size(); i++) {
                mSize = pictureSizes.get(i);
                // Ratios here are height over width, the inverse of findMatchingPictureSize, e.g.
                // 1920x1080 logs 0.5625; each map counts sizes sharing a ratio.
                float proprion = (float)mSize.height/(float)mSize.width;
                Integer repprotionKeep = keepPicSizes.get(proprion);
                if(repprotionKeep == null){
                    keepPicSizes.put(proprion,1);
                }else{
                    keepPicSizes.put(proprion,++repprotionKeep);
                }

                LogUtil.debug(TAG,"support pictureSizes: w = " +  mSize.width + "  h = " + mSize.height +  " = " + proprion );
            }

            LogUtil.debug(TAG, "查看相机支持的预览大小");
            for (int i = 0; i < previewSizes.size(); i++) {
                mSize = previewSizes.get(i);
                float proprion = (float)mSize.height/(float)mSize.width;
                Integer repprotionKeep = keepPreSizes.get(proprion);
                if(repprotionKeep == null){
                    keepPreSizes.put(proprion,1);
                }else{
                    keepPreSizes.put(proprion,++repprotionKeep);
                }

                LogUtil.debug(TAG,"support previewSizes: w = " +  mSize.width + "  h = " + mSize.height + " = " + proprion  );
            }

            LogUtil.debug(TAG,"查看当前相机的 预览和照片大小");
	        Camera.Size pictureSize = parameters.getPictureSize();
	        Camera.Size previewSize = parameters.getPreviewSize();
            LogUtil.info(TAG,"current pictureSizes: w = " +  pictureSize.width + "  h = " + pictureSize.height);
            LogUtil.info(TAG,"current previewSizes: w = " +  previewSize.width + "  h = " + previewSize.height);

            // ctx is used only here, to read the default display size.
            Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            LogUtil.debug(TAG,"phone 屏幕大小 w: " +  display.getWidth() + " h:" + display.getHeight());
        }
    }

    /** 按最大像素数计算采样率 */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
        // Passes the pixel budget in the maxHeight slot with maxWidth -1, so only the lower bound
        // applies: 4000x3000 with 1000000 gives 4.
        return calculateInSampleSize(options, -1, maxNumOfPixels);
    }
}
