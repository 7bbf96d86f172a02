/*
 * Gets a chat room token for a user, with the user's current location attached, and opens the
 * RongIMClient connection with it. connect blocks its caller until the token fetch returns a
 * non-blank value. After a failed connection, ChatRoomConnectCallback calls connect again and
 * reuses the context stored here.
 */
package com.bravavex.app.chatpush;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import io.rong.imlib.RongIMClient;

public class ChatRoomConnector {
    
    private ChatRoomServer tokenFetcher;
    Context context;
    private BaseApplication app;
    
    private ChatRoomServer getTokenFetcher() {
        // Created once, from whatever context is stored at that moment, and kept for later calls.
        if(tokenFetcher == null) tokenFetcher = new ChatRoomServer(context);
        return tokenFetcher;
    }

    public void connect(BaseApplication app, Context context, UserMainInfoVO userInfo) {
        try{
            app.isNetworkConnected = true;
            RequestChatRoomParam chatRoom = new RequestChatRoomParam();
            chatRoom.setUserId(userInfo.getUserId());
            chatRoom.setUserType(userInfo.getUserType());
            
            // Without a known location the request goes out with a null city code and address and
            // 0 for both coordinates.
            Long cityCode = null;
            String address = null;
            double lng = 0;
            double lat = 0;
            if(app.userLocation != null){
                cityCode = app.userLocation.getCurrCityCode();
                address = app.userLocation.getCurrAddress();
                lng = app.userLocation.getCurrLng();
                lat = app.userLocation.getCurrLat();
            }
            
            chatRoom.setCityCode(cityCode);
            chatRoom.setAddress(address);
            chatRoom.setLng(lng);
            chatRoom.setLat(lat);
            
            // Must be stored before the first token fetch, because the lazily created fetcher is
            // built from this context.
            this.context = context;
            this.app = app;
            // 获取不到token时每3秒重试
            String token = getTokenFetcher().fetchToken(chatRoom);
            while(StringUtils.isBlank(token)){
                Thread.sleep(3000);
                token = getTokenFetcher().fetchToken(chatRoom);
            }
            
            LogUtil.logErrorSimple("ChatRoomUtil", "token : ***");
            
            RongIMClient.connect(token, new ChatRoomConnectCallback(this, app, userInfo));
        }catch(Exception e){
            LogUtil.logError("ChatRoomUtil", "", e);
        }
    }
    
}
