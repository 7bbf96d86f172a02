/*
 * Creates a location share on the server in the background, attaching the device's current
 * position and, when cached, the user's current bus boarding record. The request is sent once and
 * repeated once after a short pause if the response is missing or not successful. A successful
 * response carries the first share detail, which is written to the local database. The task
 * returns a list of the status code followed by the share object, or null when there is no share,
 * no response, or an exception.
 */
package com.bravavex.app.share.task;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建分享
 */
public class ShareLocationTask extends TaskExecutors {
    // 主activity对象
    private Activity activity;
    // 全局对象
    private BaseApplication app;
    // 分享信息对象
    private ShareLocation shareLocation;

    /**
     * The activity's resources go to the base executor; the activity itself is kept as the context
     * for the server client and the database helper.
     */
    public ShareLocationTask(Activity activity, BaseApplication app, ShareLocation shareLocation) {
        super(activity.getResources());
        // 主activity对象
        this.activity = activity;
        // 全局对象
        this.app = app;
        // 分享信息对象
        this.shareLocation = shareLocation;
    }

    /**
     * 分享成功保存第一条分享记录
     */
    private void saveDetail(ShareLocationDetail detail) {
        // Stores the single detail under the SHARE_LOC_DETAIL_USER content type, keyed by the
        // share's user id and share id. A null detail is skipped, and database errors are only
        // logged, so a failed save does not fail the share.
        try {
            ShareLocationDAO dao = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
            if(detail!=null){
                List<ShareLocationDetail>list=new ArrayList<ShareLocationDetail>();
                list.add(detail);
                dao.insertDetails(ContentType.SHARE_LOC_DETAIL_USER.getCode(), shareLocation.getUserId(), shareLocation.getShareId(), list);
            }
        } catch (Exception e) {
            LogUtil.logError("ShareLocationTask", "", e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Without share data there is nothing to send, so the task returns null without
            // contacting the server.
            if (shareLocation == null) {
                return null;
            }
            List<Object> list = new ArrayList<Object>();
            
            ResultVO<ShareLocationDetail> result = null;

            // 当前位置信息
            UserLocation userLocation = app.userLocation;
            // Stays null unless both stored coordinates are greater than zero, so an unset 0,0
            // position sends the share without a location.
            Location location = null;
            if (userLocation != null && userLocation.getCurrLat() > 0 && userLocation.getCurrLng() > 0) {
                // When a boarding record is cached, its id, bus number and bus id are added to the
                // location.
                UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(app);
                location = new Location();
                location.setCityCode(userLocation.getCurrCityCode());
                location.setAddress(userLocation.getCurrAddress());
                location.setLng(userLocation.getCurrLng());
                location.setLat(userLocation.getCurrLat());
                if (userUpDown != null) {
                    location.setUpId(userUpDown.getId());
                    location.setBusNo(userUpDown.getBusNo());
                    location.setBusId(userUpDown.getBusId());
                }
            }

            // 创建分享，失败时再试一次
            result = new ShareLocationServer(activity).createShare(shareLocation, location);
           
            // One retry after 100 ms covers both a missing response and a non-success status; the
            // second response is used whatever it holds.
            if (result == null || result.getStatus() != ResultCode.SUCCESS.getValue()) {
                Thread.sleep(100);
                result = new ShareLocationServer(activity).createShare(shareLocation, location);
            }
            // Only a missing response ends the task with null here; an error status still goes
            // back in the list.
            if (result == null) {
                return null;
            }
            int resultCode = result.getStatus();
            
            //返回成功的话，保存第一条分享到本地
            if(resultCode==ResultCode.SUCCESS.getValue()){
                // The local save happens only on success, using the detail the server returned.
                saveDetail(result.getResult());
            }
            
            // Result order is fixed: index 0 is the status code, index 1 is the share that was
            // sent.
            list.add(resultCode);
            list.add(shareLocation);

            return list;
        } catch (Exception e) {
            LogUtil.logError("ShareLocationTask", "", e);
        }
        return null;
    }

}
