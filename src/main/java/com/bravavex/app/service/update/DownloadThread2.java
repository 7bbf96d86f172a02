/*
 * Thread that downloads a client update package for FixedVersionUpdater. It builds the request URL
 * from the installed version code plus user, location and device details, then opens the
 * connection. A response smaller than the minimum size is rejected; otherwise it streams the body
 * into downloadDir/apkFileName in 10 KB chunks. Each step is reported as a Message to
 * updater.handler, with the step marked in arg1. Network errors lead either to a retry request or
 * to a final failure, depending on retryCount versus maxRetries. Setting updater.cancelled stops
 * the loop and deletes the partial file.
 */
package com.bravavex.app.service.update;

import android.os.Message;

import com.bravavex.app.api.ResourceType;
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

/**
 * 描述：下载新版本客户端线程
 */
class DownloadThread2 extends Thread {
	
	private static final String TAG = "VersionUpdateService";
	
	final FixedVersionUpdater updater;
	
	DownloadThread2(FixedVersionUpdater updater) {
		super();
		this.updater = updater;
	}
	
	/**
	 * 线程运行
	 */
	@Override
	public void run() {
		try {
			// currVersion and version are sent as fixed values; the installed version code from vi
			// is passed to getFileUrl separately.
			Integer currVersion = 0;
			
			VersionInfo vi = CommonUtil.getVersionInfo(updater.activity.getApplicationContext());
			Integer userType = 0;
			String userId = "";
			Long cityCode = 0l;
			String address = "";
			Integer systemType = 1;
			Integer version = 160609001;
			final String hex = "UTF-8";
			UserMainInfoVO userVO = updater.application.getUserInfo();
			UserLocation location = updater.application.userLocation;
			String deviceInfo = null;
			
			// With no signed-in user, userId is "" and userType is 0. With no location, cityCode
			// is 0 and address is blank.
			if(null != userVO) {
				userId = userVO.getUserId();
				userType = userVO.getUserType();
			}
			
			if(null != location) {
				cityCode = location.getCurrCityCode();
				address = location.getCurrAddress();
			}
			
			deviceInfo = CommonUtil.getDeviceInfoJson(AndroidUtil.getDeviceInfo(updater.activity.getApplicationContext()));
			
			// Blank values become "" and others are URL-encoded with the charset held in hex, so
			// neither parameter goes into the map as null.
			if(StringUtils.isBlank(address)) {
				address = "";
			}else {
				address = URLEncoder.encode(address, hex);
			}
			if(StringUtils.isBlank(deviceInfo)) {
				deviceInfo = "";
			}else {
				deviceInfo = URLEncoder.encode(deviceInfo, hex);
			}
			
			// getCurrCityCode may yield a null Long, which would otherwise be sent as the text
			// "null".
			if(null == cityCode) {
				cityCode = 0l;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("userType", userType + "");
			params.put("currVersion", currVersion + "");
			params.put("cityCode", cityCode + "");
			params.put("address", address);
			params.put("systemType", systemType + "");
			params.put("deviceInfo", deviceInfo);
			params.put("version", version + "");
					
			String DB_DOWNURL = FileUtil.getFileUrl(ResourceType.VERSION_UPDATE, vi.getCode() + "", params);

			LogUtil.logInfo(TAG, "下载线程 - 下载次数: "+updater.retryCount + "  DB下载地址：" + DB_DOWNURL);
			
			// 新版本文件链接
			URL url = new URL(DB_DOWNURL);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			LogUtil.logInfo(TAG, "获取新版文件链接   conn is null :"+(conn == null)+"  Code: "+(conn == null ? "201" : conn.getResponseCode()));
			int max = conn.getContentLength();
			LogUtil.logInfo(TAG, "获取到的大小：" + max);

			// Any length below 5242880 bytes fails, including -1 when the server sends no length.
			// At the retry limit arg1 = 2 is sent, otherwise arg1 = 8, and no file is written.
			if (max < 5242880) {
				LogUtil.logInfo(TAG, "获取到的大小：" + max +"  最小大小：5242880");
				if (updater.retryCount >= updater.maxRetries) {
					Message msg = new Message();
					msg.arg1 = 2;
					updater.handler.sendMessage(msg);
					return;
				} else {
					Message msg = new Message();
					msg.arg1 = 8;
					updater.handler.sendMessage(msg);
					return;
				}
			}
			// Later arg1 = 0 messages follow updates of downloadedSize, which can be compared
			// against this totalSize.
			updater.totalSize = max;

			InputStream inStream = conn.getInputStream();

			// 判断文件目录是否存在
			File file = new File(updater.downloadDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			final File apkFileDown = new File(updater.downloadDir, updater.apkFileName);
			FileOutputStream apkFileOS = new FileOutputStream(apkFileDown);

			int totalSize = 0;
			byte buf[] = new byte[10 * 1024];
			// Each read sends arg1 = 0. A read of 0 or -1 sends arg1 = 1 and ends the loop.
			// cancelled is checked only after a chunk is written, so cancelling takes effect at
			// the next chunk boundary.
			do {
				int length = inStream.read(buf);
				totalSize += length;
				updater.downloadedSize = totalSize;
				Message msg = new Message();
				msg.arg1 = 0;
				updater.handler.sendMessage(msg);
				if (length <= 0) {
					msg = new Message();
					msg.arg1 = 1;
					updater.handler.sendMessage(msg);
					break;
				}
				apkFileOS.write(buf, 0, length);
				if (updater.cancelled) {
					break;
				}
			} while (true);

			apkFileOS.close();
			inStream.close();

			// The streams are closed before a cancelled partial file is deleted.
			if (updater.cancelled) {
				apkFileDown.delete();
			}

		} catch(SocketException e) {
			// At the retry limit arg1 = 5 is sent. Otherwise the thread waits one second and then
			// sends arg1 = 8 to ask for another attempt.
			LogUtil.logError(TAG, "下载线程 - 连接异常", e);
			if (updater.retryCount >= updater.maxRetries) {
				Message msg = new Message();
				msg.arg1 = 5;
				updater.handler.sendMessage(msg);
			} else {
				LogUtil.logInfo(TAG, "下载线程 - 连接异常 - 重新下载 - " + updater.retryCount);
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				Message msg = new Message();
				msg.arg1 = 8;
				updater.handler.sendMessage(msg);
			}
			
		}catch(SocketTimeoutException e) {
			// Same retry rule as for a SocketException.
			LogUtil.logError(TAG, "下载线程 - 连接异常", e);
			if (updater.retryCount >= updater.maxRetries) {
				Message msg = new Message();
				msg.arg1 = 5;
				updater.handler.sendMessage(msg);
			} else {
				LogUtil.logInfo(TAG, "下载线程 - 连接异常 - 重新下载 - " + updater.retryCount);
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				Message msg = new Message();
				msg.arg1 = 8;
				updater.handler.sendMessage(msg);
			}
			
		}catch(ConnectTimeoutException e) {
			// Same retry rule as for a SocketException.
			LogUtil.logError(TAG, "下载线程 - 连接异常", e);
			if (updater.retryCount >= updater.maxRetries) {
				Message msg = new Message();
				msg.arg1 = 5;
				updater.handler.sendMessage(msg);
			} else {
				LogUtil.logInfo(TAG, "下载线程 - 连接异常 - 重新下载 - " + updater.retryCount);
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				Message msg = new Message();
				msg.arg1 = 8;
				updater.handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			// Any other failure, including file errors, sends arg1 = 2 at once, with no retry.
			e.printStackTrace();
			LogUtil.logError(TAG, "下载线程 - 下载新版本失败", e);
			Message msg = new Message();
			msg.arg1 = 2;
			updater.handler.sendMessage(msg);
		}
		if (!updater.cancelled) {
			LogUtil.logInfo(TAG, "下载线程 - 线程结束");
		} else {
			LogUtil.logInfo(TAG, "下载线程 - 取消了下载");
		}
	}
}
