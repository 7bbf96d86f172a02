/*
 * Fetches an image or text resource over HTTP for one URL and keeps a copy in a per-type cache
 * directory, under a file named by Md5Util.md5 of the URL. Construction fixes the URL and the
 * expected cache path. getBitmap and getLargeBitmap first try to decode that cached file and go to
 * the network only when that yields null. getInputStream sends the request and then acts on the
 * status: it reads the fresh body (saving it to the cache when saveToFile is set), reuses the
 * cached file on 304, or falls back to it on other codes. Headers and flags must be set before any
 * getter is called to affect that call.
 */
package com.bravavex.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.crypto.Md5Util;
import com.bravavex.app.util.HttpUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Response;

public class ImageRequest{
	
	/**
	 * Shared by all instances and sized at the processor count plus three, for example seven
	 * threads on a four-core device.
	 */
	private static ThreadPoolExecutor threadPool = 
			(ThreadPoolExecutor) Executors.newFixedThreadPool(Runtime.getRuntime()
			     .availableProcessors() + 3);
	private static Handler handler = null;
	private ImageRequestInfo info;

	private ResourceType imageType;
	/**
	 * When true, responses other than 200 and 304 fall back to the cached file instead of giving
	 * null.
	 */
	private boolean fallbackToCache = true;
	/**
	 * When true, a 200 body is written to the cache file and served from there, so later calls can
	 * reuse it.
	 */
	private boolean saveToFile = true;
	private Context context;

	public ImageRequest(Context context, String url) {
		this.context = context;
		initInfo(url);
	}
	
	/**
	 * The type is set before initInfo so the precomputed cache path points into that type's
	 * directory.
	 */
	public ImageRequest(Context context, String url, ResourceType type) {
		this.context = context;
		setImageType(type);
		initInfo(url);
	}

	public static ImageRequest create(Context context, String url) {
		return new ImageRequest(context, url);
	}
	
	public static ImageRequest create(Context context, String url, ResourceType type) {
		return new ImageRequest(context, url, type);
	}

	/**
	 * Gives null if saving fails or the body cannot be read. After a successful save, the local
	 * path is updated and the returned stream reads the file rather than the network body, which
	 * the save has already consumed.
	 */
	private InputStream readResponse(Response response) {
		InputStream resultStream = null;
		try {
			if (saveToFile) {
				String path = saveStreamToCache(response.body().byteStream());
				if (!StringUtils.isBlank(path)) {
					info.setLocalPath(path);
					resultStream = new BufferedInputStream(new FileInputStream(path));
				}
			} else {
				resultStream = new BufferedInputStream(response.body().byteStream());
			}
		} catch (Exception e) {
			LogUtil.logError("TLHttpRequest", "获取返回信息", e);
		}

		return resultStream;
	}

	/**
	 * Replaces any earlier copy for the same URL by copying in 2048-byte chunks. On an exception
	 * the partially written file is deleted and null is returned, so callers get no path to a
	 * half-written file.
	 */
	private String saveStreamToCache(InputStream inputStream) {
		if (info == null) {
			LogUtil.logDebug("TLHttpRequest", " ============   加载图片参数为空   ==============");
			return null;
		}
		
		File file = ImageUtil.getCacheImageFile(context, getImageType());
		String localPath = null;
		String fileName = Md5Util.md5(info.getUrl());

		try {

			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

			File writeFilePath = new File(file, fileName);
			if (writeFilePath.exists()) {
				writeFilePath.delete();
			}
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(writeFilePath));

			// 开始从服务端获取数据流
			int len = 0;
			byte[] b = new byte[2048];
			while ((len = bufferedInputStream.read(b)) != -1) {
				out.write(b, 0, len);
			}

			out.close();
			bufferedInputStream.close();
			
			// The path is recorded only after both streams have closed without error.
			localPath = writeFilePath.getAbsolutePath();

		} catch (Exception e) {
			LogUtil.logError("TLHttpRequest", "保存图片到Cache中", e);

			File writeFilePath = new File(file, fileName);
			if (writeFilePath.exists()) {
				writeFilePath.delete();
			}
		}

		return localPath;
	}

	/**
	 * The two flags let a caller leave out the If-Modified-Since and If-None-Match values. The
	 * result is null for a blank URL, for the literal text "null", or on any exception.
	 */
	private Response sendRequest(boolean lastModified, boolean tag) {
		Response response = null;
		if (info == null || StringUtils.isBlank(info.getUrl()) || "null".equals(info.getUrl())) {
			LogUtil.logError("TLHttpRequest", "requestHttp URL 为空");
		} else {
			try {
				// With custom headers this is a POST and the conditional values go in the params
				// map, gated by the two flags. Without them it is a GET whose conditional headers
				// are likewise gated by the two flags.
				if (info.getHeaders().size() > 0) {
					Map<String, String> params = new HashMap<String, String>();
					// 将header全部设置
					Map<String, String> headers = info.getHeaders();
					if (!StringUtils.isBlank(info.getLastModified()) && lastModified) {
						params.put("If-Modified-Since", info.getLastModified());
					}

					if (!StringUtils.isBlank(info.getEtag()) && tag) {
						params.put("If-None-Match", info.getEtag());
					}

					LogUtil.logDebug("TLHttpRequest", headers.toString());
					response = HttpUtil.doPost(info.getUrl(), headers, params);
				} else {
					Map<String, String> headers = new HashMap<String, String>();

					if (!StringUtils.isBlank(info.getLastModified()) && lastModified) {
						headers.put("If-Modified-Since", info.getLastModified());
					}

					if (!StringUtils.isBlank(info.getEtag()) && tag) {
						headers.put("If-None-Match", info.getEtag());
					}

					response = HttpUtil.doGet(info.getUrl(), headers);
				}
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", "requestHttp请求", e);
			}
		}

		return response;
	}

	/**
	 * Runs only when info is still null, and sets the cache path up front so cached lookups work
	 * before any download.
	 */
	private void initInfo(String url) {
		if (info == null) {
			info = new ImageRequestInfo();
			info.setUrl(url);
			// 生成tmp文件的文件名
			initCachePath(getImageType());
		}
	}

	/**
	 * Reads the whole stream into memory because the bounds pass and the real decode each need a
	 * fresh stream, and aims the sample size at 128x128. Exceptions and OutOfMemoryError are
	 * logged, and the result is then null.
	 */
	private Bitmap decodeSampled(InputStream inputStream) {
		Bitmap bitmap = null;
		try {
			//input 无法读取两次
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			byte[] buffer = new byte[2048];
			while ((len = inputStream.read(buffer)) > -1) {
				bos.write(buffer, 0, len);

			}
			bos.flush();
			InputStream input = new ByteArrayInputStream(bos.toByteArray());

			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable=true;
			options.inInputShareable = true;
			try {
				BitmapFactory.decodeStream(input, null, options);
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", "", e);
			} catch (OutOfMemoryError error) {
				LogUtil.logError("TLHttpRequest", "", error);
				System.gc();
			}finally{
				input.close();
			}

			// Calculate inSampleSize
			options.inSampleSize = ImageUtil.calculateInSampleSize(options, 128, 128);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			// A new stream over the same bytes is needed, since the bounds pass consumed the first
			// one.
			input = new ByteArrayInputStream(bos.toByteArray());
			try {
				bitmap = BitmapFactory.decodeStream(input, null, options);
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", "", e);
				
			} catch (OutOfMemoryError error) {
				LogUtil.logError("TLHttpRequest", "", error);
				System.gc();
			}finally{
				input.close();
			}

		} catch (Exception e) {
			LogUtil.logError("TLHttpRequest", "", e);
		}

		return bitmap;
	}
	
	/**
	 * Uses the same two-pass decode as decodeSampled, but aims the sample size at 1280x1280.
	 */
	private Bitmap decodeLarge(InputStream inputStream) {
		Bitmap bitmap = null;
		try {
			//input 无法读取两次
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			byte[] buffer = new byte[2048];
			while ((len = inputStream.read(buffer)) > -1) {
				bos.write(buffer, 0, len);

			}
			bos.flush();
			InputStream input = new ByteArrayInputStream(bos.toByteArray());

			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable=true;
			options.inInputShareable = true;
			try {
				BitmapFactory.decodeStream(input, null, options);
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", "", e);
			} catch (OutOfMemoryError error) {
				LogUtil.logError("TLHttpRequest", "", error);
				System.gc();
			}finally{
				input.close();
			}

			// Calculate inSampleSize
			options.inSampleSize = ImageUtil.calculateInSampleSize(options, 1280, 1280);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			input = new ByteArrayInputStream(bos.toByteArray());
			try {
				bitmap = BitmapFactory.decodeStream(input, null, options);
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", "", e);
				
			} catch (OutOfMemoryError error) {
				LogUtil.logError("TLHttpRequest", "", error);
				System.gc();
			}finally{
				input.close();
			}

		} catch (Exception e) {
			LogUtil.logError("TLHttpRequest", "", e);
		}

		return bitmap;
	}

	/**
	 * Always uses loadLargeBitmap whatever the type, and gives null when the path is blank or the
	 * file cannot be decoded.
	 */
	private Bitmap loadFileBitmap() {
		Bitmap bitmap = null;
		//尝试获取Cache中的bitmap
		if (info != null && !StringUtils.isBlank(info.getLocalPath())) {
			bitmap = ImageUtil.loadLargeBitmap(info.getLocalPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		return bitmap;
	}
	
	private Bitmap loadCachedBitmap() {
		Bitmap bitmap = null;
		//尝试获取Cache中的bitmap
		if (info != null && !StringUtils.isBlank(info.getLocalPath())) {
			String localPath = info.getLocalPath();
			// IMAGE_BG images load at large size; every other type, including an unset one, loads
			// as a thumbnail.
			if(ResourceType.IMAGE_BG.equals(imageType)) {
				bitmap = ImageUtil.loadLargeBitmap(localPath);
			} else {
				bitmap = ImageUtil.loadThumbnail(localPath);
			}
			if (bitmap != null) {
				return bitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Any failure to open, such as no cached file existing yet, is swallowed and gives null.
	 */
	private InputStream openLocalStream() {
		InputStream localStream = null;
		if (info != null && !StringUtils.isBlank(info.getLocalPath())) {
			File file = new File(info.getLocalPath());
			try {
				localStream = new BufferedInputStream(new FileInputStream(file));
			} catch (Exception e) {
			}
		}

		return localStream;
	}

	public ResourceType getImageType() {
		return imageType;
	}
	
	public void setImageType(ResourceType imageType) {
		this.imageType = imageType;
	}
	
	/**
	 * Once any header is present, sendRequest switches from GET to POST.
	 */
	public void putHeader(String name, String value) {
		if(info != null) {
			info.getHeaders().put(name, value);
		}
	}
	
	public void setFallbackToCache(boolean fallback) {
		fallbackToCache = fallback;
	}
	
	/**
	 * Gives null when no response arrives or no stream can be opened. The caller owns the returned
	 * stream and must close it.
	 */
	public InputStream getInputStream() {
		InputStream inputStream = null;
		Response response = sendRequest(true, true);
		if (response != null) {
			try {
				int code = response.code();
				switch (code) {
					case HttpURLConnection.HTTP_OK:
						LogUtil.logInfo("TLHttpRequest", "请求的信息发生了变化，已经从新从服务端获取：" + code);
						inputStream = readResponse(response);
						break;
					case HttpURLConnection.HTTP_NOT_MODIFIED:
						LogUtil.logInfo("TLHttpRequest", "请求的信息没有生生变化，直接从本地获取，无需重新从服务端下载：" + code);
						
						InputStream localStream = openLocalStream();
						if(localStream != null) {
							inputStream = localStream;
						} else {
							//再次执行获取
							response = sendRequest(false, false);
							inputStream = readResponse(response);
						}
						break;
					default:
						// For any other code, such as 404 or 500, the cached file is used only
						// when fallback is enabled; otherwise the result is null.
						if(fallbackToCache) {
							try {
								inputStream = openLocalStream();
							} catch (Exception e) {
							}
						}
						break;
				}
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", "", e);
			}
		}
		
		return inputStream;
	}
	
	/**
	 * Builds the path from the type's cache directory, then "/", then the MD5 of the URL, which is
	 * the same name saveStreamToCache writes.
	 */
	public void initCachePath(ResourceType type) {
		File file = ImageUtil.getCacheImageFile(context, type);
		String fileName = Md5Util.md5(info.getUrl());
		String cachePath = file +  "/" + fileName;
		info.setLocalPath(cachePath);
	}
	
	
	public void setSaveToFile(boolean isSave) {
		this.saveToFile = isSave;
	}
	
	/**
	 * Decodes the bytes with the platform default charset through
	 * ByteArrayOutputStream.toString(). A read error partway through still returns whatever was
	 * read before it.
	 */
	public String getContent() {
		InputStream inputStream = getInputStream();
		String result = null;
		if(inputStream != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			byte[] buffer = new byte[2048];  
			int length = 0;   
			try {
				while ((length = inputStream.read(buffer)) != -1) {  
					baos.write(buffer, 0, length);  
				}  
				inputStream.close();
			} catch (Exception e) {
				LogUtil.logError("TLHttpRequest", e.getMessage());
			}
			result = baos.toString();
		}
		
		return result;
	}
	
	public Bitmap getBitmap() {
		// A cached file is decoded before any network call, so an existing copy is used without
		// revalidation.
		Bitmap bitmap = loadCachedBitmap();
		if(bitmap == null) {
			InputStream inputStream = getInputStream();
			if(inputStream == null) {
				bitmap = null;
			} else {
				// Downsampled toward 128x128 rather than decoded at full size.
				bitmap = decodeSampled(inputStream);
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return bitmap;
	}
	
	
	/**
	 * Works like getBitmap, but always loads the cached file at large size and decodes downloads
	 * toward 1280x1280.
	 */
	public Bitmap getLargeBitmap() {
		Bitmap bitmap = loadFileBitmap();
		if(bitmap == null) {
			InputStream inputStream = getInputStream();
			if(inputStream == null) {
				bitmap = null;
			} else {
				bitmap = decodeLarge(inputStream);
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return bitmap;
	}

}
