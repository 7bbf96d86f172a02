/*
 * Publishes a new feedback post through the executor base class. It stamps the post with nickname,
 * device info, location and city, optionally prepares and uploads a logo-marked image, then sends
 * the post text. The image branch runs when an image location is present. It draws a logo onto the
 * bitmap from nickname, route and station, saves the result locally, uploads it once, saves any
 * tags, and removes the local copy. doInBackground returns an int result code, which onPostExecute
 * casts to Integer and passes, with the feedback object, to the listener.
 */
package com.bravavex.app.feedback.task;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.feedback.FeedbackServer;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * @Description: 发布反馈线程
 */
public class SaveFeedbackTask extends TaskExecutors {
	
	private Context context;
	private ResultListener<FeedbackVO> listener;
	private BaseApplication app;
	private FeedbackServer feedbackService;
	private FeedbackVO feedback;
	private ImageService imageService; //图片上传服务
	
	public SaveFeedbackTask(Resources res, Context context, Activity activity, BaseApplication app, FeedbackVO feedback, ResultListener<FeedbackVO> listener){
		super(res);
		this.context		=	context;
		this.app			=	app;
		this.feedback		=	feedback;
		// Built eagerly from the context, unlike the feedback service, which getFeedbackService
		// creates on first use.
		this.imageService	=	new ImageService(context);
		this.listener		=	listener;
	}
	
	private FeedbackServer getFeedbackService()
	{
		if(feedbackService==null)
		{
			feedbackService		=	new FeedbackServer(context);
		}
		return feedbackService;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		int result											=	ResultCode.ERROR.getValue();
		try
		{
			//0,用户非匿名，昵称
			if(app.getUserInfo().getUserType()!=ThirdPartyPlatform.DEFAULT_USER.getCode())
			{
				feedback.setNickName(app.getUserInfo().getNickName());
			}
			//1,设备信息
			String deviceInfo								=	CommonUtil.getDeviceInfoJson(AndroidUtil.getDeviceInfo(context));
			feedback.setDeviceInfo(deviceInfo);
			
			//2,发布地址，当前城市
			if(app.userLocation!=null)
			{
				feedback.setCurrCityCode(app.userLocation.getCurrCityCode());
				feedback.setAddress(app.userLocation.getCurrAddress());
			}
			if(app.currentCity!=null)
			{
				feedback.setCityCode(app.currentCity.getCode());
			}
			
			//3,图片
			String imageLocation						=	feedback.getImageLocation();
			String imageId								=	null;
			if(!StringUtils.isBlank(imageLocation))
			{
				imageId									=	FileUtil.createRandomKey();
				feedback.setImageId(imageId);
			}
			LogUtil.logErrorSimple("SaveFeedbackTask", "<<<<<<<   "+imageLocation+"    "+imageId);
			// imageId is set exactly when imageLocation is non-blank, so this branch runs in the
			// same cases as the blank check above.
			if(!StringUtils.isAnyEmpty(new String[]{imageLocation, imageId}))
			{
				//绘制
				Bitmap bitmap								=	LocationImageUtil.getBitmap(imageLocation, app);
				//加图片logo
				String stationName						=	feedback.getStationName();
				String routeName						=	feedback.getRouteName();
				String nickName							=	app.getUserInfo().getUserType()!=ThirdPartyPlatform.DEFAULT_USER.getCode()?app.getUserInfo().getNickName():null;
				// Appends the station suffix unless its first occurrence is the last character; a
				// name without it gains it, and a name ending in it once stays unchanged.
				stationName								=	stationName!=null&&stationName.indexOf("站")!=stationName.length()-1?(stationName+"站"):stationName;
				if(StringUtils.isBlank(routeName))
				{
					// A blank route name is replaced by a fixed default label so the logo always
					// has route text.
					routeName							=	"车到哪";
				}
				Bitmap logoBitmap						=	DrawLogoUtil.drawLogo(bitmap, null, nickName, routeName, stationName);
				// The source bitmap is recycled once drawLogo has returned; from here on only
				// logoBitmap is saved and uploaded.
				if(bitmap!=null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				LocationImageUtil.saveBitmap(imageLocation, logoBitmap, app);
				ImageUtil.saveImage(app, context, imageId, logoBitmap, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
				//上传
				boolean uploadFlag							=	imageService.uploadImage(app.getUserInfo().getUserId(), imageId, logoBitmap, ResourceType.IMAGE_FEEDBACK, null);
				if(!uploadFlag)
				{
					// Returns the error code before the text is sent. The logo image saved locally
					// above stays in place because removeBitmap below is not reached.
					return ResultCode.ERROR.getValue();
				}
				String photoTagsData					=	feedback.getImageTagsData();
				if(!StringUtils.isBlank(photoTagsData))
				{
					Long currCityCode						=	app.currentCity!=null?app.currentCity.getCode():null;
					imageService.saveTags(app.getUserInfo().getUserId(), imageId, photoTagsData, currCityCode);
				}
				LocationImageUtil.removeBitmap(imageLocation, app);
			}
			
			result										=	getFeedbackService().sendFeedback(feedback);
			// Any non-success code from sendFeedback is returned as is, skipping the success log
			// line.
			if(result!=ResultCode.SUCCESS.getValue())
			{
				return result;
			}
			LogUtil.logErrorSimple("SaveFeedbackTask", "<<<<<<<  "+"发布正文成功 .. "+result);
		}catch(Exception e)
		{
			LogUtil.logError("SaveFeedbackTask", "", e);
			result										=	ResultCode.ERROR.getValue();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result){
		try
		{
			// The cast relies on doInBackground returning an int code on every path. The listener
			// receives the feedback object that was sent, not a server response.
			Integer code			=	(Integer)result;
			if(listener!=null)
			{
				listener.onResult(0, code, feedback);
			}
			super.onPostExecute(result);
		}catch(Exception e)
		{
			LogUtil.logError("SaveFeedbackTask", "", e);
		}
	}

}
