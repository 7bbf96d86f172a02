/*
 * Sends a ShareVO to the server through PostServer.sharePost on an AsyncTask worker thread. The
 * task always finishes with a null result, and any exception from the call is logged rather than
 * thrown.
 */
package com.bravavex.app.share.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.post.ShareVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.util.LogUtil;

public class SaveShareInfoTask extends AsyncTask<Object, Integer, Object>{
	
	private Activity activity;
	private BaseApplication app;
	private ResultListener<Object> callback;
	private ShareVO shareInfo;
	
	public SaveShareInfoTask(Activity activity, BaseApplication app, ShareVO shareInfo, ResultListener<Object> callback){
		this.activity = activity;
		this.app = app;
		this.callback = callback;
		this.shareInfo = shareInfo;
	} 
	
	@Override
	protected Object doInBackground(Object... params) {
		try{
			// A null shareInfo makes the task do nothing apart from returning null.
			if(shareInfo != null){
				new PostServer(activity).sharePost(shareInfo);
			}
		}catch(Exception e){
			LogUtil.logError("SaveShareInfoTask", "", e);
		}
		return null;
	}
	
}
