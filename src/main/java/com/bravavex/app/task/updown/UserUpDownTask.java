/*
 * Reports a user's boarding or alighting to the server in the background, first stamping the
 * record with the current location as a JSON string. Mode 1 reports boarding and caches the record
 * locally only when the server accepts it. Any other mode reports alighting and, when the record's
 * cancel flag is 0, cancels the boarding notification. Errors are logged and the task returns
 * nothing.
 */
package com.bravavex.app.task.updown;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.server.user2.UserUpDownServer;
import com.bravavex.app.service.notification.UpNotificationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserUpDownTask extends AsyncTask<Object, Object, Void> {

    private BaseApplication app;
    //提交模式
    private int mode;
    //用户上下车信息
    private UserUpDownVO userUpDown;
    
    private Context context;
    
    public UserUpDownTask(Context context,BaseApplication app,int mode,UserUpDownVO userUpDown){
        this.app = app;
        this.context = context;
        this.mode = mode;
        this.userUpDown = userUpDown;
    }

    /**
     * 提交用户下车
     */
    private void uploadUpDown(){
        // The server's reply to the alighting report is not checked.
        UserUpDownServer service = new UserUpDownServer(context);
        service.reportDown(userUpDown);
    }
    
    /**
     * 保存用户上车
     */
    private void saveUpDown(){
        UserUpDownServer service = new UserUpDownServer(context);
        // Caching only after a true result keeps the local record in step with what the server
        // accepted.
        boolean result = service.reportUp(userUpDown);
        if(result){
            DataCacheUtil.saveUserUpDown(app, userUpDown);
        }
    }
    
    /**
     * Builds a JSON object with cityCode, address, lng and lat from the app's current location. It
     * returns an empty string when there is no location or building fails, and the record then
     * carries that empty string.
     */
    private String buildLocationInfo(){
        String sLocationInfo = "";
        try {
            UserLocation userLocation = app.userLocation;
            if(userLocation == null){
                return sLocationInfo;
            }
            
            Map<String,Object> locationInfo = new HashMap<String,Object>();
            locationInfo.put("cityCode", userLocation.getCurrCityCode());
            locationInfo.put("address", userLocation.getCurrAddress());
            locationInfo.put("lng", userLocation.getCurrLng());
            locationInfo.put("lat", userLocation.getCurrLat());
            
            sLocationInfo = new JSONObject(locationInfo).toString();
        } catch (Exception e) {
            LogUtil.logError("UserUpdownTask", "", e);
        }
        return sLocationInfo;
    }
    
    /**
     * Called from doInBackground; a null record makes it return at once without any report.
     */
    protected Void runTask(Object... params) {
        UpNotificationUtil notiUtil = null;
        try {
                if(userUpDown == null){
                    return null;
                }
                //生成位置信息
                String locationInfo = buildLocationInfo();
                // The location string is set before the branch, so both kinds of report carry it.
                userUpDown.setCurrAddressInfo(locationInfo);

                // Any mode other than 1, including 0, is handled as alighting.
                if(mode == 1){
                    //保存用户上车
                    saveUpDown();
                }else{
                    //提交用户下车
                    uploadUpDown();
                    //取消通知
                    if(userUpDown.getCancelFlag() == 0) {
                        // The notification is cancelled only when the cancel flag is 0; any other
                        // value leaves it untouched.
                        notiUtil = new UpNotificationUtil(app);
                        notiUtil.cancelNotification();
                    }
                }
        } catch (Exception e) {
            LogUtil.logError("UserUpdownTask", "", e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return runTask(params);
    }
}
