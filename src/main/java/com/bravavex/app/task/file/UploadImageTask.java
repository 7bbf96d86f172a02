/*
 * Uploads one image through an ImageService on a background thread, retrying a configured number
 * of times and recording the failure in the app database when every attempt fails. doInBackground
 * calls uploadImage, which checks the parameters, loads the bitmap with LocationImageUtil, loops
 * over uploadBitmap and falls back to saveFailedUpload. onPostExecute passes the flag to
 * onUploadResult, which reports it with the task id to the optional listener.
 */
package com.bravavex.app.task.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.fileupload.FileUploadDao;
import com.bravavex.app.domain.file.UploadFailVO;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;

import java.util.Map;

public class UploadImageTask extends AsyncTask
{
	// 上下文
	private Context context;
	private BaseApplication application;
	
	// 上传参数
	private String userId;
	private String fileId;
	private String filePath;
	private ResourceType uploadType;
	private Map<String, String> formParams;
	
	private ImageService uploader;
	
	/**
	 * Set only by the second constructor; when null, the result is only logged.
	 */
	private ResultListener<Boolean> resultCallback;
	/**
	 * Passed back unchanged to resultCallback, so one listener can tell several tasks apart.
	 */
	private int taskId;
	
	private String logTag = "UploadImageTask";
	
	public UploadImageTask(Context context, BaseApplication application, 
			String userId, String fileId, String filePath, ResourceType uploadType, 
			Map<String, String> formParams, ImageService uploader)
	{
		this.context = context;
		this.application = application;
		this.userId = userId;
		this.fileId = fileId;
		this.filePath = filePath;
		this.uploadType = uploadType;
		this.formParams = formParams;
		this.uploader = uploader;
	}
	
	public UploadImageTask(Context context, BaseApplication application, 
			String userId, String fileId, String filePath, ResourceType uploadType, 
			Map<String, String> formParams, ImageService uploader, int taskId, ResultListener<Boolean> resultCallback)
	{
		this.context = context;
		this.application = application;
		this.userId = userId;
		this.fileId = fileId;
		this.filePath = filePath;
		this.uploadType = uploadType;
		this.formParams = formParams;
		this.uploader = uploader;
		this.resultCallback = resultCallback;
		this.taskId = taskId;
	}
	
	/**
	 * 上传图片
	 * @return
	 */
	private boolean uploadBitmap(Bitmap bitmap)
	{
		boolean flag = false;
		try
		{
			LogUtil.logInfo(logTag, "开始上传图片 " + filePath);
			
			flag = uploader.uploadImage(userId, fileId, bitmap, uploadType, formParams);
			
			LogUtil.logInfo(logTag, "上传图片完成 " + flag);
		}
		catch(Exception e)
		{
			// An exception from the uploader counts as one failed attempt instead of ending the
			// retry loop.
			flag = false;
			LogUtil.logError(logTag, "", e);
		}
		return flag;
	}

	/**
	 * 保存上传失败的信息
	 */
	private void saveFailedUpload(Bitmap fileBitmap)
	{
		UploadFailVO uploadFailVO = new UploadFailVO();
		uploadFailVO.setUserId(userId);
		uploadFailVO.setFileId(fileId);
		uploadFailVO.setFilePath(filePath);
		// The record keeps the bitmap, the type's value, a count of 1 and the creation time in
		// milliseconds.
		uploadFailVO.setType(uploadType.getValue());
		uploadFailVO.setImageBitmap(fileBitmap);
		uploadFailVO.setNum(1);
		uploadFailVO.setCreateTime(System.currentTimeMillis());
		
		try
		{
			AppDatabaseHelper appDb = AppDatabaseHelper.getInstance(context);
			FileUploadDao fileUploadDao = new FileUploadDao(appDb);
			
			fileUploadDao.save(uploadFailVO);
			
			LogUtil.logInfo(logTag, "图片上传失败,保存到DB...");
		}
		catch(Exception e)
		{
			LogUtil.logError(logTag, "图片上传失败,保存到DB", e);
		}
	}
	
	/**
	 * 上传图片
	 * @param params
	 */
	protected Boolean uploadImage(Void... params)
	{
		LogUtil.logInfo(logTag, "开始上传图片...");
		
		boolean uploadFlag = false;
		
		// A missing argument returns false at once, without loading a bitmap or saving a failure
		// record.
		if(CollectionUtils.isAnyEmpty(userId, fileId, filePath, uploadType))
		{
			/** 错误的上传参数 */
			return false;
		}
		
		// 获得位图数据
		Bitmap bitmap = LocationImageUtil.getBitmap(filePath, application);
		
		// A null bitmap also returns early, so removeBitmap at the end is not reached on this
		// path.
		if(bitmap == null)
		{
			/** 错误的上传参数或无效的位图数据 */
			return false;
		}
		else
		{
			// 开始上传图片
			for(int i=0; i<ConfigCons.FILE_UPLOAD_FAIL_RESEND_COUNT; i++)
			{
				uploadFlag = uploadBitmap(bitmap);
				if(uploadFlag)
				{
					// A success returns straight away, so removeBitmap below is not reached on
					// this path either.
					return uploadFlag;
				}
				try
				{
					Thread.sleep(ConfigCons.FILE_UPLOAD_FAIL_RESEND_TIME * 1000);
				}
				catch(Exception e)
				{
					LogUtil.logError(logTag, "", e);
				}
			}
			if(!uploadFlag)
			{
				// 重试后仍然失败,保存到DB
				saveFailedUpload(bitmap);
			}
		}
		
		// Reached only when every attempt failed, after the failure record has been saved.
		LocationImageUtil.removeBitmap(filePath, application);
		
		return uploadFlag;
	}
	
	/**
	 * 上传结果处理
	 * @param result
	 */
	protected void onUploadResult(Boolean result)
	{
		super.onPostExecute(result);
		
		try
		{
			LogUtil.logInfo(logTag, "上传结束   结果：" + result);
			
			if(resultCallback != null)
			{
				// The listener gets the task id, 1 or 0 for success or failure, and the flag
				// itself; its exceptions are caught and logged.
				resultCallback.onResult(taskId, result ? 1 : 0, result);
			}
		}
		catch(Exception e)
		{
			LogUtil.logError(logTag, "", e);
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		// Execute arguments are ignored; every input comes from the constructor.
		return uploadImage();
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		onUploadResult((Boolean)result);
	}
}
