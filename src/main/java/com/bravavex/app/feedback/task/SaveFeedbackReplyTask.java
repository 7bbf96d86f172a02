/*
 * Posts a reply to a feedback item in the background, after filling in location, city and device
 * id. When an image location is set, a random image id is assigned and the bitmap is uploaded up
 * to three times. Tags are saved, the bitmap is stored locally and the reply is sent only after a
 * successful upload. If the upload fails, the status is ERROR and no reply request is made. The
 * status and the returned reply go to the listener on the UI thread. The image and feedback
 * services are created from the activity on first use.
 */
package com.bravavex.app.feedback.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.feedback.FeedbackServer;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class SaveFeedbackReplyTask extends AsyncTask<Void, Void, FeedbackReplyVO>{

	private int status;
	private Context context;
	private ResultListener<FeedbackReplyVO> listener;
	private FeedbackServer feedbackService;
	private FeedbackReplyVO reply;
	private BaseApplication app;
	private ImageService imageService;
	private Activity activity;
	
	public SaveFeedbackReplyTask(Context context, Activity activity, BaseApplication app, FeedbackReplyVO reply, ResultListener<FeedbackReplyVO> listener){
		this.context		=	context;
		this.activity		=	activity;
		this.app			=	app;
		this.reply			=	reply;
		this.listener		=	listener;
	}

	/**
	 * Created on first use from the activity, so the activity is needed only when an image is
	 * uploaded or tagged. Later calls reuse the same instance.
	 */
	private ImageService getImageService()
	{
		if(imageService==null)
		{
			imageService		=	new ImageService(activity);
		}
		return imageService;
	}
	
	/**
	 * Returns false instead of throwing, so the retry loop can call it again. It reads the image
	 * id that doInBackground set on the reply just before the loop.
	 */
	private boolean uploadImage(Bitmap bitmap) {
		boolean uR						=	false;
		try {
			String userId				=	reply.getUserId();
			String imageId				=	reply.getImageId();
			uR							=	getImageService().uploadImage(userId, imageId, bitmap, ResourceType.IMAGE_FEEDBACK, null);
			LogUtil.logInfo("SaveFeedbackReplyTask", "上传图片完成 "+uR);
		} catch (Exception e) {
			uR							=	false;
			LogUtil.logError("SaveFeedbackReplyTask", "", e);
		}
		return uR;
	}
	
	/**
	 * No service is passed to the constructor, so the first call builds one from the activity and
	 * later calls reuse it.
	 */
	private FeedbackServer getFeedbackService()
	{
		if(feedbackService==null)
		{
			feedbackService				=	new FeedbackServer(activity);
		}
		return feedbackService;
	}
	
	@Override
	protected FeedbackReplyVO doInBackground(Void... params){
		FeedbackReplyVO result			=	null;
		try
		{
			//发布地址，当前城市
			if(app.userLocation!=null)
			{
				reply.setCurrCityCode(app.userLocation.getCurrCityCode());
				reply.setAddress(app.userLocation.getCurrAddress());
			}
			if(app.currentCity!=null)
			{
				reply.setCityCode(app.currentCity.getCode());
			}
			reply.setDeviceId(AndroidUtil.getDeviceUniqueId(context));
			String imageLocation					=	reply.getImageLocation();
			if(!StringUtils.isBlank(imageLocation))
			{
				String imageId						=	FileUtil.createRandomKey();
				reply.setImageId(imageId);
				Bitmap bitmap						=	LocationImageUtil.getBitmap(imageLocation, app);
				boolean uR							=	false;
				// 上传图片，最多尝试3次
				for(int i=0;i<3;i++)
				{
					uR								=	uploadImage(bitmap);
					if(uR)
					{
						break;
					}
				}
				if(uR)
				{
					String photoTagsData					=	reply.getPhotoTagsData();
					if(!StringUtils.isBlank(photoTagsData))
					{
						Long currCityCode						=	app.currentCity!=null?app.currentCity.getCode():null;
						getImageService().saveTags(app.getUserInfo().getUserId(), imageId, photoTagsData, currCityCode);
					}
					LocationImageUtil.saveBitmap(imageLocation, bitmap, app);
					ImageUtil.saveImage(app, context, imageId, bitmap, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
				}
				// The bitmap is recycled whether or not the upload worked. When it succeeded, this
				// happens only after both local saves above have used it.
				if(bitmap!=null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				if(!uR)
				{
					status							=	ResultCode.ERROR.getValue();
					return result;
				}
				ResultVO<FeedbackReplyVO> fResult		=	getFeedbackService().replyFeedback(reply);
				if(fResult==null)
				{
					status							=	ResultCode.ERROR.getValue();
					return result;
				}
				status								=	fResult.getStatus();
				result	=	fResult.getResult();
			}else
			{
				// Without an image, the reply is sent directly; a null response becomes ERROR and
				// a non-null one supplies both status and result.
				ResultVO<FeedbackReplyVO> fResult		=	getFeedbackService().replyFeedback(reply);
				if(fResult==null)
				{
					status							=	ResultCode.ERROR.getValue();
				}else
				{
					status								=	fResult.getStatus();
					result								=	fResult.getResult();
				}
			}
		}catch(Exception e)
		{
			LogUtil.logError("SaveFeedbackReplyTask", "", e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(FeedbackReplyVO result)
    {
        super.onPostExecute(result);
        if(listener != null)
        {
        	listener.onResult(0, status, result);
        }
    }

}
