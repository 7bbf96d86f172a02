/*
 * Retries uploads of images whose earlier upload failed, for one user, on a background thread. It
 * returns false without uploading when the user id is empty, when there is no network, or on a
 * type 2 network with more pending files than the configured limit. It returns true when nothing
 * is pending or after trying every file. Each file gets up to a configured number of attempts with
 * a fixed pause after each failure. Its failure record is deleted only after a successful upload.
 */
package com.bravavex.app.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.file.UploadFailVO;
import com.bravavex.app.fileupload.FileUploadDao;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

import java.util.List;

/**
 * 同步上传失败的图片
 */
public class SyncUploadFailTask extends AsyncTask<Void, Integer, Boolean> {
	
	private String userId;

	private Context context;
	private FileUploadDao uploadFailDao;
	
	private ImageService uploader;
	
	private String tag = SyncUploadFailTask.class.getSimpleName();

	public SyncUploadFailTask(Context context, String userId) {
		this.context = context;
		this.userId = userId;
		// The DAO is built in the constructor, so every method of this task uses the same
		// instance.
		this.uploadFailDao = new FileUploadDao(AppDatabaseHelper.getInstance(this.context));
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return this.syncUploadFails(params);
	}

	/**
	 * 同步上传失败的图片
	 */
	protected Boolean syncUploadFails(Void[] objs){
		LogUtil.logInfo(tag, "同步上传失败的图片...");
		
		/* 用户ID为空 */
		if(CollectionUtils.hasEmpty(new Object[]{userId})){
			return false;
		}
		
		/* 网络不存在 */
		int networkType = NetworkUtil.getNetworkType(context);
		if(networkType == 0){
			return false;
		}
		
		/* 获取上传失败文件列表 */
		List<UploadFailVO> failList = this.loadUploadFails();
		// A failed load (null) and an empty list both count as nothing to sync, returning true.
		if(failList == null || failList.size() == 0){
			return true;
		}
		
		/* 移动网络且上传文件超过N个，不上传 */
		if(networkType == 2 && failList.size() > ConfigCons.NETWORN_MOBILE_IMAGE_SYNC_SIZE) {
			// E.g. with a limit of 10, 11 pending files on a type 2 network skip the whole batch,
			// while 10 are uploaded.
			return false;
		}
		
		/* 上传文件列表 */
		uploader = new ImageService(context);
		for(UploadFailVO failFile : failList){
			boolean bRet = this.uploadImageWithRetry(failFile);
			/* 上传成功，删除上传失败数据 */
			if(bRet){
				// The delete result is ignored; a record that fails to delete stays and is tried
				// again on the next run.
				deleteUploadFail(failFile);
			}
		}
		
		// True even when some uploads failed, since their records stay in the table for a later
		// run.
		return true;
	}
	
	/**
	 * 获取上传失败文件列表
	 */
	private List<UploadFailVO> loadUploadFails(){
		List<UploadFailVO> failList = null;
		try {
			failList = uploadFailDao.listByUserId(userId);
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
		return failList;
	}
	
	/**
	 * 上传文件
	 */
	private boolean uploadImageWithRetry(UploadFailVO failFile){
		Bitmap bm = failFile.getImageBitmap();
		if(bm == null){
			// A record without a bitmap counts as uploaded, so the caller deletes its record.
			return true;	
		}
		
		boolean uploadRet = false;
		for(int idx=0; idx<ConfigCons.FILE_UPLOAD_FAIL_RESEND_COUNT; idx++){
			try {
				ResourceType type = ResourceType.fromValue(failFile.getType());
				uploadRet = uploader.uploadImage(failFile.getUserId(), failFile.getFileId(), bm, type, null);
			} catch (Exception e) {
				LogUtil.logError(tag, "", e);
				// A thrown upload is treated as a failed attempt and still counts toward the retry
				// limit.
				uploadRet = false;
			}
			
			/* 上传文件成功 */
			if(uploadRet){
				break;
			}
			
			/* 休眠 */
			try {
				// The pause also follows the last failed attempt; e.g. 3 attempts with a 5 second
				// pause take about 15 seconds before giving up.
				Thread.sleep(ConfigCons.FILE_UPLOAD_FAIL_RESEND_TIME * 1000);
			} catch (Exception e) {
				LogUtil.logError(tag, "", e);
			}
		}
		
		return uploadRet;
	}
	
	/**
	 * 删除上传文件失败记录
	 */
	private boolean deleteUploadFail(UploadFailVO uploadFail){
		boolean bRet = false;
		try {
			bRet = uploadFailDao.deleteByFileId(uploadFail.getFileId());
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
		return bRet;
	}

}
