/*
 * Saves and caches images by resource type. saveImage builds a file name from the MD5 of a URL
 * made of the type, the request URL and the size type, and resolves a folder with
 * getCacheImageFile. It then calls cacheBitmapAndSave, which shrinks the bitmap with
 * compressBitmap and puts the thumbnail into the in-memory map for that type. Last,
 * writeBitmapToFile writes the full bitmap to disk. loadThumbnail and loadLargeBitmap read files
 * back using the same two-pass, sampled decode through calculateInSampleSize.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.image.ImageRequestInfo;
import com.bravavex.app.crypto.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 图片工具
 */
public class ImageUtil
{
	/**
	 * These paths are built once when the class loads, from the external storage root plus the
	 * configured subfolders. They are used only while external storage is mounted.
	 */
	private static final String postImageFolder = Environment.getExternalStorageDirectory() + ConfigCons.APP_ROOT_FOLDER + ConfigCons.CACHE_IMAGE_POST_FOLDER;
	private static final String headImageFolder = Environment.getExternalStorageDirectory()+ConfigCons.APP_ROOT_FOLDER+ConfigCons.CACHE_IMAGE_HEAD_FOLDER;
	private static final String newsImageFolder = Environment.getExternalStorageDirectory()+ConfigCons.APP_ROOT_FOLDER+ConfigCons.CACHE_IMAGE_NEWS_FOLDER;
	private static final String feedbackImageFolder = Environment.getExternalStorageDirectory()+ConfigCons.APP_ROOT_FOLDER+ConfigCons.CACHE_IMAGE_FEEDBACK_FOLDER;
	private static final String busImageFolder = Environment.getExternalStorageDirectory()+ConfigCons.APP_ROOT_FOLDER+ConfigCons.CACHE_IMAGE_BUS_FOLDER;
	
	
	/**
	 * 计算图片大小
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight)
	{
		// Expects options already filled by a decode run with inJustDecodeBounds. It takes the
		// smaller of the two rounded ratios, so neither side drops much below its request.
		// Example: 1000x600 against 128x128 gives round(7.81)=8 and round(4.69)=5, so 5, decoding
		// about 200x120. Images already inside the box keep 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	
	/**
	 * 压缩图片
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			// Re-encodes at quality 100 into memory so the bounds pass and the sampled decode both
			// read the same bytes. The bitmap returned is a new downsampled copy, not the input.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(AppConfig.compressFormat, 100, baos);
			byte[] data = baos.toByteArray();
			
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;
			// Bounds-only pass: it fills outWidth and outHeight without allocating pixels, which
			// calculateInSampleSize needs.
			BitmapFactory.decodeByteArray(data, 0, data.length, ops);
			ops.inSampleSize = calculateInSampleSize(ops, 128, 128);
			ops.inJustDecodeBounds = false;
			ops.inPurgeable = true;
			ops.inInputShareable = true;
			// If the bytes cannot be decoded this gives null, and cacheBitmapAndSave then skips
			// both caching and saving.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, ops);
		}
		
		return bitmap;
	}
	
	/**
	 * 加载缩略图片
	 * @param filepath
	 * @return
	 */
	public static Bitmap loadThumbnail(String filepath)
	{
		Bitmap bitmap = null;

		// A blank path or a missing file returns null without decoding.
		if (!StringUtils.isBlank(filepath))
		{
			File file = new File(filepath);

			if (file.exists())
			{
				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, ops);

				// Same two-pass decode as compressBitmap, with a 128-pixel box.
				ops.inSampleSize = calculateInSampleSize(ops,
						128,
						128);
				ops.inJustDecodeBounds = false;
				
				try
				{
					bitmap = BitmapFactory.decodeFile(filepath, ops);
				}
				catch (Exception e)
				{
					LogUtil.logError("ImageUtil", "", e);
				}
				catch(OutOfMemoryError e)
				{
					// OutOfMemoryError is not an Exception, so it needs its own catch. The method
					// then returns null after asking the VM to collect.
					LogUtil.logError("ImageUtil", "", e);
					System.gc();
				}
			}
		}

		return bitmap;
	}

	/**
	 * 获取缓存图片文件夹
	 * @param resourceType
	 * @return
	 */
	public static File getCacheImageFile(Context context,ResourceType resourceType)
	{
		File directory = null;
		
		try
		{
			// A null type returns null, as does any exception thrown while resolving or creating
			// the folder.
			if (resourceType != null)
			{
				// Types are compared by getValue(). FEEDBACK and TASK share one folder, and every
				// type not listed, POST included, falls through to the post folder.
				String parentDirPath = "";
				File cacheDir = null;

				//create sd card plus cache file directory
				if (resourceType.getValue() == ResourceType.IMAGE_HEAD.getValue())
				{
					parentDirPath = headImageFolder;
				}
				else if (resourceType.getValue() == ResourceType.IMAGE_NEWS.getValue())
				{
					parentDirPath = newsImageFolder;
				}
				else if (resourceType.getValue() == ResourceType.IMAGE_FEEDBACK.getValue() || resourceType.getValue() == ResourceType.IMAGE_TASK.getValue())
				{
					parentDirPath = feedbackImageFolder;
				}
				else if (resourceType.getValue() == ResourceType.IMAGE_BUS.getValue())
				{
					parentDirPath = busImageFolder;
				}
				else
				{
					parentDirPath = postImageFolder;
				}
				
				// When external storage is not mounted, all types share the app's internal cache
				// directory.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					cacheDir = new File(parentDirPath);
				}
				else
				{
					cacheDir = context.getCacheDir();
				}

				// The mkdirs result is not checked, so the File is returned even if creation
				// failed.
				if (!cacheDir.exists())
				{
					cacheDir.mkdirs();
				}

				directory = cacheDir;
			}
		}
		catch(Exception e)
		{
			LogUtil.logError("ImageUtil", "getCacheImageFilePath error:", e);
		}
		
		return directory;
	}
	
	/**
	 * 压缩图片并按资源类型放入缓存
	 */
	private static boolean cacheBitmapAndSave(Context context,BaseApplication application, String requestUrl,String localPath, Bitmap bitmap,ResourceType resourceType,String filename)
	{
		boolean result = false;

		try
		{
			// The memory caches receive the 128-pixel thumbnail, not the bitmap passed in. A null
			// or undecodable bitmap skips all caching and saving and returns false.
			bitmap = compressBitmap(bitmap);

			if (bitmap != null)
			{	
				// Each type goes to its own application map, keyed by request URL. Types not
				// listed here, such as IMAGE_NEWS, get no memory entry but still reach
				// saveCapturedPhoto.
				if (ResourceType.IMAGE_POST.getValue() == resourceType.getValue())
					application.avatarBitmapCache.put(requestUrl,new SoftReference<Bitmap>(bitmap));
				else if (ResourceType.IMAGE_FEEDBACK.getValue() == resourceType.getValue() || ResourceType.IMAGE_TASK.getValue() == resourceType.getValue() || ResourceType.IMAGE_TALK.getValue() == resourceType.getValue())
					application.iconBitmapCache.put(requestUrl, new SoftReference<Bitmap>(bitmap));
				else if (ResourceType.IMAGE_BUS.getValue() == resourceType.getValue())
					application.photoBitmapCache.put(requestUrl,new SoftReference<Bitmap>(bitmap));
				else if (ResourceType.IMAGE_HEAD.getValue() == resourceType.getValue()){
						// Head images are stored as a task rather than a reference. putIfAbsent
						// keeps any existing entry for the URL, so only a newly inserted task is
						// run. Running it completes it at once, so later get() calls return the
						// soft reference without blocking.
						FutureTask<SoftReference<Bitmap>> bitmapCallable = toFutureTask(bitmap);
						Future<SoftReference<Bitmap>> future = application.pendingBitmapLoads.putIfAbsent(requestUrl, bitmapCallable);
	
						if (future == null)
							bitmapCallable.run();
				}
				
				// The result depends only on saveCapturedPhoto.
				result = saveCapturedPhoto(context,localPath,filename);
			}
		}
		catch (Exception e)
		{
			LogUtil.logError("ImageUtil", "", e);
		}

		return result;
	}
	
	/**
	 * 保存拍摄的图片
	 *
	 * @param context
	 * @param filepath
	 * @param filename
	 * @return
	 */
	private static boolean saveCapturedPhoto(Context context, String filepath, String filename)
	{
		//filename为URL
		boolean result = false;
		
		// Returns true for any non-blank path. It only fills an ImageRequestInfo with the local
		// path and the name passed as url, and writes nothing to disk.
		if (!StringUtils.isBlank(filepath))
		{
			ImageRequestInfo imageRequestInfo = new ImageRequestInfo();
			
			LogUtil.logDebug("ImageUtil","将本地拍到的图片先保存到SD卡中，filepath：:"+filepath);
			
			imageRequestInfo.setLastModified(null);
			imageRequestInfo.setEtag(null);
			imageRequestInfo.setLocalPath(filepath);
			imageRequestInfo.setUrl(filename);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 保存图片
	 * @param application
	 * @param requestUrl
	 * @param bitmap
	 * @param resourceType
	 * @param sizeType
	 * @return
	 */
	public static boolean saveImage(BaseApplication application,Context context, String requestUrl, Bitmap bitmap,ResourceType resourceType,SizeType sizeType)
	{
		boolean result = false;

		// A blank URL or a null bitmap returns false before any folder or file work.
		if (StringUtils.isBlank(requestUrl) || bitmap == null) return false;

		Map<String,String> paramMap = new HashMap<String,String>();
		// The size type becomes an imageType parameter, so one URL at different sizes maps to
		// different file names.
		paramMap.put("imageType", sizeType.getValue()+ "");

		String filename = FileUtils.getFileUrl(resourceType, requestUrl, paramMap);
		// The stored name is the MD5 of the built URL rather than the URL itself, giving one name
		// per type, URL and size combination.
		filename = Md5Util.md5(filename);

		File directory = null;
		
		try
		{
			directory = getCacheImageFile(context, resourceType);
			// A null directory makes this File resolve the name on its own, relative to the
			// working directory.
			File file = new File(directory,filename);

			//将数据缓存进Cache
			cacheBitmapAndSave(context,application,requestUrl, file.getAbsolutePath(), bitmap,resourceType,filename);
			
			// The full original is written here, not the memory thumbnail. Neither this boolean
			// nor the one from cacheBitmapAndSave is checked, so true means only that no exception
			// escaped.
			writeBitmapToFile(file, bitmap);
			result = true;
		}
		catch (Exception e)
		{
			LogUtil.logError("ImageUtil", "", e);
		}

		return result;
	}
	
	/**
	 * 将图片存储到本地
	 *
	 * @param file
	 * @param bitmap
	 */
	private static boolean writeBitmapToFile(File file, Bitmap bitmap)
	{
		boolean result = false;

		// Writes only while SdCardUtils reports external storage as writable; otherwise it returns
		// false and leaves the file alone.
		if (SdCardUtils.isExternalStorageWritable())
		{
			if (file.exists())
			{
				file.delete();
			}

			try
			{
				FileOutputStream fos = new FileOutputStream(file);
				// Encodes at quality 100 in AppConfig.compressFormat, replacing whatever file was
				// just deleted.
				bitmap.compress(AppConfig.compressFormat, 100, fos);
				fos.flush();
				fos.close();
				result = true;
			}
			catch (Exception e)
			{
				LogUtil.logError("ImageUtil", "", e);
			}
		}

		return result;
	}
	
	/**
	 * 加载大图
	 * @param filepath
	 * @return
	 */
	public static Bitmap loadLargeBitmap(String filepath)
	{
		Bitmap bitmap = null;

		if (!StringUtils.isBlank(filepath))
		{
			File file = new File(filepath);

			if (file.exists())
			{
				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, ops);

				// Same two-pass decode as loadThumbnail but with a 1280-pixel box. Example: a
				// 4000x3000 photo gets min(round(3.13), round(2.34)) = 2 and decodes near
				// 2000x1500.
				ops.inSampleSize = calculateInSampleSize(ops,
						1280,
						1280);
				ops.inJustDecodeBounds = false;

				try
				{
					bitmap = BitmapFactory.decodeFile(filepath, ops);
				}
				catch (Exception e)
				{
					LogUtil.logError("ImageUtil", "", e);
				}
				catch(OutOfMemoryError e)
				{
					LogUtil.logError("ImageUtil", "", e);
					System.gc();
				}
			}
		}

		return bitmap;
	}
	
	private static FutureTask<SoftReference<Bitmap>> toFutureTask(Bitmap bitmap)
	{
		// The task has no result until run() is called; cacheBitmapAndSave runs it right after
		// inserting it.
		BitmapCallable callable = new BitmapCallable(bitmap);
		return new FutureTask<SoftReference<Bitmap>>(callable);
	}
}
