/*
 * Submits an identity check: uploads a selfie and an ID-card photo, then sends the check record to
 * the server. Each photo whose remote id and local path are both set is cached locally, saved as a
 * large image, and uploaded up to three times. If all three attempts fail, the task returns null
 * without sending the record. The bitmaps are read from static fields of AuthIDCardActivity, and
 * the server's reply or null goes to the callback on the UI thread.
 */
package com.bravavex.app.userstat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.AuthIdCard;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.server.user2.UserAuthIdCardServer;
import com.bravavex.app.ui.setup.AuthIDCardActivity;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class AuthIdCardSubmitTask extends AsyncTask<Object,Object,ResultVO<AuthIdCard>> {
    private final String tag = "ReleaseHelpPublishTask";
    
    // 主activity对象
    private Activity activity;
    // 全局对象
    private BaseApplication app;
    // 修改用户信息对象
    private AuthIdCard authIdCard;
    // 更新用户状态监听器
    private ResultListener<ResultVO<AuthIdCard>> callback;
    //自拍照本地路径
    private String localPhotoPath = null;
    //自拍照远程地址UID
    private String selfPhotoUrl = null;
    //身份证照片本地路径
    private String idcardPhotoPath = null;
    //身份证照片远程地址UID
    private String idcardPhotoUrl = null;
    
    /**
     * Built in the constructor, so one uploader serves both photos.
     */
    private ImageService uploader;
    
    private UserAuthIdCardServer service;

    public AuthIdCardSubmitTask(BaseApplication app, Activity activity, AuthIdCard authIdCard, ResultListener<ResultVO<AuthIdCard>> callback) {
        this.app = app;
        this.activity = activity;
        this.authIdCard = authIdCard;
        this.callback = callback;
        
        uploader = new ImageService(activity);
    }

    /**
     * Server client is created on first use and reused.
     */
    private UserAuthIdCardServer getService() {
        if (service == null) {
            service = new UserAuthIdCardServer(activity);
        }
        return service;
    }
    
    @Override
    protected ResultVO<AuthIdCard> doInBackground(Object... params) {
        return submitAuth();
    }

    /**
     * Photos are handled in order, selfie first; a failed selfie upload stops the task before the
     * ID-card photo is touched.
     */
    protected ResultVO<AuthIdCard> submitAuth(Void... arg0) {
        selfPhotoUrl = authIdCard.getSelfPhoto();
        localPhotoPath = authIdCard.getSelfPhotoPath();
        try {
            //上传自拍照
            boolean success = true;
            // The upload is skipped when either the remote id or the local path is empty, and the
            // record is still submitted.
            if(!StringUtils.isAnyEmpty(new String[]{selfPhotoUrl, localPhotoPath})){
                // Bitmap is read from a static field of AuthIDCardActivity.
                Bitmap authBitmap = AuthIDCardActivity.sourcePhoto1Bitmap;
                //元数据保存本地缓存地址
                LocationImageUtil.saveBitmap(localPhotoPath, authBitmap, app);
                //原图保存到缓存目录中
                ImageUtil.saveImage(app, activity, selfPhotoUrl, authBitmap, ResourceType.IMAGE_AUTH, SizeType.BIG);
                //上传图片
                success = uploader.uploadImage(app.getUserInfo().getUserId(), selfPhotoUrl, authBitmap, ResourceType.IMAGE_AUTH, null);
                // At most three attempts in total: each later call runs only if the one before it
                // failed.
                if(!success){
                    //再上传一次
                    success = uploader.uploadImage(app.getUserInfo().getUserId(), selfPhotoUrl, authBitmap, ResourceType.IMAGE_AUTH, null);
                }
                if(!success){
                    //再上传最后一次
                    success = uploader.uploadImage(app.getUserInfo().getUserId(), selfPhotoUrl, authBitmap, ResourceType.IMAGE_AUTH, null);
                }
                //元数据从缓存中移除
                LocationImageUtil.removeBitmap(localPhotoPath, app);
                // The cache entry is removed before this check, so it is cleared whether or not
                // the upload worked.
                if(!success){
                    return null;
                }
            }
            
            // Reset so that a missing ID-card photo does not inherit the selfie result and counts
            // as success.
            success = true;
            //上传身份证照片
            idcardPhotoUrl = authIdCard.getIdcardPhoto();
            idcardPhotoPath = authIdCard.getIdcardPhotoPath();
            // Same rule as the selfie: both the remote id and the local path must be non-empty.
            if(!StringUtils.isAnyEmpty(new String[]{idcardPhotoUrl, idcardPhotoPath})){
                Bitmap idcardBitmap = AuthIDCardActivity.sourcePhoto2Bitmap;
                //元数据保存本地缓存地址
                LocationImageUtil.saveBitmap(idcardPhotoPath, idcardBitmap, app);
                //原图保存到缓存目录中
                ImageUtil.saveImage(app, activity, idcardPhotoUrl, idcardBitmap, ResourceType.IMAGE_AUTH, SizeType.BIG);
                //上传图片
                success = uploader.uploadImage(app.getUserInfo().getUserId(), idcardPhotoUrl, idcardBitmap, ResourceType.IMAGE_AUTH, null);
                if(!success){
                    //再上传一次
                    success = uploader.uploadImage(app.getUserInfo().getUserId(), idcardPhotoUrl, idcardBitmap, ResourceType.IMAGE_AUTH, null);
                }
                if(!success){
                    //再上传最后一次
                    success = uploader.uploadImage(app.getUserInfo().getUserId(), idcardPhotoUrl, idcardBitmap, ResourceType.IMAGE_AUTH, null);
                }
                //元数据从缓存中移除
                LocationImageUtil.removeBitmap(idcardPhotoPath, app);
                // Returning here means the selfie may already be uploaded while no record is sent.
                if(!success){
                    return null;
                }
            }
            // Reached only when every photo that was present uploaded successfully.
            return this.getService().submitIdCardAuth(authIdCard);
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResultVO<AuthIdCard> result) {
        deliverResult(result);
    }
    
    /**
     * Calls the listener with 0 for both codes, so success or failure shows only in whether result
     * is null; callback is used without a null check.
     */
    protected void deliverResult(ResultVO<AuthIdCard> result) {
        super.onPostExecute(result);
        callback.onResult(0, 0, result);
    }
}
