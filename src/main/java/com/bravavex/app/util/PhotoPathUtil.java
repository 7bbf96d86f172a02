/*
 * Static wrappers that hand image URL building, new photo path creation and recursive folder
 * deletion to FileUtils, returning its results unchanged.
 */
package com.bravavex.app.util;

import java.io.File;
import java.util.Map;

import com.bravavex.app.api.ResourceType;

/**
 * 图片路径与地址 (用 {@link FileUtils})
 */
public class PhotoPathUtil {

	/** 图片的下载地址 */
	public static String getImageUrl(ResourceType resourceType, String fileName, Map<String, String> params) {
		return FileUtils.getFileUrl(resourceType, fileName, params);
	}

	/** 新拍照片的保存路径 */
	public static String createPhotoPath() {
		return FileUtils.newPostImagePath();
	}

	/** 删除文件夹及其内容 */
	public static boolean deleteFolder(File folder) {
		// The boolean is whatever deleteRecursive reports; nothing here checks or logs it.
		return FileUtils.deleteRecursive(folder);
	}
}
