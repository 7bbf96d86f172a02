/*
 * Builds the app's local storage paths and remote resource URLs, and wraps small file operations.
 * Remote URLs join an AppConfig site root with a path chosen by ResourceType. Local image paths
 * sit under the external-storage root plus a ConfigCons folder, and that folder is created before
 * a UUID file name is handed out. Stream helpers throw IOException to the caller; the other file
 * helpers log or print errors instead.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.os.Environment;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.SizeType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class FileUtils {
	
	public static InputStream openAssetStream(Context context, String path) {
		// The path is resolved through the class loader with an "assets/" prefix, so "a/b.txt" is
		// looked up as "assets/a/b.txt"; the context only supplies its class.
		return context.getClass().getClassLoader()
				.getResourceAsStream("assets/" + path);
	}

	public static String createRandomKey() {
		return StringUtils.randomDigits(40);
	}
	
	public static String getImageUploadUrl(ResourceType resourceType) {
		// Only image types have an upload endpoint; any other type gets null.
		if (resourceType.isImage()) {
			return AppConfig.fileSite+"/file/upload/image";
		}
		return null;
	}

	public static String getFileUrl(ResourceType resourceType, String fileName,
			Map<String, String> params) {
		
		// A blank name returns an empty string before the type is inspected.
		if (StringUtils.isBlank(fileName)) {
			fileName = "";
			return fileName;
		}

		if (resourceType.isImage()) {
			String baseUrl = AppConfig.downImageSite;
			// For image types, params must be non-null. The imageType entry is appended directly
			// after the name, so "abc" with imageType "2" becomes "abc2.jpg"; a blank entry uses
			// the small size value instead.
			String size = params.get("imageType");
			String imageName = fileName
					+ (StringUtils.isBlank(size) ? "" + SizeType.SMALL.getValue() : size)
					+ ".jpg";

			if (resourceType.equals(ResourceType.IMAGE_HEAD)) {
				fileName = baseUrl + "/images/head/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_POST)) {
				fileName = baseUrl + "/images/post/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_NEWS)) {
				fileName = baseUrl + "/images/news/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_COMMON)) {
				fileName = baseUrl + "/images/common/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_NEWS_URL)) {
				// 保持原值
			} else if (resourceType.equals(ResourceType.IMAGE_CAPTURE)) {
				fileName = baseUrl + "/images/capture/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_FEEDBACK)) {
				fileName = baseUrl + "/images/feedback/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_BUS)) {
				fileName = baseUrl + "/images/bus/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_TASK)) {
				fileName = baseUrl + "/images/task/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_AUTH)) {
				fileName = baseUrl + "/images/idcard/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_TALK)) {
				fileName = baseUrl + "/images/talk/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_AD)) {
				fileName = baseUrl + "/images/ad/" + imageName;
			} else if (resourceType.equals(ResourceType.IMAGE_BG)) {
				fileName = baseUrl + "/images/bg/" + imageName;
			} else {
				// An image type with no listed folder gets only the image site root, with no file
				// name.
				fileName = baseUrl;
			}
		} else if (resourceType.isDatabase()) {
			String baseUrl = AppConfig.fileSite + "/file/download/db";
			// For example, fileName "7" gives ".../file/download/db?fileId=7&type=<type value>&",
			// followed by params joined as a query string.
			fileName = baseUrl + "?fileId=" + fileName + "&type="
					+ resourceType.getValue() + "&"
					+ HttpUtil.buildQueryString(params);

		} else if (ResourceType.VERSION_UPDATE.equals(resourceType)) {
			String baseUrl = AppConfig.fileSite + "/file/version/update";
			fileName = baseUrl + "?version=" + fileName + "&"
					+ HttpUtil.buildQueryString(params);
		} else if (ResourceType.NETWORK_IMAGE.equals(resourceType)) {
			// 保持原值
		} else if (ResourceType.HTML_NEWS.equals(resourceType)) {
			fileName = AppConfig.downHtmlSite + "/html/news/" + fileName;
		} else {
			// An unrecognised type gives an empty string, the same result as a blank name.
			fileName = "";
		}
		return fileName;
	}
	
	/**
	 * 读取流转换为字符串
	 */
	public static String readStreamToString(InputStream in, String charset) throws IOException {
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(in, charset));
			String data = null;
			while ((data = bf.readLine()) != null) {
				// Each line, including the last, ends with CRLF, so a non-empty result always ends
				// with CRLF whatever the input used.
				stringBuffer.append(data).append("\r\n");
			}
		} finally {
			if (bf != null) {
				// Closing the reader also closes the caller's stream.
				bf.close();
			}
		}
		return stringBuffer.toString();
	}

	public static void appendLine(String path, String file, boolean append, String s) {
		try {
			File f = new File(path);
			if(!f.exists()) {
				new File(path).mkdirs();
			}
			// The target is path and file joined directly, so path must end with a separator;
			// passing append as false truncates the file.
			BufferedWriter out = new BufferedWriter(new FileWriter(path + file,
					append));
			out.append(s + "\n");
			out.close();
		} catch (IOException e) {
			// Write failures are only printed and never reach the caller.
			e.printStackTrace();
		}
	}
	
	public static boolean deleteRecursive(File f) {
		boolean b = false;
		try {
			if (!f.exists()) {
				// A file that does not exist counts as deleted.
				b = true;
				return b;
			}
			if (f.isDirectory()) {
				String[] list = f.list();
				for (int i = 0; i < list.length; i++) {
					// Children are deleted first because File.delete fails on a non-empty
					// directory. The first child that cannot be deleted ends the walk with false
					// and leaves the remaining entries in place.
					if (!deleteRecursive(new File(f, list[i]))) {
						return b;
					}
				}
			}
			b = f.delete();
		} catch (Exception e) {
			LogUtil.logError("FileUtil", "", e);
		}
		return b;
	}
	
	/**
	 * 判断路径是否文件
	 */
	public static boolean isFile(String fileUrl) {
		File f = new File(fileUrl);
		if (f.exists() && f.isFile()) {
			return true;
		}
		return false;
	}
	
	public static String newPostImagePath() {
		String path = FileUtils.getAppRootDir() + ConfigCons.POST_IMAGE_FOLDER;
		// The folder is created first so the caller can write to the returned path directly.
		makeDirs(path);
		String uid = SdCardUtils.generateUuid();
		return path + uid + ".jpg";
	}

	public static void makeDirs(String path) {
		File destCameraPath = new File(path);
		if (!destCameraPath.exists() || !destCameraPath.isDirectory()) {
			destCameraPath.mkdirs();
		}
	}
	
	public static String newHeadImagePath() {
		String path = FileUtils.getAppRootDir() + ConfigCons.HEAD_IMAGE_FOLDER;
		makeDirs(path);
		String uid = SdCardUtils.generateUuid();
		return path + uid + ".jpg";
	}
	
	public static String getAppRootDir() {
		return Environment.getExternalStorageDirectory()
				+ ConfigCons.APP_ROOT_FOLDER;
	}

}
