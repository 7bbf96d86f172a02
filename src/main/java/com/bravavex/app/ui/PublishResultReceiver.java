package com.bravavex.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.enums.common.ItemType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.Logger;

public class PublishResultReceiver extends BroadcastReceiver {
	
	final MainActivity activity;
	
	public PublishResultReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			activity.pageOpenType = 0;
			//发贴状态
			int resultStatus = intent.getIntExtra("status", ResultCode.ERROR.getValue());
			Logger.error("MainActivity", "收到发贴完成通知" + resultStatus);
			
			PostVO postVO = (PostVO)intent.getSerializableExtra("postVO");
			
			if(MainActivity.beforeItemType == ItemType.NEED_HELP.getValue()){
				//我要求助
				if(activity.mNeedHelpFragment != null){
					activity.mNeedHelpFragment.onPostResult(resultStatus, postVO);
				}
			}else if(MainActivity.beforeItemType == ItemType.SERVICE_ADVICE.getValue()){
				//服务建议
				if(activity.mServiceAdviceFragment != null){
					activity.mServiceAdviceFragment.onPostResult(resultStatus, postVO);
				}
			}else if(MainActivity.beforeItemType == ItemType.REALTIME_TRAFFIC.getValue()){
				//实时路况
				if(activity.mRouteConditionFragment != null){
					activity.mRouteConditionFragment.onPostResult(resultStatus, postVO);
				}
			}else{
				if(activity.feedMessageFragment != null){
					activity.feedMessageFragment.onPostResult(resultStatus, postVO);
				}
			}
		}catch(Exception ex){
			Logger.error("MainActivity", "", ex);
		}
	}
}
