/*
 * Sends a form-encoded POST through HttpURLConnection and returns the response body as a UTF-8
 * string. The request is attempted only when NetworkUtil reports a connection. No network, a
 * non-200 status or any exception all yield null, with the cause logged. The output stream and the
 * connection are released in finally whatever the outcome.
 */
package com.bravavex.app.util;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpHelper {
	/**
	 * POST请求
	 * 
	 * @param uri 请求的uri
	 * @param param 请求的全部参数
	 * @return 获得请求结果
	 */
	public static String postRequest(String baseUrl, String uri, Map<String, Object> param, Context mContext) {
		String result = null;
		// 先判断是否有网络连接
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			DataOutputStream dataOutputStream = null;
			HttpURLConnection con = null;
			try {
				URL url = new URL(baseUrl + uri);
				// The Content-Length header set below comes from this UTF-8 byte array, so it
				// matches the bytes actually written.
				byte[] content = buildFormBody(param).getBytes("UTF-8");

				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(20000);
				con.setReadTimeout(30000);
				con.setUseCaches(false);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setRequestProperty("Content-Length", String.valueOf(content.length));

				dataOutputStream = new DataOutputStream(con.getOutputStream());
				dataOutputStream.write(content);
				dataOutputStream.flush();

				int resultCode = con.getResponseCode();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					InputStream is = con.getInputStream();
					StringBuffer sb = new StringBuffer();
					InputStreamReader isr = new InputStreamReader(is, "UTF-8");
					char[] buffer = new char[1024];
					int length;
					while ((length = isr.read(buffer)) > 0) {
						sb.append(buffer, 0, length);
					}
					result = sb.toString();
				} else {
					// This is thrown only to reach the catch below, so a non-200 reply is logged
					// and yields null.
					throw new Exception("ResponseCode=" + con.getResponseCode());
				}
			} catch (Exception e) {
				LogUtil.logError("HttpHelper", "", e);
			} finally {
				try {
					if (dataOutputStream != null) {
						dataOutputStream.close();
					}
				} catch (Exception e) {
					LogUtil.logError("HttpHelper", "", e);
				}
				if (con != null)
					con.disconnect();
			}
		} else {
			LogUtil.logInfo("HttpHelper", "网络连接异常");
		}
		return result;
	}

	private static String buildFormBody(Map<String, Object> fileParams) {
		StringBuilder postBodyBuilder = new StringBuilder();
		Iterator<Entry<String, Object>> iterator = fileParams.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> next = iterator.next();
			// Each pair is concatenated as-is and ends with "&", so {a=1, b=2} gives "a=1&b=2&" in
			// the map's iteration order.
			postBodyBuilder.append(next.getKey() + "=" + next.getValue() + "&");
		}
		return postBodyBuilder.toString();
	}

}
