/*
 * Turns a system push message in JSON form into an order broadcast and a notification.
 * onPushMessage stores the caller's context and passes non-blank text to handlePushMessage.
 * handlePushMessage reads the order fields, broadcasts the order number and source type, then
 * builds a ReleaseOrder and shows it through NotificationHelper. The later steps use the context
 * kept in the field, so handlePushMessage works only after onPushMessage has set it. Failures are
 * logged rather than thrown.
 */
package com.bravavex.app.service.push3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

/**
 * 系统推送消息处理
 */
public class SystemPushMsgService {

    private Context context;
    /**
     * Obtained lazily from the stored context the first time a push reaches the notification step,
     * then reused for later pushes.
     */
    private NotificationManager notificationManager;

    public SystemPushMsgService(BaseApplication application) {

    }

    /**
     * 处理推送消息
     * @param message
     */
    private void handlePushMessage(String message){
        try {
            if (StringUtils.isBlank(message)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(message);
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            // optLong yields 0 for a missing or non-numeric time, so that case takes the
            // current-time branch below; the boxed value is never null.
            Long time = jsonObject.optLong("time");
            String timeFormat = "";
            if (time != null && time.longValue() > 0) {
                timeFormat = DateUtils.formatTimeAgo(time.longValue());
            } else {
                timeFormat = DateUtils.getNowFormatted("");
            }
            int type = jsonObject.optInt("type");
            int sourceType = jsonObject.optInt("optType");
            String orderNo = jsonObject.optString("orderNo");//订单编号
            int orderStatus = jsonObject.optInt("orderStatus");//订单状态
            String publisher = jsonObject.optString("publisher");//发布人Id
            if (CollectionUtils.isEmpty(new Object[]{content, orderNo})) {
                return;
            }
            // The broadcast goes out before the notification is built, so listeners hear of the
            // order even if showing the notification later throws.
            broadcastOrderMessage(orderNo, sourceType);
            if (StringUtils.isBlank(title)) {
                title = "";
            }
            final ReleaseOrder order = new ReleaseOrder();
            order.setType(type);
            order.setOrderNo(orderNo);
            order.setOrderStatus(orderStatus);
            order.setUserId(publisher);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, timeFormat, 15, order, time);
        } catch (Exception e) {
            LogUtil.logError("SystemPushMsgService", "", e);
        }
    }

    /**
     * 广播订单消息
     * @param orderNo
     * @param sourceType
     */
    private void broadcastOrderMessage(String orderNo, int sourceType) {
        Intent intent = new Intent("com.bravavex.app.ORDER_MESSAGE_RECEIVED_ACTION");
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("type", sourceType);
        context.sendBroadcast(intent);
    }

    /**
     * 接收到推送的处理方法
     * @param context
     * @param message
     */
    public void onPushMessage(Context context, String message) {
        try {
            // The raw message is logged before the blank check, so empty pushes are logged too.
            LogUtil.logErrorSimple("SystemPushMsgService", "" + message);
            if (StringUtils.isBlank(message)) {
                return;
            }
            // Replaced on every push, so broadcastOrderMessage and the notification step use the
            // context that arrived last.
            this.context = context;
            handlePushMessage(message);
        } catch (Exception e) {
            LogUtil.logError("SystemPushMsgService", "", e);
        }
    }
}
