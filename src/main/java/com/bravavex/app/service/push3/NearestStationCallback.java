/*
 * Receives the station list loaded for a route and, when the user's location is known, picks the
 * closest station and may raise a notification. VehicleTaskUpPushMsgService creates it with the
 * pushed station code, title and content. When the result arrives it reads that service's
 * application, context and notification manager. A notification is shown only when the nearest
 * station's code is lower than the pushed code, and tapping it opens ReleaseDynamicActivity.
 */
package com.bravavex.app.service.push3;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 线路站点加载结果回调，找出离当前位置最近的站点并提醒
 */
class NearestStationCallback implements ResultListener {
    final String title;
    final String content;
    final VehicleTaskUpPushMsgService  owner;
    final Long stationCode;

    NearestStationCallback(VehicleTaskUpPushMsgService owner, Long stationCode, String title, String content) {
        this.stationCode = stationCode;
        this.owner = owner;
        this.title = title;
        this.content = content;
    }

    /**
     * 处理附近站点
     * @param resultCode
     * @param resultMsg
     * @param mlist
     */
    public void handleNearbyStations(int resultCode, int resultMsg, List<BaseStation> mlist){
        try {
            if (CollectionUtils.isEmpty(mlist)) {
                return;
            }
            //显示通知栏消息
            BaseStation nearestStation = null;
            if(owner.application.userLocation != null){
                double currLng = owner.application.userLocation.getCurrLng();
                double currLat = owner.application.userLocation.getCurrLat();
                // 0.0 marks that no station is chosen yet, so the first station is always taken,
                // and after that only a strictly smaller positive distance replaces it. Example:
                // distances 300, 120, 0, 450 pick 300, then 120, skip 0 and 450, so 120 wins.
                double nearestDistance = 0.0d;
                for (BaseStation station : mlist) {
                    station.setDistance(LocationUtil.calculateDistance(currLng, currLat, station.getLongitude(),station.getLatitude()));
                }
                 for(BaseStation stationvo : mlist){
                     if(nearestDistance == 0.0d || (nearestDistance > stationvo.getDistance() && stationvo.getDistance() > 0.0d)){
                         nearestStation = stationvo;
                         nearestDistance = stationvo.getDistance();

                     }
                 }
            }
            // Example: nearest code 5 and pushed code 8 give -3, so the notice is shown, while
            // equal or higher codes show nothing. Without a user location no nearest station is
            // found and no notice is shown.
            if(nearestStation != null && stationCode != null && (nearestStation.getCode()-stationCode) < 0){// 最近站点编码小于推送的站点编码时提醒
                Intent releaseIntent = new Intent();
                releaseIntent.setClass(owner.context, ReleaseDynamicActivity.class);
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent for
                // the same intent before creating this one, so older notices of this kind stop
                // opening the activity.
                PendingIntent releasePendingIntent = PendingIntent.getActivity(owner.context, 0, releaseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notification = new NotificationUtil(owner.context).buildNotification(title, content, releasePendingIntent, 0l, true);
                owner.notificationManager.notify(owner.getNotifyId(), notification);
            }
        } catch (Exception e) {
            LogUtil.logError("VehicleTaskUpPushMsgService", "", e);
        }
    }

    @Override
    public void onResult(int result, int msg, Object obj) {
        // obj must be a List, and the cast is made here, outside the try block in
        // handleNearbyStations.
        handleNearbyStations(result,msg,(List<BaseStation>)obj);
    }
}
