/*
 * Records a visit to one post on the server for the current user and city, with no callback or
 * result. A post id that EmptyUtil judges empty skips the call. A missing current city sends 0 as
 * the city code. Any exception is logged and dropped.
 */
package com.bravavex.app.community.publish;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;

public class SaveCommunityPostVisitHisTask extends AsyncTask<Void, Void, Void> {
	
	private Activity activity;
	
	private BaseApplication app;
	
	private Long postId;
	private int visitType;
	
	private String tag = "SaveCommunityPostVisitHisTask";
	
	public SaveCommunityPostVisitHisTask (Activity activity, BaseApplication app, 
			Long postId, int visitType) {
		this.activity = activity;
		this.app = app;
		this.postId = postId;
		this.visitType = visitType;
	}

	@Override
	protected Void doInBackground(Void... params) {
		LogUtil.logInfo(tag, "开始同步赞操作... ");
		try{
			if (!EmptyUtil.isEmpty(postId)) {
				Long cityCode = 0L;
				if (this.app.currentCity != null) {
					cityCode = this.app.currentCity.getCode();
				}
				// Missing user info throws here and is caught below, so no visit is recorded.
				String userId = app.getUserInfo().getUserId();
				//提交服务端
				CommunityPostServer postServer = new CommunityPostServer(activity);
				postServer.recordVisit(userId, postId, cityCode, visitType);
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return null;
	}

}
