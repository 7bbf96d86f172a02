/*
 * Handles a push about a vehicle task order on a route. onPushMessage keeps the caller's context
 * and hands non-blank text to handlePushMessage. handlePushMessage parses the JSON into a
 * ReleaseOrder, broadcasts it, then builds a RouteDetail and asks UserUpDownHelp for the user's
 * boarding status on that route. Only in the current-route state does it start
 * LoadRouteBaseStationListTask with a NearestStationCallback. That callback later reads this
 * object's application, context, notificationManager and getNotifyId to post a notification. Each
 * path catches and logs its exceptions.
 */
package com.bravavex.app.service.push3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;

import org.json.JSONObject;

/**
 * 车辆运营上车消息处理
 */
public class VehicleTaskUpPushMsgService {
    
    /**
     * Replaced on each push with a route service built for that push's city and travel mode, and
     * this instance is the one handed to the station-loading task.
     */
    protected RouteService vehicleTask;

    NotificationManager notificationManager = null;
    BaseApplication application;
    /**
     * Set by onPushMessage. broadcastOrder and a pending NearestStationCallback read whatever
     * value is current when they run, so a newer push can change the context that an older
     * callback uses.
     */
    Context context;

    public VehicleTaskUpPushMsgService(BaseApplication application) {
        this.application = application;
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获得通知消息Id
     * @return
     */
    final int getNotifyId() {
        // Delegates to NearestStationCallback's caller-side need for an id, taking each one from
        // NotificationUtil.nextId when a notification is posted.
        return NotificationUtil.nextId();
    }

    /**
     * 广播订单
     * @param order
     */
    private void broadcastOrder(ReleaseOrder order){
        Intent intent = new Intent("com.bravavex.app.VEHICLE_TASK_UP_MESSAGE_ACTION");
        intent.putExtra("order", order);
        context.sendBroadcast(intent);
    }

    /**
     * 处理推送消息
     * @param message
     */
    private void handlePushMessage(String message){
        try {
            if(StringUtils.isBlank(message)){
                return;
            }
            LogUtil.logErrorSimple("VehicleTaskUpPushMsgService", message);
            JSONObject jsonObject = new JSONObject(message);
            // Unlike the other fields, title uses getString, so a message without it throws
            // JSONException, which is logged, and nothing is broadcast or loaded.
            String title = jsonObject.getString("title");
            String content = jsonObject.optString("content");
            // optLong and optInt give 0 for missing keys, so time, stationCode, routeCode and
            // cityCode are never null here, and a missing stationCode reaches the callback as 0.
            Long time = jsonObject.optLong("time");
            String orderNo = jsonObject.optString("orderNo");//订单号
            int type = jsonObject.optInt("type");
            int coin = jsonObject.optInt("coin");//金币数量
            int bail = jsonObject.optInt("bail");//保证金金额
            int orderStatus = jsonObject.optInt("orderStatus");//订单状态
            int validTime = jsonObject.optInt("validTime");
            int goBackType = jsonObject.optInt("goBackType");//上下行
            Long stationCode = jsonObject.optLong("stationCode");
            Long routeCode = jsonObject.optLong("routeCode");//线路Id
            Long cityCode = jsonObject.optLong("cityCode");//线路所在城市
            int travelWay = jsonObject.optInt("travelWay");//出行方式
            String nickName = jsonObject.optString("nickName");//发布用户昵称
            String routeName = jsonObject.optString("routeName");//线路名称
            
            ReleaseOrder order = new ReleaseOrder();
            order.setType(type);
            order.setOrderNo(orderNo);
            order.setOrderStatus(orderStatus);
            order.setBail(bail);
            order.setCoin(coin);
            order.setValidTime(validTime);
            order.setGoBackType(goBackType);
            order.setStationCode(stationCode);
            order.setRouteCode(routeCode);
            order.setTime(time);
            order.setContent(content);
            order.setNickName(nickName);
            order.setRouteName(routeName);
            //广播上车信息
            broadcastOrder(order);
            RouteDetail routeDetail = new RouteDetail();
            routeDetail.setCityCode(cityCode);//线路所属城市
            routeDetail.setTrafficWay(travelWay);//出行方式
            routeDetail.setCode(routeCode);
            routeDetail.setGoBackType(goBackType);
            vehicleTask = RouteServiceFactory.createService(this.application, this.application, cityCode, travelWay);
            LogUtil.logErrorSimple("VehicleTaskUpPushMsgService","  way "+travelWay+"       cityconde:"+cityCode+"     rote:"+routeCode+"        type:"+goBackType);
            UserUpDownHelp help = new UserUpDownHelp(context, application);
            int statue = help.checkUpStatus(routeDetail);
            LogUtil.logErrorSimple("VehicleTaskUpPushMsgService", "statue"+statue);
            // Any other status ends handling after the broadcast, with no station load and no
            // notification.
            if(statue == UserUpDownHelp.UP_STATUS_IN_CURR){// 上车状态为1时才加载线路站点
                // The callback carries the pushed station code, title and content, and the
                // notification is decided only after the station list has loaded.
                new LoadRouteBaseStationListTask(context, application, vehicleTask, routeDetail, new NearestStationCallback(this,stationCode,title,content)).executeOnExecutor (TaskExecutors.EXECUTOR);
            }
        }catch (Exception e){
            LogUtil.logError("VehicleTaskUpPushMsgService", "", e);
        }
    }

    /**
     * 接收到推送的处理方法
     * @param context
     * @param message
     */
    public void onPushMessage(Context context,String message){
        try {
            LogUtil.logErrorSimple("VehicleTaskUpPushMsgService", ""+message);
            if (StringUtils.isBlank(message)) {
                return;
            }
            // Stored before parsing because handlePushMessage broadcasts with this context and
            // builds UserUpDownHelp from it.
            this.context = context;
            handlePushMessage(message);
        }catch (Exception e){
            LogUtil.logError("VehicleTaskUpPushMsgService", "", e);
        }
    }
}
