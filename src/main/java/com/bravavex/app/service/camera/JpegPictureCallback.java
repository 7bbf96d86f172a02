/*
 * Handles the JPEG bytes from CameraInterface.takePicture. It decodes them, stops the preview,
 * turns the image 90 degrees to match the preview orientation, scales it, and saves it through
 * CameraInterface.saveBitmap. It always ends by calling the listener's previewCapturedImage, even
 * after an error.
 */
package com.bravavex.app.service.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.bravavex.app.util.CameraUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class JpegPictureCallback implements Camera.PictureCallback {
    final CameraInterface cameraInterface;

    JpegPictureCallback(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap b = null;
        String filePath = "";

        try {
            LogUtil.logInfo(CameraInterface.TAG, "myJpegCallback:onPictureTaken...");


            if (null != data) {
                // The preview is stopped and previewing cleared only when bytes arrived. With null
                // data, the preview keeps running and the listener gets a null bitmap.
                b = BitmapFactory.decodeByteArray(data, 0, data.length);//data是字节数据，将其解析成位图
                cameraInterface.camera.stopPreview();
                cameraInterface.previewing = false;
            }

            if (null != b) {
                Bitmap rotaBitmap = CameraUtil.rotateBitmap(b, 90.0F);

                Bitmap bitmap = CameraUtil.scaleToDefault(rotaBitmap);
                // The scaled bitmap is saved and reported when scaling succeeds. Otherwise the
                // decoded, unrotated bitmap is saved instead.
                if (null != bitmap) {
                    filePath = cameraInterface.saveBitmap(bitmap);
                    b = bitmap;
                } else {
                    filePath = cameraInterface.saveBitmap(b);
                }

                // 保存失败时释放图片，不回传
                if (StringUtils.isBlank(filePath)) {
                    if (null != b && !b.isRecycled()) {
                        b.recycle();
                    }
                    b = null;
                }
            }
        } catch (Exception e) {
            LogUtil.logError(CameraInterface.TAG, "照相处理", e);
        } catch (OutOfMemoryError e) {
            LogUtil.logError(CameraInterface.TAG, "照相内存溢出", e);
        }

        // The listener always receives either a saved bitmap with its path, or a null bitmap with
        // "" as the path.
        cameraInterface.callback.previewCapturedImage(b, filePath);
    }
}
