/*
 * Fetches the about-us text from the server in the background, then on the UI thread stores the
 * text and its version number through PreferenceManager. The server client is created on first use
 * and reused. Nothing is stored when the request fails or returns no payload.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.server.user2.AboutUsServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

/**
 * 获取我们关于我们介绍信息
 */
public class AboutUsInfoTask extends AsyncTask<Object, Object, ResultVO<Object>> {
 
	private Context context;
	private BaseApplication app;
	private AboutUsServer service;
    
	public AboutUsInfoTask(Context context, BaseApplication app) {
	    this.context = context;
	    this.app = app;
	}

	/**
	 * Creates the server client on first use and keeps it for later calls on this task.
	 */
	private AboutUsServer getService() {
	    if (service == null) {
	        service = new AboutUsServer(context);
	    }
	    return service;
	}
	
	@Override
	protected ResultVO<Object> doInBackground(Object... params) {
	    return fetchAboutUs();
	}

	/**
	 * Sends the current user id, or an empty string when no user is loaded; a failed call is
	 * logged and yields null.
	 */
	protected ResultVO<Object> fetchAboutUs(Void... arg0){
	    ResultVO<Object> result = null;
        try {
            LogUtil.logErrorSimple("GetUserInfoTask", "<<<<  获取网络信息 ");
            String userId = "";
            if (app.getUserInfo() != null) {
                userId = app.getUserInfo().getUserId();
            }
            Long cityCode = null;
            if (app.userLocation != null) {
                cityCode = app.userLocation.getCurrCityCode();
            }
    
            RequestChatRoomParam param = new RequestChatRoomParam();
            param.setUserId(userId);
            param.setCityCode(null);
            result = this.getService().getAboutUs(param);
        } catch (Exception e) {
            LogUtil.logError("GetUserInfoTask", "", e);
        }
        return result;
	}
	
	@Override
	protected void onPostExecute(ResultVO<Object> result) {
	    saveAboutUs(result);
	}

	/**
	 * 保存关于我们信息
	 */
	protected void saveAboutUs(ResultVO<Object> result) {
	    super.onPostExecute(result);
	    // Returns without writing when CollectionUtils reports the result empty or it has no
	    // payload, so any earlier saved text and version are kept.
	    if (CollectionUtils.isEmpty(result) || result.getResult() == null) {
	        return;
	    }
	    // The payload is cast to the text, and the result's arg1 is stored as its version.
	    String explain = (String) result.getResult();
	    int versionCode=result.getArg1();
	    // PreferenceManager is initialised with the application before the two writes.
	    PreferenceManager.init(app);
	    PreferenceManager.saveString("_ABOUT_US_EXPLAIN", explain);
	    PreferenceManager.saveInt("_ABOUT_US_EXPLAIN_VERSION", versionCode);
	}
}
