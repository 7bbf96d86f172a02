/*
 * Handles the SMS delivery report broadcast: it reads the user, send id and message type from the
 * intent and starts an UpdateSmsStatusTask on the shared executor that marks the message as
 * delivered.
 */
package com.bravavex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.UpdateSmsStatusTask;
import com.bravavex.app.util.LogUtil;

/**
 * <p>
 * 接收接收人是否成功接收 的短信回调
 * 
 */
public class DeliveredSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String result = getResultData();
			if(intent==null){
				LogUtil.logInfo("SmsReceiver", "收信人已经成功接收  intent is null  ");
			} else {
				String userId = intent.getStringExtra("userId");	
				String sendId = intent.getStringExtra("sendId");
				// Type falls back to 0 when the extra is absent.
				int type = intent.getIntExtra("type", 0);
				LogUtil.logInfo("SmsReceiver", "收信人已经成功接收 "+userId+"  "+sendId+"  "+type+"   "+result);
				// Status 1 is passed unconditionally; the result data is only logged.
				new UpdateSmsStatusTask(context,userId,sendId,1, type, null).executeOnExecutor(TaskExecutors.EXECUTOR);
			}		
		} catch (Exception e) {
			LogUtil.logError("SmsReceiver", "", e);
		}
	}
	
}
