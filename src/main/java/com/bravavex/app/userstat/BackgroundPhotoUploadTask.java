/*
 * Uploads a chosen background photo, then saves it as the user's background image on the server.
 * When both the remote id and the local path are set, the bitmap from a static field of
 * BackgroundShowWayActivity is cached locally, saved as a large image, and uploaded up to three
 * times. If every attempt fails, the task returns null. Otherwise it sends the user id, the value
 * 1, the photo id and the current city code to the server, and passes the returned integer to the
 * callback.
 */
package com.bravavex.app.userstat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.server.user2.UserBgImgServer;
import com.bravavex.app.ui.setup.BackgroundShowWayActivity;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class BackgroundPhotoUploadTask extends AsyncTask<Object,Object,Integer> {
    private final String tag = "ReleaseHelpPublishTask";
    
    // 主activity对象
    private Activity activity;
    // 全局对象
    private BaseApplication app;
    // 处理结果
    private ResultListener<Integer> callback;
    // 本地路径
    private String photoPath = null;
    // 远程图片地址UID
    private String photoUrl = null;

    /**
     * One uploader per task, built in the constructor.
     */
    private ImageService uploader;
    
    private UserBgImgServer service;

    public BackgroundPhotoUploadTask(BaseApplication app, Activity activity, String path, String url, ResultListener<Integer> callback) {
        this.app = app;
        this.activity = activity;
        this.photoPath = path;
        this.photoUrl = url;
        this.callback = callback;

        uploader = new ImageService(activity);
    }

    /**
     * Server client is created on first use and reused.
     */
    private UserBgImgServer getService() {
        if (service == null) {
            service = new UserBgImgServer(activity);
        }
        return service;
    }
    
    @Override
    protected Integer doInBackground(Object... params) {
        return uploadBackground();
    }

    protected Integer uploadBackground(Void... arg0) {
        try {
            //上传背景图片
            boolean success = true;
            // With an empty id or path the upload is skipped, and saveBgImage is still called with
            // the given photoUrl.
            if(!StringUtils.isAnyEmpty(new String[]{photoUrl, photoPath})){
                Bitmap authBitmap = BackgroundShowWayActivity.sourcePhotoBitmap;
                //元数据保存本地缓存地址
                LocationImageUtil.saveBitmap(photoPath, authBitmap, app);
                //原图保存到缓存目录中
                ImageUtil.saveImage(app, activity, photoUrl, authBitmap, ResourceType.IMAGE_BG, SizeType.BIG);
                //上传图片
                success = uploader.uploadImage(app.getUserInfo().getUserId(), photoUrl, authBitmap, ResourceType.IMAGE_BG, null);
                // A retry follows only a failure, so there are at most three attempts.
                if(!success){
                    //再上传一次
                    success = uploader.uploadImage(app.getUserInfo().getUserId(), photoUrl, authBitmap, ResourceType.IMAGE_BG, null);
                }
                if(!success){
                    //再上传最后一次
                    success = uploader.uploadImage(app.getUserInfo().getUserId(), photoUrl, authBitmap, ResourceType.IMAGE_BG, null);
                }
                //元数据从缓存中移除
                LocationImageUtil.removeBitmap(photoUrl, app);
                // All attempts failed, so no save request is sent.
                if(!success){
                    return null;
                }
            }
            
            // Needs a loaded user: if user info is null, the exception is caught, logged, and the
            // task returns null.
            String userId = app.getUserInfo().getUserId();
            // City code is null when the app has no current city.
            Long cityCode = app.currentCity != null ? app.currentCity.getCode() : null;
            // Passes a fixed 1 as the second argument; the returned integer becomes the task
            // result.
            return this.getService().saveBgImage(userId, 1, photoUrl, cityCode);
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }
    
    /**
     * The listener gets 0 for both codes and either the server's integer or null; callback is used
     * without a null check.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        callback.onResult(0, 0, result);
    }
}
