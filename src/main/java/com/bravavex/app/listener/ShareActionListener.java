/*
 * Turns ShareSDK platform callbacks into Android Messages. Cancel, complete and error each build a
 * ShareResult holding the action, a result code, the platform, the response map and any error
 * text. That result is logged and sent to the handler given at construction, whose thread then
 * processes it.
 */
package com.bravavex.app.listener;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ShareUtil;

import java.util.HashMap;

/**
 * @Title: ShareActionListener.java
 * @Package com.bravavex.app.listener 
 * @Description: 第三方平台操作回调
 */
public class ShareActionListener implements PlatformActionListener {

	private Handler handler = null;
	/**
	 * Replaced on every callback, so it holds only the latest result.
	 */
	private ShareResult shareResult = null;
	
	public ShareActionListener(Handler handler){
		this.handler = handler;
	}
	
	private Message buildMessage(int action,ResultCode2 code,Platform platform,HashMap<String,Object> res,String errorMsg){
		shareResult = new ShareResult();
		shareResult.setAction(action);
		shareResult.setResult(code);
		shareResult.setPlatform(platform);
		shareResult.setRes(res);
		shareResult.setErrorMsg(errorMsg);
		
		// Only obj is set, so what stays 0 for every outcome, and receivers tell outcomes apart by
		// the ShareResult's result code.
		Message message = Message.obtain();
		message.obj = shareResult;
		ShareUtil.logShareResult(message);
		return message;
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		Message message = buildMessage(action, ResultCode2.CANCEL, platform, null,null);
		// Throws NullPointerException here if the listener was built with a null handler.
		handler.sendMessage(message);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message message = buildMessage(action, ResultCode2.SUCCESS, platform, res,null);
		handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int action, Throwable ex) {
		// Logged first, so the exception is recorded even if looking up the channel or parsing the
		// error then fails.
		LogUtil.logError("ShareActionListener", "", ex);
		// 由对应平台的渠道把错误转换为结果码
		Message message = buildMessage(action, ShareChannelFactory.getChannel(platform.getName()).parseError(action,ex.getMessage()), platform, null, ex.getMessage());
		handler.sendMessage(message);
	}

}
