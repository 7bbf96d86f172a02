/*
 * Handles the result of a RongIMClient connection started by ChatRoomConnector. Both failure
 * callbacks wait 3 seconds and call connect again on the same connector, and success updates two
 * flags on the shared application object.
 */
package com.bravavex.app.chatpush;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;

class ChatRoomConnectCallback extends RongIMClient.ConnectCallback {
    final BaseApplication        application;
    final UserMainInfoVO userInfo;
    final ChatRoomConnector connector;
    
    ChatRoomConnectCallback(ChatRoomConnector connector, BaseApplication application, UserMainInfoVO userInfo) {
        this.connector = connector;
        this.application = application;
        this.userInfo = userInfo;
    }
    
    @Override
    public void onTokenIncorrect() {
        LogUtil.logErrorSimple("ChatRoomUtil", "token   失效 ==");
        try{
            Thread.sleep(3000);
        }catch(Exception e){
            LogUtil.logError("ChatRoomUtil", "", e);
        }
        // Reuses the context the connector stored during its last connect. There is no retry
        // limit, so a connection that keeps failing repeats here every 3 seconds.
        connector.connect(application, connector.context, userInfo);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        LogUtil.logErrorSimple("ChatRoomUtil", "token   失败 ==");
        try{
            Thread.sleep(3000);
        }catch(Exception e){
            LogUtil.logError("ChatRoomUtil", "", e);
        }
        connector.connect(application, connector.context, userInfo);
    }

    @Override
    public void onSuccess(String s) {
        onTokenSuccess(s);
    }

    public void onTokenSuccess(String s) {
        LogUtil.logErrorSimple("ChatRoomUtil", "token成功 + s:" + s);
        // isNetworkConnected was set to true when connect began, and clearing it here is the only
        // place this code resets it.
        application.isGpsEnabled = true;
        application.isNetworkConnected = false;
    }
}
