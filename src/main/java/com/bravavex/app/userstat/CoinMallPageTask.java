/*
 * Asks the server for a login URL for a coin mall page. It sends the user's id and type, the
 * current location if known, and the page URL given to the constructor. The request runs in the
 * background, and the returned string, or null on failure, goes to the optional callback on the UI
 * thread.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.coinmall.CoinMallServer;
import com.bravavex.app.util.LogUtil;

public class CoinMallPageTask extends AsyncTask<Object, Object, String> {

	private Context context;
	private BaseApplication app;
	private CoinMallServer service;
	private ResultListener<String> callback;
	private int type;
	private String url;
	
	public CoinMallPageTask(Context context, BaseApplication app, int type, String url, ResultListener<String> callback) {
	    this.context = context;
	    this.app = app;
	    this.callback = callback;
		this.type = type;
		this.url = url;
	}

	/**
	 * Server client is created on first use and reused.
	 */
	private CoinMallServer getService() {
	    if (service == null) {
	        service = new CoinMallServer(context);
	    }
	    return service;
	}
	
	@Override
	protected String doInBackground(Object... params) {
	    return fetchCoinMallUrl();
	}

	/**
	 * Needs a loaded user: a missing user info throws, is logged, and gives null.
	 */
	protected String fetchCoinMallUrl(Void... arg0){
	    String result = null;
        try {
            LogUtil.logErrorSimple("CoinMallTask", "<<<<  获取网络信息 ");
    
            String userId = app.getUserInfo().getUserId();
            int userType = app.getUserInfo().getUserType();
            Long cityCode = null;
            String address = null;
            // Without a location, city code and address stay null and both coordinates are sent as
            // 0.
            double lng = 0, lat = 0;
            if (app.userLocation != null) {
                cityCode = app.userLocation.getCurrCityCode();
                address = app.userLocation.getCurrAddress();
                lng = app.userLocation.getCurrLng();
                lat = app.userLocation.getCurrLat();
            }
    
            RequestChatRoomParam param = new RequestChatRoomParam();
            param.setUserId(userId);
            param.setUserType(userType);
            param.setCityCode(cityCode);
            param.setAddress(address);
            param.setLng(lng);
            param.setLat(lat);
            // The page URL from the constructor goes in as the current URL.
            param.setCurrentUrl(url);
            result = this.getService().getLoginUrl(param);
        } catch (Exception e) {
            LogUtil.logError("CoinMallTask", "", e);
        }
        return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
	    deliverResult(result);
	}
	
	/**
	 * Logs the return and calls the listener with 0 for both codes; with a null callback the
	 * result is dropped.
	 */
	protected void deliverResult(String result) {
	    super.onPostExecute(result);
	    LogUtil.logErrorSimple("CoinMallTask", "  <<<  返回数据 >> ");
	    if (callback != null) {
	        callback.onResult(0, 0, result);
	    }
	}
}
