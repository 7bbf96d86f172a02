/*
 * Publishes a community post (postType 1) or comment (postType 2) on a background thread, with its
 * images. doInBackground reads the colon-separated image ids and file locations, stamps each image
 * with the user's nickname logo, rewrites the file, caches and uploads it, and saves any matching
 * photo tag. It then publishes the post or comment and stores the returned id and city name on
 * that object. doInBackground returns an integer status; onPostExecute reads it on the UI thread
 * and, on success, deletes the local image files, broadcasts the result and starts a
 * TopicPostLocalityTask with the same publisher service. The callback is invoked for any non-null
 * result. imageLocation, postPublisher and commentPublisher are written in doInBackground and read
 * in onPostExecute, so that order is required.
 */
package com.bravavex.app.community.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.CommunityTopicService;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.List;

/**
 * 发表话题帖子异步任务类
 */
public class TopicPostPublishTask extends AsyncTask<Object, Object, Object>{
	
	/**LOG TAG*/
	private static final String TAG = "TopicPostPublishTask";
	
	/**系统上下文*/
	private BaseApplication baseApplication;
	/**当前activity*/
	private Activity activity;
	/**帖子对象*/
	private CommunityTopicPost topicPost;
	/**评论对象*/
	private CommunityTopicPostComment topicComment;
	/**图片ID*/
	private String imageId = null;
	/**图片地址*/
	private String imageLocation = null;
	/**图片标签*/
	private List<String> photoTags = null;
	/**图片处理对象*/
	private ImageService imageUploader;
	/**发表帖子服务*/
	private CommunityTopicService postPublisher;
	/**区域检索服务*/
	private RouteCityLookup cityService;
	
	/**
	 * Comment-saving service, created in doInBackground only when postType is 2 and handed on to
	 * the follow-up task after success; for posts it stays null.
	 */
	private CommunityPostServer commentPublisher;
	
	/**发表类型*/
	private int postType; //1：帖子  2：评论
	
	/**发表结果回调对象*/
	private ResultListener<CommunityTopicPost> resultCallback;

	/**
	 * 构造函数
	 */
	public TopicPostPublishTask(Resources resources, BaseApplication baseApplication, Activity activity, 
			CommunityTopicPost topicPost, CommunityTopicPostComment topicComment, int postType,
			ResultListener<CommunityTopicPost> resultCallback){
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.topicPost = topicPost;
		this.topicComment = topicComment;
		// Only the image service is built here; the city lookup is created on first use and the
		// publish services during the background work.
		this.imageUploader = new ImageService(activity);
		this.postType = postType;
		this.resultCallback = resultCallback;
	}
	
	/**
	 * 取得区域检索服务
	 */
	private RouteCityLookup getCityService(){
		// Created lazily on first use; getCityName is only called from doInBackground, so creation
		// happens on the worker thread.
		if(cityService == null){
			cityService = new RouteCityLookup(activity, baseApplication);
		}
		return cityService;
	}
	
	/**
	 * 根据城市编码取得城市名称
	 * @param cityCode
	 */
	private String getCityName(Long cityCode){
		// An empty string is returned both for a null code and for a code with no matching city.
		String cityName = "";
		if(cityCode == null)
			return cityName;
		
		RouteCity routeCity = getCityService().findCityByCode(cityCode);
		if(routeCity != null)
			cityName = routeCity.getName();
		
		return cityName;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		//1、上传帖子图片
		if(postType == 1){
			// Copied into fields because onPostExecute reuses imageLocation to delete the local
			// files after success; for any other postType nothing is read here and neither publish
			// branch below runs.
			imageId = topicPost.getPostImageId();
			imageLocation = topicPost.getPostImageLocation();
			photoTags = topicPost.getPostPhotoTagsData();
		}else if(postType == 2){
			imageId = topicComment.getCommentImageId();
			imageLocation = topicComment.getCommentImageLocation();
			photoTags = topicComment.getCommentPhotoTagsData();
		}
		
		try{
			// Ids and locations are parallel lists joined by ':', e.g. ids "a:b" with locations
			// "/x.jpg:/y.jpg" give the pairs (a, /x.jpg) and (b, /y.jpg).
			if(!StringUtils.isAnyEmpty(imageId, imageLocation)){
				String[] imageLocationArray = new String[]{};
				String[] imageIdArray = new String[]{};
				boolean isRightImageInfo = true;
				imageLocationArray = imageLocation.split(":");
				imageIdArray = imageId.split(":");
				// When the counts differ, e.g. two ids but three locations, all image handling is
				// skipped and the publish below still goes ahead.
				if(imageIdArray.length != imageLocationArray.length)
					isRightImageInfo = false;
				
				 if(isRightImageInfo){
						for(int i = 0; i <imageIdArray.length; i++){
							String location = imageLocationArray[i];
							String id = imageIdArray[i];
							// An empty element, e.g. the middle of "a::b", skips only that pair.
							if(!StringUtils.isAnyEmpty(location, id)){
								//构建图片内容
								Bitmap image = null;
								//从文件中取得图片
								image = LocationImageUtil.getBitmap(location, baseApplication);
								
								//添加logo
								Bitmap logoImage = DrawLogoUtil.drawLogo(image, null, baseApplication.getUserInfo().getNickName(), "", "");
								
								//将新图片保存文件
								LocationImageUtil.saveBitmap(location, logoImage, baseApplication);
								
								//保存图片到本地
								ImageUtil.saveImage(baseApplication, activity, id, logoImage, ResourceType.IMAGE_POST, SizeType.BIG);
								
								//上传图片
								boolean resultStatus = imageUploader.uploadImage(baseApplication.getUserInfo().getUserId(), id, logoImage, ResourceType.IMAGE_POST, null);
								// The first failed upload ends the task with ERROR before anything
								// is published; earlier images have already been stamped,
								// rewritten, cached and uploaded.
								if(!resultStatus)
									return ResultCode.ERROR.getValue();
								
								//保存标签信息
								if(!CollectionUtils.isEmpty(photoTags)){
									// Tags are matched to images by index only when the tag list
									// is exactly as long as the id list; otherwise no tag is
									// saved.
									if(photoTags.size() == imageIdArray.length){
										if(!StringUtils.isBlank(photoTags.get(i))){
											String photoTag = photoTags.get(i);
											if(!StringUtils.isBlank(photoTag)){
												// The tag is stored with the app's current city
												// code, or null when no current city is set.
												Long currentCityCode = baseApplication.currentCity != null ? baseApplication.currentCity.getCode() : null;
												imageUploader.saveTags(baseApplication.getUserInfo().getUserId(), id, photoTag, currentCityCode);
											}
										}
									}
								}
							}
						}
				 }
			}
			
			// The post or comment is sent only after the image loop has finished without an upload
			// failure.
			if(postType == 1){
				//上传帖子
				postPublisher = new CommunityTopicService(baseApplication, activity);
				ResultVO<Long> resultVO = postPublisher.publishPost(topicPost);
				if(resultVO == null){
					return ResultCode.ERROR.getValue();
				}else{
					if(!resultVO.isSuccess()){
						// A server failure passes the server's own status code through unchanged.
						return resultVO.getStatus();
					}else{
						// A success response with no id, or with id 0, is still treated as ERROR.
						if(resultVO.getResult() == null || resultVO.getResult().equals(0L))
							return ResultCode.ERROR.getValue();
					}
				}
				
				// The new id and the city name are stored on the object so the broadcast and the
				// follow-up task carry them.
				topicPost.setTopicPostId(resultVO.getResult());
				topicPost.setCityName(getCityName(topicPost.getCityCode()));
			}else if(postType == 2){
				//上传评论
				commentPublisher = new CommunityPostServer(activity);
				ResultVO<Long> resultVO = commentPublisher.saveComment(topicComment);
				if(resultVO == null){
					return ResultCode.ERROR.getValue();
				}else{
					if(!resultVO.isSuccess()){
						return resultVO.getStatus();
					}else{
						if(resultVO.getResult() == null || resultVO.getResult().equals(0L))
							return ResultCode.ERROR.getValue();
					}
				}
				
				topicComment.setPostCommentId(resultVO.getResult());
				topicComment.setCityName(getCityName(topicComment.getCityCode()));
			}
		}catch(Exception e){
			// Any exception from image handling or publishing is logged and turned into ERROR.
			LogUtil.logError(TAG, "", e);
			return ResultCode.ERROR.getValue();
		}
		
		return ResultCode.SUCCESS.getValue();
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(result != null){
			try{
				int resultStatus = ResultCode.ERROR.getValue();
				
				// If the result cannot be cast to Integer, the status stays ERROR.
				try{
					resultStatus = (Integer)result;
				}catch(Exception e){LogUtil.logError(TAG, "", e);}
				LogUtil.logInfo(TAG, resultStatus + "");
				
				// Cleanup, broadcast and the follow-up task run only on SUCCESS; the callback
				// further down runs for every non-null result.
				if(resultStatus == ResultCode.SUCCESS.getValue()){
					//4、清除图片缓存
					if(!StringUtils.isBlank(imageLocation)){
						// The same ':' separator used in doInBackground splits the stored
						// locations, so each stamped file is removed.
						String[] locationArray = imageLocation.split(":");
						if(locationArray.length > 0){
							for(int i=0; i < locationArray.length; i++){
								LocationImageUtil.removeBitmap(locationArray[i], baseApplication);
							}
						}
					}
					
					//5、广播发表消息结果
					Intent intent = new Intent();
					// A post is broadcast under the publish action with the extra "postVO"; any
					// other type uses the comment action with "commentVO"; both carry "status".
					if(postType == 1){
						intent.setAction("com.bravavex.app.broadcast.ACTION_COMMUNITY_PUBLISH_RESULT");
						intent.putExtra("status", resultStatus);
						Bundle bundle=new Bundle();
						bundle.putSerializable("postVO", topicPost);
						intent.putExtras(bundle);
					}else{
						intent.setAction("com.bravavex.app.broadcast.ACTION_COMMUNITY_COMMENT_RESULT");
						intent.putExtra("status", resultStatus);
						Bundle bundle=new Bundle();
						bundle.putSerializable("commentVO", topicComment);
						intent.putExtras(bundle);
					}
					
					try{
						activity.sendBroadcast(intent);
					}catch(Exception e){LogUtil.logError(TAG, "", e);}
					
					//6、启动发表后续任务
					try{
						if(postType == 1){
							// The follow-up task receives the same service instance that
							// published, created in doInBackground.
							new TopicPostLocalityTask(activity, baseApplication, postPublisher, topicPost, 1).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
						}else if(postType == 2){
							new TopicPostLocalityTask(activity, baseApplication, commentPublisher, topicComment, 2).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
						}
					}catch(Exception e){LogUtil.logError(TAG, "", e);}
				}
				
				//7、执行回调函数
				if(resultCallback != null){
					// The callback receives topicPost even when postType is 2.
					resultCallback.onResult(0, resultStatus, topicPost);
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
}
