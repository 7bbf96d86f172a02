/*
 * Stores picture bitmaps keyed by file path and records where each one lives in
 * application.dictCodeMap: 1 means on disk and 2 means in the soft-reference map
 * pictureBitmapCache. saveBitmap tries the disk first and falls back to memory. getBitmap reads
 * the code to choose between loadBitmapFromDisk and getMemoryBitmap. removeBitmap clears both the
 * cache entry and the code.
 */
package com.bravavex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.ResultCode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class LocationImageUtil {
	/**
	 * 从磁盘加载图片
	 * @param imgFilePath
	 * @return
	 */
	private static Bitmap loadBitmapFromDisk(String imgFilePath){
		// Decodes at full resolution with no sampling. A path that is not a file, a decode error
		// or an OutOfMemoryError all give null.
		Bitmap bitmap = null;
		if(FileUtils.isFile(imgFilePath)){
			try {
				bitmap = BitmapFactory.decodeFile(imgFilePath);
			}catch (Exception e){
				LogUtil.logError("LocationImageUtil", "", e);
			}catch (OutOfMemoryError e){
				LogUtil.logError("LocationImageUtil", "", e);
				System.gc();
			}
		}
		return bitmap;
	}
	
	/**
	 * 将图片保存到磁盘
	 * @param path
	 * @param bitmap
	 * @return
	 */
	private static ResultCode saveBitmapToFile(String path, Bitmap bitmap) {
		// Returns SDCARD_NOTEXIT when storage is not writable, SUCCESS after writing, or ERROR on
		// any exception. FileOutputStream truncates any existing file at the path.
		if (!SdCardUtils.isExternalStorageWritable()){
			return ResultCode.SDCARD_NOTEXIT;
		}
		
		File file = new File(path);
		try {
			FileOutputStream fos = new FileOutputStream(file); 
			bitmap.compress(AppConfig.compressFormat, 100, fos);
			fos.flush();
			fos.close();
			return ResultCode.SUCCESS;
		} catch (Exception e) {
			LogUtil.logError("LocationImageUtil", "", e);
			return ResultCode.ERROR;
		}
	}

	/**
	 * 保存bitmap图片
	 * @param filepath
	 * @param bitmap
	 * @param application
	 * @return
	 */
	public static ResultCode saveBitmap(String filepath, Bitmap bitmap,BaseApplication application){
		ResultCode resultCode = ResultCode.ERROR;
		
		try{
			// A blank path or a null bitmap reports PARAMS_NULL and touches neither map.
			if(StringUtils.isBlank(filepath) || bitmap == null){
				resultCode = ResultCode.PARAMS_NULL;
			}else{
				if(SdCardUtils.isExternalStorageWritable()){
					resultCode = saveBitmapToFile(filepath,bitmap);
					if(ResultCode.SUCCESS.equals(resultCode)){
						application.dictCodeMap.put(filepath, 1);
					}
				}
				
				// Any disk failure, including unwritable storage (which leaves resultCode at
				// ERROR), falls back to memory and still reports SUCCESS.
				if(!ResultCode.SUCCESS.equals(resultCode)){
					putMemoryBitmap(filepath,bitmap,application);
					// This must follow putMemoryBitmap, which writes code 1 for the same path.
					// Setting 2 afterwards makes getBitmap read the memory cache instead of the
					// disk.
					application.dictCodeMap.put(filepath, 2);
					resultCode = ResultCode.SUCCESS;
				}
			}
		}catch (Exception e){
			resultCode = ResultCode.ERROR;
			LogUtil.logError("LocationImageUtil", "", e);
		}
		return resultCode;
	}

	/**
	 * 移除bitmap
	 * @param filepath
	 * @param application
	 */
	public static void removeBitmap(String filepath,BaseApplication application){
		try{
			// remove(key, value) drops the entry only while it still maps to the reference just
			// read.
			if(application.pictureBitmapCache.containsKey(filepath)){
				SoftReference<Bitmap> softReference = application.pictureBitmapCache.get(filepath);
				application.pictureBitmapCache.remove(filepath, softReference);
			}
			
			application.dictCodeMap.remove(filepath);
		}catch (Exception e){
			LogUtil.logError("LocationImageUtil", "", e);
		}
	}

	/**
	 * 获取bitmap
	 * @param filepath
	 * @param application
	 * @return
	 */
	public static Bitmap getBitmap(String filepath,BaseApplication application){
		Bitmap bitmap = null;
		try{
			if(!StringUtils.isBlank(filepath)){
				int code = application.dictCodeMap.get(filepath);
				
				// Codes other than 1 and 2 leave the result null.
				if(1 == code){
					bitmap = loadBitmapFromDisk(filepath);
				}else if(2 == code){
					bitmap = getMemoryBitmap(filepath, application);
				}
			}
		}catch (Exception e){
			LogUtil.logError("LocationImageUtil", "", e);
		}
		
		return bitmap;
	}
	
	/**
	 * 将bitmap放入缓存map
	 * @param path
	 * @param bitmap
	 * @param application
	 */
	private static void putMemoryBitmap(String path, Bitmap bitmap,BaseApplication application)
	{
		if (application.pictureBitmapCache.containsKey(path)){
			SoftReference<Bitmap> softIconReference = application.pictureBitmapCache.get(path);
			application.pictureBitmapCache.remove(path, softIconReference);
		}
		
		application.pictureBitmapCache
				.put(path, new SoftReference<Bitmap>(bitmap));
		
		application.dictCodeMap.put(path, 1);
	}

	/**
	 * 获取缓存中的bitmap
	 * @param path
	 * @param application
	 * @return
	 */
	private static Bitmap getMemoryBitmap(String path,
			BaseApplication application) {
		Bitmap bitmap = null;

		SoftReference<Bitmap> bitmapSoftReference = application.pictureBitmapCache
				.get(path);
		
		if (bitmapSoftReference != null){
			bitmap = bitmapSoftReference.get();
			
			// A cleared soft reference means the bitmap was collected. The stale entry is removed
			// and null returned, so callers must be ready to reload.
			if (bitmap == null){
				application.pictureBitmapCache.remove(path, bitmapSoftReference);
			}
		}

		return bitmap;
	}
}
