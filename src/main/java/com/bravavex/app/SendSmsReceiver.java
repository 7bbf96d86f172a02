/*
 * Handles the SMS sent-status broadcast: it turns the broadcast's result code into an app status
 * number, reads the user, send id and message type from the intent, and starts an
 * UpdateSmsStatusTask on the shared executor with that status.
 */
package com.bravavex.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.UpdateSmsStatusTask;
import com.bravavex.app.util.LogUtil;

/**
 * <p>
 * 接收是否发送到运营商返回 的短信回调
 * 
 */
public class SendSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if(intent==null){
				LogUtil.logInfo("SendSmsReceiver", "接收信息是否发送到运营商返回  intent is null");
			} else {
				LogUtil.logInfo("SendSmsReceiver", "接收信息是否发送到运营商返回："+getResultCode());
				// Mapping: RESULT_OK gives 1, generic failure 3, radio off 4, null PDU 5, any
				// other code 6; for example a radio-off result is reported as status 4.
				int status = 0;
				switch(getResultCode()){
					case Activity.RESULT_OK :
						status = 1;
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE :
						status = 3;
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF :
						status = 4;
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU :
						status = 5;
						break;
					default:
						status = 6;
						break;
				}
				
				String userId = intent.getStringExtra("userId");
				String sendId = intent.getStringExtra("sendId");
				// Type defaults to 0 when the extra is missing.
				int type = intent.getIntExtra("type", 0);
				LogUtil.logInfo("SendSmsReceiver", "接收信息是否发送到运营商返回 "+userId+"  "+sendId+"  "+type);
				new UpdateSmsStatusTask(context,userId,sendId,status, type, null).executeOnExecutor(TaskExecutors.EXECUTOR);	
			}
		} catch (Exception e) {
			LogUtil.logError("SendSmsReceiver", "", e);
		}
	}
	
}
