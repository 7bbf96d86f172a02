/*
 * Publishes one post in the background and handles the outcome on the main thread. publishPost
 * marks the post as an image or text post depending on whether an image location is set, adds
 * location and device id, and sends it to the server. For a successful image post it also stamps a
 * watermark on the local image and saves a big copy under a random key. handleResult broadcasts
 * the result with the post and records new failures in the failure table. On success it may send a
 * police broadcast, then starts PublishSuccessTask and the image upload, updates route state, and
 * removes any failure record for the post.
 */
package com.bravavex.app.publish.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.dao.post.PublishFailDAO;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.file.UploadImageTask;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

public class PublishTask extends AsyncTask{

	private String logTag = "PublishTack";
	private Activity activity;
	private PostServer postService;
	private PostVO post;
	private PostDAO postCache;
	/**
	 * Failure-table DAO, built lazily and used only by handleResult.
	 */
	private PublishFailDAO failedPostCache;
	private BaseApplication app;
	private ContentType pageCode;
	private UserDAO userInfoStore;
	private ImageService imageService;
	
	public PublishTask(BaseApplication app, Activity activity, PostVO post){
		this.app = app;
		this.activity = activity;
		this.post = post;
		// Derived from the post's page code and passed on to PublishSuccessTask for the route
		// cache.
		this.pageCode = ContentType.fromCode(this.post.getPageCode());
		this.userInfoStore = new UserDAO(AppDatabaseHelper.getInstance(activity));
		this.postCache = new PostDAO(AppDatabaseHelper.getInstance(activity));
		this.imageService = new ImageService(activity);
		this.postService = new PostServer(activity);
	}
	
	/**
	 * 获取帖子失败缓存
	 * @return 
	 */
	private PublishFailDAO getFailedPostCache(){
		if(failedPostCache==null){
			failedPostCache = new PublishFailDAO(AppDatabaseHelper.getInstance(activity));
		}
		return failedPostCache;
	}
	
	/**
	 * 进度回调（当前不做处理）
	 * @param p
	 */
	@SuppressWarnings("unused")
	private void setProgress(int p){
	}
	
	/**
	 * 发射帖子
	 * @return
	 */
	protected ResultCode publishPost(Void... p){
		ResultCode resultCode = null;
		String imagePath = null;
		try{
			// An image location makes this an image post. The random key becomes the post's image
			// path, which is later used as the saved image's name and passed to the upload.
			if(!StringUtils.isBlank(post.getImageLocation())){
				imagePath =  FileUtil.createRandomKey();
				post.setImagePath(imagePath);
				post.setPostType(MediaType.IMAGE.getCode());
				post.setPostTypeView(MediaType.fromCode(MediaType.IMAGE.getCode()).getLabel());
			}else{
				post.setPostType(MediaType.TEXT.getCode());
				post.setPostTypeView(MediaType.fromCode(MediaType.TEXT.getCode()).getLabel());
			}
			
			//取值
			if(app.userLocation!=null){
				 post.setLat(app.userLocation.getCurrLat());
				 post.setLng(app.userLocation.getCurrLng());
			}
			post.setDeviceId(AndroidUtil.getDeviceUniqueId(activity));
			int result = postService.publishPost(post);
			if(ResultCode.SUCCESS.getValue()==result){
				Long postId = post.getPostId();
				// A success with no post id, null or 0, is reported as ERROR, and the image steps
				// are skipped.
				if(postId==null || postId==0l){
					return ResultCode.ERROR;
				}
				post.setPostId(postId);
				
				//保存图片
				if(StringUtils.isBlank(post.getImageLocation())){
					resultCode =  ResultCode.SUCCESS;
				}else{
					Bitmap bitmap = LocationImageUtil.getBitmap(post.getImageLocation(),app);
					
					String toStation = post.getStationName();
					LogUtil.logErrorSimple(logTag, "########### 发贴站点名称："+toStation);
					// Adds the suffix "站" when it is missing: "X" becomes "X站", while a name
					// already ending in it, or null, is left unchanged.
					if(toStation!=null && !toStation.endsWith("站")){
						toStation = toStation + "站";
					}
					
					//添加水印
					Bitmap newBitmap = DrawLogoUtil.drawLogo(bitmap,null,app.getUserInfo().getNickName(),post.getRouteName(),toStation);
					// The source bitmap is freed once the stamped copy exists, since only the copy
					// is used from here on.
					if(bitmap!=null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					// The stamped bitmap replaces the image at the post's image location, which is
					// the location later handed to UploadImageTask.
					LocationImageUtil.saveBitmap(post.getImageLocation(), newBitmap,app);
					
					//保存大图到磁盘
					ImageUtil.saveImage(app, activity, imagePath, newBitmap, ResourceType.IMAGE_POST, SizeType.BIG);
					// Recycled only after both saves have used it.
					if(newBitmap!=null && !newBitmap.isRecycled()){
						newBitmap.recycle();
					}
					resultCode =  ResultCode.SUCCESS;
				}
			}else{
				// A non-success server value is mapped back to its ResultCode.
				resultCode =  ResultCode.fromValue(result);
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
			resultCode =  ResultCode.ERROR;
		}
		return resultCode;
	}
	
	/**
	 * 处理返回结果
	 */
	protected void handleResult(ResultCode resultCode){
		// Calls the AsyncTask base method directly, not the override below.
		super.onPostExecute(resultCode);
		LogUtil.logInfo(logTag, "发贴完成:"+resultCode.getValue());
		setProgress(resultCode.getValue());
		boolean exist = false;
		// A post without a sendId is new and gets a fresh UUID before the broadcast, so receivers
		// see it. A post that already has one is a resend (exist = true): on failure it is not
		// inserted into the failure table again.
		if(StringUtils.isBlank(post.getSendId())){
			post.setSendId(CommonUtil.generateUuid());
		}else{
			exist = true;
		}
		
		// Every outcome is broadcast with the int status and the serialized post.
		Intent broadcast = new Intent();
		broadcast.setAction("com.bravavex.app.broadcast.ACTION_PUBLISH_RESULT");
		broadcast.putExtra("status", resultCode.getValue());
		Bundle data = new Bundle();
		data.putSerializable("postVO", post);
		broadcast.putExtras(data);

		try {
			activity.sendBroadcast(broadcast);
		} catch (Exception e1) {
			LogUtil.logError(logTag, "", e1);
		}
		if(resultCode.getValue()!=ResultCode.SUCCESS.getValue()){
			if(!exist){
				try {
				    getFailedPostCache().insertPost(post);
			    } catch (Exception e) {
		    		LogUtil.logError(logTag, "", e);
			    }
			}
		}else{
				try {
					LogUtil.logErrorSimple(logTag, "帖子发布成功："+post.getContentType());
					// Police-report posts also trigger a separate broadcast carrying the bus id.
					if(post.getContentType()==PostCategory.REPORT_POLICE.getValue()){
						Intent policeBoardcast = new Intent();
						policeBoardcast.setAction("com.bravavex.app.broadcast.ACTION_YU_JING");
						policeBoardcast.putExtra("status", resultCode.getValue());
						policeBoardcast.putExtra("busid", post.getBusId());
						
						LogUtil.logErrorSimple(logTag, "发送车厢预警广播："+post.getContentType());
						activity.sendBroadcast(policeBoardcast);
					}
					// The follow-up task runs on the shared TaskExecutors pool and is given the
					// same user and post DAOs.
					new PublishSuccessTask(activity, app, userInfoStore, postCache, post, post.getSharePlatList(), pageCode).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
					//如果是图片贴，上传图片
					if(MediaType.IMAGE.getCode()== post.getPostType()){
							UploadImageTask uploadImageTask = new UploadImageTask(activity, app, post.getUserId(), post.getImagePath(), post.getImageLocation(), ResourceType.IMAGE_POST, null, imageService);
							uploadImageTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
					}
					
					//处理线路渲染状态修改
					DataCacheUtil.updateRouteStatOnPost(app, post);
					
					// The sendId is always set by this point, so any earlier failure record for
					// this post is deleted.
					if(!StringUtils.isBlank(post.getSendId())){
						getFailedPostCache().deleteBySendId(post.getSendId());
					}
				} catch (Exception e) {
		    		LogUtil.logError(logTag, "", e);
				}	
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return publishPost();
	}
	
	@Override
	protected void onPostExecute(Object resultCode) {
		handleResult((ResultCode)resultCode);
	}
	
}
