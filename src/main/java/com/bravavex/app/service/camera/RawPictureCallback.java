/*
 * Raw-picture callback that only logs each call and reads neither the data nor the camera.
 * CameraInterface creates it, but takePicture passes null for the raw slot.
 */
package com.bravavex.app.service.camera;

import android.hardware.Camera;

import com.bravavex.app.util.LogUtil;

class RawPictureCallback implements Camera.PictureCallback {
    final CameraInterface cameraInterface;

    RawPictureCallback(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        LogUtil.logInfo(CameraInterface.TAG, "myRawCallback:onPictureTaken...");
    }
}
