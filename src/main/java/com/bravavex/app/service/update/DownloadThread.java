/*
 * Runs one download attempt of a new APK off the main thread for a VersionUpdater. It gathers
 * user, location and device details into a query, builds the download URL, opens an
 * HttpURLConnection and streams the body into updater.downloadDir/apkFileName. As it goes it
 * writes totalSize and downloadedSize on the updater. Every outcome is reported only as a Message
 * sent to updater.handler, with arg1 as the code: 0 progress, 1 finished, 2 failed, 5 connection
 * failed at the retry limit, 8 try again. The updater's retryCount, already raised by
 * startDownload, decides between giving up and asking for another attempt.
 */
package com.bravavex.app.service.update;

import android.os.Message;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

class DownloadThread extends Thread {
	DownloadThread(VersionUpdater updater){
		super();
		this.updater = updater;
	}
	final VersionUpdater updater;
	@Override
	public void run() {
		try {
			URL downUrl = null;
			// 发送更新请求,返回连接，获取到APK
			VersionInfo versionInfo = CommonUtil.getVersionInfo(updater.activity.getApplicationContext());
			// currVersionCode stays 0 and systemType 1 for every request. userType stays 0 when no
			// user info is loaded.
			Integer currVersionCode = 0,userType = 0,systemType = 1,appVersion = AppConfig.version;
			Long cityCode = 0l;
			UserMainInfoVO userInfo = updater.application.getUserInfo();
    		UserLocation userLocation = updater.application.userLocation;
    		String userId = "",currAddress = "";
    		if(userInfo != null){
    			userId = userInfo.getUserId();
    			userType = userInfo.getUserType();
    		}
    		if(userLocation != null){
    			cityCode = userLocation.getCurrCityCode();
    			currAddress = userLocation.getCurrAddress();
    		}
    		
    		//获取设备信息
    		String deviceInfo = CommonUtil.getDeviceInfoJson(AndroidUtil.getDeviceInfo(updater.activity.getApplicationContext()));
    		
    		// The free-text address and the device JSON are URL-encoded as UTF-8 so they can
    		// travel as query values. Blank values become empty strings instead.
    		if(StringUtils.isBlank(currAddress))
    			currAddress = "";
    		else
    			currAddress = URLEncoder.encode(currAddress, "UTF-8");
    		
    		if(StringUtils.isBlank(deviceInfo))
    			deviceInfo = "";
    		else
    			deviceInfo = URLEncoder.encode(deviceInfo, "UTF-8");
    		
    		// getCurrCityCode may yield null, which the string concatenation below would otherwise
    		// send as the text "null".
    		if(cityCode == null)
    			cityCode = 0l;
    		
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("userId", userId);
    		params.put("userType", userType+"");
    		params.put("currVersion", currVersionCode+"");
    		params.put("cityCode", cityCode+"");
    		params.put("address", currAddress+"");
    		params.put("systemType", systemType+"");
    		params.put("deviceInfo", deviceInfo+"");
    		params.put("version", appVersion+"");
    		
    		// The URL is built by FileUtil.getFileUrl from the resource type, the code in
    		// versionInfo and the parameter map above.
    		String url = FileUtil.getFileUrl(ResourceType.VERSION_UPDATE, versionInfo.getCode() + "", params);
			
			LogUtil.logInfo("VersionUpdateService", "下载线程 - 下载次数: "+updater.retryCount+"  DB下载地址："+url);
			
			downUrl = new URL(url);
			
			HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
			conn.connect();
			
			LogUtil.logInfo("VersionUpdateService", "获取新版文件链接   conn is null :"+(conn == null)+"  Code: "+(conn == null?"201":conn.getResponseCode()));
			
			// 取得inputstream，并将流中的信息写入SDCard
			int total = conn.getContentLength();
			
			LogUtil.logInfo("VersionUpdateService", "获取到的大小："+total);
			
			// A length under 5,242,880 bytes (5 MiB) is treated as a failed download.
			// getContentLength returns -1 when the server sends no length, so that case also lands
			// here. With maxRetries 3, attempts 1 and 2 send 8 so startDownload runs again, and
			// attempt 3 sends 2.
			if (total < 5242880) {
				LogUtil.logInfo("VersionUpdateService", "获取到的大小："+total+"  "+"最小大小：" + 5242880);
				// 通知Handler
				if(updater.retryCount >= updater.maxRetries){
					// 下载失败
					Message msg = new Message();
					msg.arg1 = 2;
					updater.handler.sendMessage(msg);
				}else{
					// 重新下载
					Message msg = new Message();
					msg.arg1 = 8;
					updater.handler.sendMessage(msg);
				}
				return;
			} else {	
				// totalSize is set before any progress message is sent, so the handler's
				// percentage never divides by zero.
				updater.totalSize = total;
				InputStream is = conn.getInputStream();
				File file = new File(updater.downloadDir);
				if (!file.exists())
					file.mkdirs();
				file = new File(updater.downloadDir, updater.apkFileName);
				FileOutputStream fos = new FileOutputStream(file);
				
				byte buf[] = new byte[1024*10];
				int numRead = 0;
				int num = 0;
				
				// Each read posts a progress message. The loop ends at end of stream, where read
				// returns -1 and 1 is sent before any write, or when cancelled is seen true after
				// a write.
				do {
					numRead = is.read(buf);
					num += numRead;
					updater.downloadedSize = num;
					
					Message msg = new Message();
					msg.arg1 = 0;
					updater.handler.sendMessage(msg);
					
					if (numRead <= 0) {
						// 通知下载完成
						Message msg2 = new Message();
						msg2.arg1 = 1;
						updater.handler.sendMessage(msg2);
						
						break;
					}
					fos.write(buf, 0, numRead);
				} while (!updater.cancelled);
				fos.close();
				is.close();
				// A cancelled download leaves a partial file behind, so it is removed here.
				if (updater.cancelled)
					file.delete();
			}
		} catch(SocketException se){
			LogUtil.logError("VersionUpdateService", "下载线程 - 连接异常", se);
			if(updater.retryCount >= updater.maxRetries){
				// 连接失败
				Message msg = new Message();
				msg.arg1 = 5;
				updater.handler.sendMessage(msg);
			}else{
				LogUtil.logInfo("VersionUpdateService", "下载线程 - 连接异常 - 重新下载 - "+updater.retryCount);
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					
				}
				
				Message msg = new Message();
				msg.arg1 = 8;
				updater.handler.sendMessage(msg);
			}
		} 
		catch(SocketTimeoutException se){
			LogUtil.logError("VersionUpdateService", "下载线程 - 连接异常", se);
			if(updater.retryCount >= updater.maxRetries){
				Message msg = new Message();
				msg.arg1 = 5;
				updater.handler.sendMessage(msg);
			}else{
				LogUtil.logInfo("VersionUpdateService", "下载线程 - 连接异常 - 重新下载 - "+updater.retryCount);
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					
				}
				
				Message msg = new Message();
				msg.arg1 = 8;
				updater.handler.sendMessage(msg);
			}
		}
		catch(ConnectTimeoutException cte){
			LogUtil.logError("VersionUpdateService", "下载线程 - 连接异常", cte);
			if(updater.retryCount >= updater.maxRetries){
				Message msg = new Message();
				msg.arg1 = 5;
				updater.handler.sendMessage(msg);
			}else{
				LogUtil.logInfo("VersionUpdateService", "下载线程 - 连接异常 - 重新下载 - "+updater.retryCount);
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					
				}
				
				Message msg = new Message();
				msg.arg1 = 8;
				updater.handler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			LogUtil.logError("VersionUpdateService", "下载线程 - 下载新版本失败", e);
			Message msg = new Message();
			msg.arg1 = 2;
			updater.handler.sendMessage(msg);
		}
		if (updater.cancelled)
			LogUtil.logInfo("VersionUpdateService", "下载线程 - 取消了下载");
		else
			LogUtil.logInfo("VersionUpdateService", "下载线程 - 线程结束");
	}
}
