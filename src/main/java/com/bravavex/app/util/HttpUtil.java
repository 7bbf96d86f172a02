/*
 * Makes HTTP calls through one lazily built OkHttpClient and turns encrypted, gzip-compressed POST
 * replies into ResultVO objects. postAndDecode sends a form POST via doPost, unzips and reads the
 * body, URL-decodes it, then AES-decrypts it with a slice of AppConfig.aesKey. Failures become
 * ResultVO error codes instead of exceptions.
 */
package com.bravavex.app.util;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.crypto.AesUtil;
import com.bravavex.app.common.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP访问请求工具类
 * 
 */
public class HttpUtil {
	private static String logTag = "HttpUtil";

	/**
	 * Post请求，并Gzip和解码请求结果
	 */
	public static ResultVO<?> postAndDecode(String remoteUrl,
			Map<String, String> query, Map<String, String> headers) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		// Setting accept-encoding by hand stops OkHttp from decompressing the body itself, which
		// is why it is read through GZIPInputStream below. A map passed in by the caller is
		// changed in place.
		headers.put("accept-encoding", "gzip,deflate");
		long beginTime = System.currentTimeMillis();
		try {
			Response resp = doPost(remoteUrl, query, headers);
			int respCode = resp.code();
			LogUtil.logDebug(logTag, "Post请求返回状态:" + respCode);
			if (resp.isSuccessful()) {
				// 读取服务器返回结果
				GZIPInputStream in = new GZIPInputStream(resp.body()
						.byteStream());
				BufferedReader bis = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String temp = null;
				while ((temp = bis.readLine()) != null) {
					// readLine drops the line breaks, so a multi-line body is joined with no
					// separators before decoding.
					sb.append(temp);
				}
				String result = sb.toString();
				if (bis != null)
					bis.close();
				if (in != null)
					in.close();
				result = decryptResponse(result);
				return new ResultVO<>(ResultCode.SUCCESS, result);
			} else {
				return new ResultVO<>(ResultCode.ERROR.getValue(),
						"访问网络返回码:" + respCode);
			}
		} catch (ConnectException e) {
			LogUtil.logError(logTag, "Post请求网络 ", e);
			// A connection failure gets its own code; every other failure, including a body that
			// is not gzip, maps to ERROR with the exception message.
			return new ResultVO<>(ResultCode.SERVER_CONNECT_TIMOUT.getValue(),
					e.getMessage());
		} catch (Exception e) {
			LogUtil.logError(logTag, "Post请求网络", e);
			return new ResultVO<>(ResultCode.ERROR.getValue(), e.getMessage());
		}
	}

	private static String decryptResponse(String result) {
		String decryptedResultBody = "";
		try {
			if (!StringUtils.isBlank(result)) {
				int start = 13;
				int end = 29;
				String decoded = URLDecoder.decode(result, "UTF-8");
				// The key is the 16 characters of AppConfig.aesKey from index 13 up to 29.
				decryptedResultBody = AesUtil.decrypt(AppConfig.aesKey.substring(start, end), decoded);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
			// If decoding or decryption fails, the undecrypted text is passed on instead; a blank
			// input gives an empty string.
			decryptedResultBody = result;
		}
		LogUtil.logDebug(logTag, ">>>>>返回值：解密后：" + decryptedResultBody);
		LogUtil.logDebug(logTag, ">>>>>返回值：解密前：" + result);
		return decryptedResultBody;
	}

	/**
	 * 将对象转换为URL参数
	 */
	public static String buildQueryString(Map<String, String> params) {
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		if (params == null) {
			resultStr = "";
		} else {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value still writes its key, so {a=1, b=null} gives "a=1&b=" in the map's
				// iteration order.
				if (entry.getValue() == null) {
					sb.append(entry.getKey());
					sb.append("=");
					sb.append("&");
				} else {
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(entry.getValue());
					sb.append("&");
				}
			}
			if (sb.length() > 0)
				resultStr = sb.substring(0, sb.length() - 1);
			else
				resultStr = "";
		}
		return resultStr;
	}

	private static OkHttpClient client;

	/**
	 * 获取OkHttpClient
	 */
	public static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
			// applyTimeouts reads client and replaces it with a rebuilt copy, so it must run after
			// the assignment above: 8 s connect, 10 s write, 20 s read, and no retry on connection
			// failure.
			applyTimeouts();
		}
		return client;
	}
	
	/**
	 * 执行Get请求
	 */
	public static Response doGet(String reqUrl,
			Map<String, String> headers) throws IOException {
		Request.Builder builder = new Request.Builder().url(reqUrl);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// Header values must be non-null, because toString is called on each one.
				builder.addHeader(entry.getKey(), entry.getValue().toString());
			}
		}
		Request request = builder.build();
		return getClient().newCall(request).execute();
	}

	/**
	 * 执行Post请求
	 */
	public static Response doPost(String reqUrl,
			Map<String, String> data, Map<String, String> headers) throws IOException {
		FormBody.Builder dataBuilder = new FormBody.Builder();
		if (data != null) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// FormBody encodes keys and values itself; values must be non-null here too.
				dataBuilder.add(entry.getKey(), entry.getValue().toString());
			}
		}
		Request.Builder builder = new Request.Builder().url(reqUrl);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue().toString());
			}
		}
		Request request = builder.post(dataBuilder.build()).build();
		return getClient().newCall(request).execute();
	}

	private static void applyTimeouts() {
		client = client.newBuilder()
				.connectTimeout(8, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.retryOnConnectionFailure(false)
				.build();
	}
}
