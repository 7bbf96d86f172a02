/*
 * Registers a new user and returns a UserMainInfoVO carrying the request status. register
 * validates the inputs and network, then reuses and clears any locally saved default user ID. It
 * optionally saves the head image locally under a random key and adds the registration city and
 * address from the current location. It then calls PlatformRegisterServer.register. After a
 * successful registration with a head image, it starts a separate UploadImageTask on the shared
 * executor and does not wait for it. Exceptions are logged and reported as ERROR.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server.user.PlatformRegisterServer;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.file.UploadImageTask;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;

/**
 * 注册操作异步任务类
 */
public class RegisterTask extends TaskExecutors {
	private ImageService     uploadApi;
	private BaseApplication         app;
	private PlatformRegisterServer   registerApi;
	private Context                context;
	private String               imagePath;
	private UserMainInfoVO         userInfo;
	/**
	 * When true, an image path is required and the head image is saved and uploaded; the
	 * constructor argument replaces this default.
	 */
	private boolean             uploadHead = true;

	public RegisterTask(BaseApplication app, Context context, Resources resources, UserMainInfoVO userInfo, String imagePath, boolean uploadHead) {
		super(resources);
		this.app = app;
		this.context = context;
		this.userInfo = userInfo;
		this.imagePath = imagePath;
		this.uploadApi = new ImageService(context);
		this.uploadHead = uploadHead;
		this.registerApi = new PlatformRegisterServer(context);
	}
	
	protected UserMainInfoVO register(Object... params) {
		try{
			// A null user info, or a required but blank image path, returns a fresh object with
			// PARAMS_NULL instead of the caller's object.
			if (userInfo == null) {
				userInfo = new UserMainInfoVO();
				userInfo.setRequestStatus(ResultCode.PARAMS_NULL.getValue());
				return userInfo;
			}
			
			if (uploadHead && StringUtils.isBlank(imagePath)) {
				userInfo = new UserMainInfoVO();
				userInfo.setRequestStatus(ResultCode.PARAMS_NULL.getValue());
				return userInfo;
			}

			// Unlike the checks above, a network error sets the status on the caller's own object.
			if (!NetworkUtil.isNetworkAvailable(this.context)) {
				userInfo.setRequestStatus(ResultCode.NETWORK_ERROR.getValue());
				return userInfo;
			}
			
			// Preferences must be initialised before the default user ID is read.
			PreferenceManager.init(app);
			
			//带上本地保存的默认用户ID，并清除本地保存的默认用户信息
			String userId = PreferenceManager.getString("DEFAULE_USER_ID", "");
			// A saved default user ID becomes this registration's user ID and is then removed
			// along with the nickname, the same keys LoginTask clears.
			if(!StringUtils.isBlank(userId)){
				userInfo.setUserId(userId);
				PreferenceManager.remove("DEFAULE_USER_ID");
				PreferenceManager.remove("DEFAULE_USER_NICKNAME");
			}
			
			String headImgKey = "";
			if(uploadHead){
				//本地保存图片
				headImgKey = FileUtil.createRandomKey();
				Bitmap photoBitmap = LocationImageUtil.getBitmap(imagePath, app);
				boolean saved = ImageUtil.saveImage(app, context, headImgKey, photoBitmap, ResourceType.IMAGE_HEAD, SizeType.SMALL);
				// A failed local save stops registration with ERROR before any network call.
				if(!saved){
					userInfo.setRequestStatus(ResultCode.ERROR.getValue());
					return userInfo;
				}
				userInfo.setHeadImg(headImgKey);
			}
			
			UserLocation loc = app.userLocation;
			if (loc != null && !StringUtils.isBlank(loc.getCurrCityName())) {
				// The region suffix is stripped before the lookup; registration city and address
				// are set only when a city matches.
				RouteCity city =  new RouteCityLookup(context,app).findCityByName(StringUtils.removeRegionSuffix(loc.getCurrCityName()));
				if(city  != null){
					userInfo.setRegCity(city.getCode());
					userInfo.setRegAddress(loc.getCurrAddress());
				}
			}

			DeviceInfo dev = AndroidUtil.getDeviceInfo(context);
			// The server's response replaces the local object; a null response becomes a fresh
			// object with ERROR.
			userInfo = registerApi.register(userInfo, dev);
			if (userInfo == null) {
				userInfo = new UserMainInfoVO();
				userInfo.setRequestStatus(ResultCode.ERROR.getValue());
				return userInfo;
			}
			if (uploadHead && userInfo != null && ResultCode.SUCCESS.getValue() == userInfo.getRequestStatus()) {
				// The upload runs only for a successful registration with a head image, using the
				// user ID returned by the server.
				new UploadImageTask(context, app, userInfo.getUserId(), headImgKey, imagePath, ResourceType.IMAGE_HEAD, null, uploadApi).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
			}
		}catch(Exception e){
			LogUtil.logError("RegisterTask", "注册", e);
			// If userInfo is null here, a new object carries the ERROR status.
			if(userInfo == null){
				userInfo = new UserMainInfoVO();
			}
			userInfo.setRequestStatus(ResultCode.ERROR.getValue());
		}
		return userInfo;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return register(params);
	}

}
