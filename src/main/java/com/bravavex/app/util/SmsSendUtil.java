/*
 * Sends a text message through the default SmsManager to one of two fixed numbers chosen by
 * cityCode, passing the caller's sent and delivered intents on; any exception is printed rather
 * than thrown.
 */
package com.bravavex.app.util;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public class SmsSendUtil {
	
	/**
	 * @param sentPI
	 * @param deliveredPI
	 * @param content
	 * @param cityCode
	 */
	public static void sendSms(PendingIntent sentPI, PendingIntent deliveredPI, String content, Long cityCode){
		try{
			SmsManager smsManager = SmsManager.getDefault();// 获取短信管理器
			
			String sendPhone = null;
			if(cityCode.equals(1602L)) {
				sendPhone = "0755110";
			} else {
				sendPhone = "12110";
			}
			smsManager.sendTextMessage(sendPhone, null, content, sentPI, deliveredPI);
			LogUtil.logInfo("SmsSendUtil", "发送手机短信：" + content);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
