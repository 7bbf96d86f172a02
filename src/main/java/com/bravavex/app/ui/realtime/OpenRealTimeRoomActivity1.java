/*
 * Runs a full-screen camera screen that takes one photo and uses it, with the entered explanation
 * and coin amount, to open a real-time room for the user's current ride. onCreate checks the
 * camera permission; if it is granted, setListener and init register a surface callback whose
 * surfaceCreated opens the default camera through initCamera. A shutter press leads to
 * pictureTaken, which decodes, crops, rotates and scales the JPEG, then to okOnClick, which starts
 * OpenRoomTask to upload the image and call openRealTime. Shared fields carry the open camera, its
 * facing, the canPhoto guard and the layout sizes that setSFViewRealityShowSize computes and
 * pictureTaken reuses.
 */
package com.bravavex.app.ui.realtime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server3.RealTimeServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CameraUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.HashMap;
import java.util.Map;

public class OpenRealTimeRoomActivity1 extends BaseActivity {
    /**
     * Log tag, also read by the inner OpenRoomTask through its activity reference.
     */
    String TAG = "CameraActivity";
    private RelativeLayout maskTopLayout;
    private RelativeLayout maskBottomLayout;
    private RelativeLayout cameraOptLayout;
    private SurfaceView sView;
    private ImageButton takePhotoBtn;
    private ImageButton exitBtn;
    private ImageView cameraFacingBtn;
    private EditText explainEt;
    private EditText coinEt;
    private SurfaceHolder surfaceHolder;
    Camera camera;
    private AudioManager audioManager;
    private ImageService fileServer;
    private RealTimeServer realTimeServer;
    private LoadingDialog loadingDialog;

    /**
     * Displayed preview size in pixels, set by setSFViewRealityShowSize and later read by
     * pictureTaken to work out the crop ratio.
     */
    private int imgShowW = 0;
    private int imgShowH = 0;
    /**
     * Height of the preview area, captured once on the first layout pass; it stays fixed even
     * though sView is resized afterwards.
     */
    private int contentH = 0;

    private float svW = 0.0f;
    private float svH = 0.0f;

    /**
     * Passed to CameraUtil.getMaxSizeForType to choose the size limit for decoded and scaled
     * bitmaps.
     */
    private int fromCode = 0;

    /**
     * Camera.CameraInfo facing constant of the camera in use; -1 until getDefaultCameraIndex or
     * cameraFacingOnClick picks a side.
     */
    int cameraFacing = -1;
    private int cameraCount = 0;

    /**
     * Maps a facing constant to its camera index, or to -1 when the device has no camera on that
     * side; filled by initCameraData.
     */
    private Map<Integer, Integer> facingIndexMap = new HashMap<Integer, Integer>();

    /**
     * System stream volume saved in init before the camera mutes it, and put back by
     * openCloseMusic(true) in onDestroy.
     */
    private int dfStreamVolume = 0;

    /**
     * Blocks repeated shutter presses; cleared on a press and set again only by initCamera(),
     * which reopens the camera for the next shot.
     */
    boolean canPhoto = true;

    public static final String FROM_KEY = "FROM_CODE";

    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Set when the user leaves for the settings screen from the permission dialog, so that
     * onRestart knows to check the permission again.
     */
    boolean photoPermissionDialog = false;
    MessageDialog mAlertDialog;
    /**
     * Cached ride record; its id, stations, route and direction are sent when the room is opened,
     * and on success it gets the new room id.
     */
    UserUpDownVO userUpInfo;

    /**
     * Height of the option bar and of each black mask above and below the preview; pictureTaken
     * subtracts both from contentH.
     */
    private int optBarH;
    private int maskH;

    @Override
    protected void findViewById() {
        maskTopLayout = (RelativeLayout) findViewById(R.id.takephoto_mask_top);
        maskBottomLayout = (RelativeLayout) findViewById(R.id.takephoto_mask_bottom);
        cameraOptLayout = (RelativeLayout) findViewById(R.id.takephoto_optbar);
        sView = (SurfaceView) findViewById(R.id.takephoto_sv);
        takePhotoBtn = (ImageButton) findViewById(R.id.takephoto_bt_photo);
        exitBtn = (ImageButton) findViewById(R.id.takephoto_bt_back);
        cameraFacingBtn = (ImageView) findViewById(R.id.cameraface);
        explainEt = (EditText) findViewById(R.id.explain_et);
        coinEt = (EditText) findViewById(R.id.coin_et);

        View statusBarView = findViewById(R.id.status_bar_view);
        // The status bar spacer is shown only when a tint manager exists.
        if (tintManager != null) {
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void init() {
        // Without cached ride info the screen finishes at once and no surface callback is
        // registered, so the camera is never opened.
        userUpInfo = DataCacheUtil.getUserUpDown(baseApplication);
        if (userUpInfo == null) {
            showCenterToast("您已下车！");
            finish();
        }else {
            sView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder = sView.getHolder();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The current volume must be read here, before initCamera(int) sets it to 0, so that
            // onDestroy can restore it.
            dfStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

            // The surface lifecycle drives the camera: it opens when the surface exists and is
            // released when the surface goes away.
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    initCamera();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    closeCamera();
                }
            });
        }
    }

    @Override
    protected void setListener() {
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canPhoto is cleared before the capture starts, so another press is ignored until
                // initCamera() runs after a failure.
                if (camera != null && canPhoto) {
                    canPhoto = false;
                    // The front camera is captured directly; the back camera autofocuses first,
                    // and mAutoFocusCallBack then takes the picture.
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        takePicture(camera);
                    } else {
                        camera.autoFocus(mAutoFocusCallBack);
                    }
                }
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        cameraFacingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraFacingOnClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the camera if it is still held and puts back the system volume that was saved
        // in init.
        super.onDestroy();
        closeCamera();
        openCloseMusic(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the camera and finishes the screen; false is returned whatever the
        // key.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    /**
     * Releases the camera before finishing so that it is not held while the activity winds down.
     */
    final void exit() {
        closeCamera();
        finish();
        System.gc();
    }

    /**
     * 相机切换事件
     */
    @SuppressLint("InlinedApi")
    final void cameraFacingOnClick() {
        // Flips between front and back, then opens that side's index. If the device has no camera
        // on that side, getCameraIndex returns -1, and initCamera(int) only closes the current
        // camera.
        try {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            initCamera(getCameraIndex(cameraFacing));
        } catch (Exception e) {
            closeCamera();
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 开启相机
     */
    @SuppressLint("NewApi")
    private void initCamera(int cameraIndex) {
        // Closes any held camera first, because Camera.open fails while this app still holds one.
        // With index -1 or no cameras, nothing more happens.
        try {
            closeCamera();
            if (cameraIndex != -1 && cameraCount != 0) {
                setCameraFacingStyle();
                // Mutes the system stream while the camera is open; onDestroy restores it.
                openCloseMusic(false);
                camera = Camera.open(cameraIndex);
                if (camera != null) {
                    CameraUtil.logCameraSizes(this, camera);
                    // Parameters are set before the display orientation and layout, and the
                    // preview display is attached before startPreview, which is the order the
                    // Camera API needs.
                    setCameraParams();
                    // Turns the landscape sensor preview 90 degrees for a portrait screen; this is
                    // why the layout code treats preview width as the displayed height.
                    camera.setDisplayOrientation(90);
                    setSFViewRealityShowSize(camera.getParameters().getPreviewSize());
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "初始化照相", e);
        }
    }


    @SuppressLint("NewApi")
    private void openCloseMusic(boolean isOpen) {
        try {
            if (isOpen) {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, dfStreamVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Picks a picture size matched to the current preview size through CameraUtil, and requests
     * JPEG output at quality 90.
     */
    private void setCameraParams() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();
        Camera.Size pictureSize = CameraUtil.findMatchingPictureSize(camera, previewSize);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(90);
        camera.setParameters(parameters);
    }


    /**
     * Sizes the surface to the full view width, with a height from the rotated preview aspect. For
     * example, a 640x480 preview on a 1080-wide view gives 640/480*1080 = 1440. With contentH
     * 1776, each mask is (1776-1440)/2 = 168. If the preview is taller than the content, both
     * masks are set to 0.
     */
    private void setSFViewRealityShowSize(Camera.Size previewSize) {

        float previewW = previewSize.width;
        float previewH = previewSize.height;

        // Reads the view size only on the first call; later calls would otherwise read the size
        // this method already shrank.
        if (contentH == 0) {
            svW = sView.getWidth();
            svH = sView.getHeight();
            contentH = (int) svH;
        }

        imgShowW = (int) svW;
        imgShowH = (int) (previewW / previewH * imgShowW);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgShowW, imgShowH);
        sView.setLayoutParams(layoutParams);

        // The option bar height is recorded here for the crop ratio in pictureTaken.
        optBarH = cameraOptLayout.getHeight();
        if (contentH > imgShowH) {
            maskH = (contentH - imgShowH) / 2;
            maskTopLayout.getLayoutParams().height = maskH;
            maskBottomLayout.getLayoutParams().height = maskH;
        } else {
            maskH = 0;
            maskTopLayout.getLayoutParams().height = 0;
            maskBottomLayout.getLayoutParams().height = 0;
        }
    }

    /**
     * Only the last (JPEG) callback handles data; the shutter and raw callbacks are empty. The
     * preview stops after the capture, so initCamera() is needed before another shot.
     */
    final void takePicture(Camera c) {
        if (c != null) {
            c.takePicture(new Camera.ShutterCallback() {// 按下快门瞬间操作

                @Override
                public void onShutter() {
                }
            }, new Camera.PictureCallback() {// 获得没有压缩过的图片数据

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {

                }
            }, new Camera.PictureCallback() {// 保存图像数据

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    pictureTaken(data, camera);
                }
            });
        }
    }

    /**
     * Reads the ride info again, because it may have been cleared while the camera was open. If it
     * is gone, the screen finishes without uploading.
     */
    private void okOnClick(final Bitmap sourcePhotoBitmap) {
        userUpInfo = DataCacheUtil.getUserUpDown(baseApplication);
        if (userUpInfo == null) {
            showCenterToast("您已下车！");
            finish();
        }else {
            String explain = explainEt.getText().toString().trim();
            // Empty or non-numeric coin text is reported to the user and the camera is reopened
            // so another shot can be taken.
            int coin;
            try {
                coin = Integer.valueOf(coinEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
                showCenterToast("请输入正确的金币数");
                initCamera();
                return;
            }
            // The loading dialog stays open until OpenRoomTask.onPostExecute hides it.
            showHindLoadingDialog(true);
            new OpenRoomTask(this, sourcePhotoBitmap, explain, coin).executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }

    /**
     * Creates the image service on first use and then reuses it; getRealTimeServer below does the
     * same for the room service.
     */
    final ImageService getFileServer() {
        if (fileServer == null) {
            fileServer = new ImageService(this);
        }
        return fileServer;
    }

    final RealTimeServer getRealTimeServer() {
        if (realTimeServer == null) {
            realTimeServer = new RealTimeServer(this);
        }
        return realTimeServer;
    }

    /**
     * Inner task that uploads the photo and then opens the room. It reads the outer activity's
     * baseApplication and userUpInfo, and it reports back through the activity reference it is
     * given.
     */
    class OpenRoomTask extends AsyncTask<Void, Integer, ResultVO<String>> {

        final OpenRealTimeRoomActivity1 activity;
        private Bitmap sourcePhotoBitmap;
        private String imageId;
        private String explain;
        private int coin;

        public OpenRoomTask(OpenRealTimeRoomActivity1 activity, Bitmap sourcePhotoBitmap, String explain, int coin) {
            this.activity = activity;
            this.explain = explain;
            this.coin = coin;
            this.sourcePhotoBitmap = sourcePhotoBitmap;
        }

        @Override
        protected ResultVO<String> doInBackground(Void... parames) {
            try {
                if (sourcePhotoBitmap == null) {
                    return null;
                }

                // A new random key names the uploaded image; the same key is passed to
                // openRealTime and returned in the result intent.
                imageId = FileUtil.createRandomKey();

                boolean uploadImage = activity.getFileServer().uploadImage(baseApplication.getUserInfo().getUserId(), imageId, sourcePhotoBitmap, ResourceType.IMAGE_TALK, null);
                if (!uploadImage) {
                    return null;
                }


                String userCode = baseApplication.getUserInfo().getUserId();
                Integer userType = baseApplication.getUserInfo().getUserType();

                String tradeId = userUpInfo.getId();
                Integer inStationSeq = userUpInfo.getUpStationSeq();
                Integer outStationSeq = userUpInfo.getDfDownStationSeq();
                Long routeCode = userUpInfo.getRouteCode();
                Integer goBackType = userUpInfo.getGoBackType();

                // The line code stays null when there is no current route; the city code, address
                // and coordinates default to null, "" and 0.0 when there is no location.
                Long lineCode = null;
                if (baseApplication.currentRouteDetail != null) {
                    lineCode = baseApplication.currentRouteDetail.getCode();
                }

                Long locationCityCode = null;
                String addr = "";
                double lat = 0.0d;
                double lng = 0.0d;
                if (baseApplication.userLocation != null) {
                    locationCityCode = baseApplication.userLocation.getCurrCityCode();
                    addr = baseApplication.userLocation.getCurrAddress();
                    lat = baseApplication.userLocation.getCurrLat();
                    lng = baseApplication.userLocation.getCurrLng();
                }

                return activity.getRealTimeServer().openRealTime(userCode, userType, imageId, coin, tradeId, inStationSeq, outStationSeq, lineCode, routeCode, goBackType, explain, "", locationCityCode, addr, lat, lng);
            } catch (Exception e) {
                LogUtil.e(activity.TAG, "", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultVO<String> resultVO) {
            super.onPostExecute(resultVO);
            activity.showHindLoadingDialog(false);
            if (resultVO == null || !resultVO.isSuccess()) {
                activity.initCamera();
                activity.showCenterToast("开启直播间失败");
                return;
            }
            String roomId = resultVO.getResult();
            if (StringUtils.isBlank(roomId)) {
                activity.initCamera();
                activity.showCenterToast("开启直播间失败");
                return;
            }

            activity.showCenterToast("开启直播间成功");
            Intent it = new Intent();
            it.putExtra("roomId", roomId);
            it.putExtra("imageId", imageId);

            // On success the room id is stored in the cached ride record, and the caller gets
            // RESULT_OK with the roomId and imageId extras.
            activity.userUpInfo.setRealTimeRoomId(roomId);
            DataCacheUtil.saveUserUpDown(baseApplication, activity.userUpInfo);

            activity.setResult(Activity.RESULT_OK, it);
            activity.finish();
        }

    }

    /**
     * true creates the dialog on first use and shows it; false dismisses it if it was ever
     * created.
     */
    final void showHindLoadingDialog(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, true);
            }
            loadingDialog.showDialog("正在开启...");
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismissWithMessage("");
            }
        }
    }

    /**
     * A bounds-only decode fills outHeight first. The sample size actually used is outHeight/200,
     * with a minimum of 1. For a 3264x2448 JPEG that gives 12, which BitmapFactory rounds down to
     * 8, so the decoded bitmap is 408x306.
     */
    final void pictureTaken(byte[] data, Camera camera) {
        try {
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            factoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, factoryOptions);
            factoryOptions.inSampleSize = CameraUtil.calculateInSampleSize(factoryOptions, CameraUtil.getMaxSizeForType(fromCode));
            factoryOptions.inJustDecodeBounds = false;

            int scale = (int) (factoryOptions.outHeight / 200f);
            factoryOptions.inSampleSize = scale <= 0 ? 1 : scale;
            Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length, factoryOptions);

            LogUtil.i(TAG, "获取原照片大小：" + bMap.getWidth() + "   " + bMap.getHeight());

            // Fraction of the displayed preview not covered by the option bar, once the masks are
            // removed. For example, (1776-2*168-300)/1440 ≈ 0.79 keeps the left 322 of the 408
            // decoded columns.
            float p = (float) (contentH - (maskH * 2) - optBarH) / imgShowH;

            Matrix matrix = new Matrix();

            // The back camera is rotated 90 degrees. The front camera is rotated -90 and then
            // mirrored horizontally, all in the same createBitmap call that crops.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.postRotate(-90f);
                matrix.postScale(-1, 1);
            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                matrix.postRotate(90f);
            }

            Bitmap rotaidBitmap = Bitmap.createBitmap(bMap, 0, 0, (int) (p * bMap.getWidth()), bMap.getHeight(), matrix, true);

            rotaidBitmap = CameraUtil.scaleBitmap(rotaidBitmap, CameraUtil.getMaxSizeForType(fromCode));

            LogUtil.i(TAG, "最终图片大小：" + rotaidBitmap.getWidth() + "   " + rotaidBitmap.getHeight());
            showPhoto(rotaidBitmap);

        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "照相内存溢出", e);
            printMemoryInfo("照相异常后");
            baseApplication.releaseMemory();
            printMemoryInfo("清理后");
            closeCamera();
            initCamera();
        } catch (Exception e) {
            LogUtil.e(TAG, "照相处理", e);
            closeCamera();
            initCamera();
        }
    }

    /**
     * Logs the maximum, total and free heap in megabytes under the given tag.
     */
    private void printMemoryInfo(String tag) {
        LogUtil.i(tag, tag + "  " + "最大可用内存=" + (int) Runtime.getRuntime().maxMemory() / 1024 / 1024 + "M,"
                + "已获得内存=" + ((int) Runtime.getRuntime().totalMemory() / 1024 / 1024) + "M,"
                + "未使用内存=" + ((int) Runtime.getRuntime().freeMemory() / 1024 / 1024) + "M");
    }


    /**
     * Rescans the cameras and opens the default one (back if present, otherwise front), and
     * re-enables the shutter.
     */
    final void initCamera() {
        try {
            canPhoto = true;
            initCameraData();
            if (cameraCount != 0) {
                int deaCameraIndex = getDefaultCameraIndex();
                initCamera(deaCameraIndex);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "初始化照相", e);
        }
    }

    /**
     * Stops the preview and releases the camera, then clears the field so that repeated calls, as
     * from exit and onDestroy, do nothing.
     */
    final void closeCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @SuppressLint("NewApi")
    private void initCameraData() {
        cameraCount = Camera.getNumberOfCameras();
        if (cameraCount != 0) {
            facingIndexMap.put(Camera.CameraInfo.CAMERA_FACING_FRONT, findFrontCameraIndex());
            facingIndexMap.put(Camera.CameraInfo.CAMERA_FACING_BACK, findBackCameraIndex());
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private int getDefaultCameraIndex() {
        int deaCameraIndex = -1;
        if (cameraCount != 0) {
            Integer backCameraIndex = facingIndexMap.get(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (backCameraIndex != null && backCameraIndex != -1) {
                deaCameraIndex = backCameraIndex;
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                Integer frontCameraIndex = facingIndexMap.get(Camera.CameraInfo.CAMERA_FACING_FRONT);
                if (frontCameraIndex != null && frontCameraIndex != -1) {
                    deaCameraIndex = frontCameraIndex;
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
            }
        }
        return deaCameraIndex;
    }

    /**
     * Returns -1 both when the facing has no entry and when it maps to -1.
     */
    private int getCameraIndex(int facingIndex) {
        Integer cameraIndex = facingIndexMap.get(facingIndex);
        return cameraIndex != null && cameraIndex != -1 ? cameraIndex : -1;
    }

    /**
     * The switch button is hidden when the device has fewer than two cameras.
     */
    private void setCameraFacingStyle() {
        if (cameraCount < 2) {
            cameraFacingBtn.setVisibility(View.GONE);
        } else {
            cameraFacingBtn.setVisibility(View.VISIBLE);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFacingBtn.setImageResource(R.drawable.camera_face_y);
            } else {
                cameraFacingBtn.setImageResource(R.drawable.camera_face_y);
            }
        }
    }

    @SuppressLint("NewApi")
    private int findBackCameraIndex() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("NewApi")
    private int findFrontCameraIndex() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_open);
        findViewById();

        boolean isPermission = ContextCompat.checkSelfPermission(OpenRealTimeRoomActivity1.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!isPermission) {
            startPermissionsDialog();
        } else {
            setListener();
            init();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (photoPermissionDialog) {
            boolean isPermission = ContextCompat.checkSelfPermission(OpenRealTimeRoomActivity1.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (isPermission) { //重新获取到权限，初始化 UI 和相机
                photoPermissionDialog = false;
                setListener();
                init();
            }
        }
    }

    private void choosePhotoBack2(Intent data) {
        try {
            if (data == null) {
                initCamera();
                return;
            }

            Uri uri = data.getData();
            if (uri == null) {
                Bitmap bitmap = getBitmap4ExtrasParcelable(data);
                if (bitmap != null) {
                    showPhoto(bitmap);
                } else {
                    initCamera();
                }
                return;
            }

            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                Bitmap bitmap = getBitmap4ContentResolver(uri);
                if (bitmap != null) {
                    showPhoto(bitmap);
                } else {
                    initCamera();
                }
                return;
            }

            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));    // 图片在的路径
            String orientation = cursor.getString(cursor.getColumnIndex("orientation"));  //图片方向

            cursor.close();

            if (StringUtils.isBlank(path)) {
                initCamera();
                return;
            }

            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            factoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, factoryOptions);
            factoryOptions.inSampleSize = CameraUtil.calculateInSampleSize(factoryOptions, CameraUtil.getMaxSizeForType(fromCode));
            factoryOptions.inJustDecodeBounds = false;
            Bitmap bMap = null;
            try {
                bMap = BitmapFactory.decodeFile(path, factoryOptions);
            } catch (OutOfMemoryError e) {
                LogUtil.e(TAG, "", e);
                System.gc();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }

            if (bMap == null) {
                initCamera();
                return;
            }

            int rotation = 0;
            if (!StringUtils.isBlank(orientation)) {
                rotation = Integer.parseInt(orientation);
            }
            if (rotation != 0) {
                Matrix mt = new Matrix();
                mt.setRotate(rotation);
                try {
                    bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mt, true);
                } catch (Exception ex) {
                    LogUtil.e(TAG, "", ex);
                } catch (OutOfMemoryError e) {
                    LogUtil.e(TAG, "", e);
                    System.gc();
                }
            }

            if (bMap == null) {
                initCamera();
                return;
            }

            bMap = CameraUtil.scaleBitmap(bMap, CameraUtil.getMaxSizeForType(fromCode));
            if (bMap == null) {
                initCamera();
                return;
            }
            showPhoto(bMap);
        } catch (Exception e) {
            LogUtil.e(TAG, "从相册加载图片", e);
            closeCamera();
            initCamera();
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "选择照片内存溢出", e);
            printMemoryInfo("选择照片异常后");
            baseApplication.releaseMemory();
            printMemoryInfo("选择照片清理后");
            closeCamera();
            initCamera();
        }
    }

    /**
     * 获取图片
     */
    private Bitmap getBitmap4ExtrasParcelable(Intent data) {
        if (data == null) {
            return null;
        }

        Bundle extras = data.getExtras();
        Bitmap photo = null;
        if (extras != null) {
            photo = (Bitmap) extras.getParcelable("data");
        }
        if (photo == null) {
            return null;
        }
        return CameraUtil.scaleBitmap(photo, CameraUtil.getMaxSizeForType(fromCode));
    }

    private Bitmap getBitmap4ContentResolver(Uri uri) {
        ContentResolver resolver = getContentResolver();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
            bitmap = CameraUtil.scaleBitmap(bitmap, CameraUtil.getMaxSizeForType(fromCode));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "", e);
            System.gc();
        }
        return bitmap;
    }


    private void showPhoto(Bitmap bitmap) {
        okOnClick(bitmap);
    }

    /**
     * Takes the picture whether or not focusing succeeded.
     */
    Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            takePicture(camera);
        }
    };

    /**
     * "Go to settings" flags photoPermissionDialog and opens the system settings; "Cancel" clears
     * the flag and leaves the screen with no camera.
     */
    private void startPermissionsDialog() {
        mAlertDialog = new MessageDialog(OpenRealTimeRoomActivity1.this, "提示", "当前应用缺少 照相 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();
                photoPermissionDialog = true;
                startAppSettings();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPermissionDialog = false;
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    // 启动应用的设置
    final void startAppSettings() {
        // Opens the system details page for this app, addressed as "package:" followed by the
        // package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
}
