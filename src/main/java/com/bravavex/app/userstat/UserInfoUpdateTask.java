package com.bravavex.app.userstat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 保存个人资料：有新头像时先上传头像（最多三次），再提交资料修改
 * 结果为 ResultVO，成功时 result 为最新的用户资料
 */
public class UserInfoUpdateTask extends TaskExecutors {

	private BaseApplication app;
	private Context context;
	private UserMainInfoVO userInfo;
	/** 新头像的本地路径，没有换头像时为空 **/
	private String headPhotoPath;
	private ImageService fileServer;

	public UserInfoUpdateTask(BaseApplication app, Context context, Resources res, UserMainInfoVO userInfo,
			String headPhotoPath, ImageService fileServer) {
		super(res);
		this.app = app;
		this.context = context;
		this.userInfo = userInfo;
		this.headPhotoPath = headPhotoPath;
		this.fileServer = fileServer;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			if (!StringUtils.isBlank(headPhotoPath)) {
				Bitmap bitmap = LocationImageUtil.getBitmap(headPhotoPath, app);
				if (bitmap != null) {
					String imageId = FileUtils.createRandomKey();
					boolean success = false;
					for (int i = 0; i < 3 && !success; i++) {
						success = fileServer.uploadImage(userInfo.getUserId(), imageId, bitmap, ResourceType.IMAGE_HEAD, null);
					}
					if (!success) {
						return new ResultVO<UserMainInfoVO>(ResultCode.ERROR.getValue(), null);
					}
					ImageUtil.saveImage(app, context, imageId, bitmap, ResourceType.IMAGE_HEAD, SizeType.BIG);
					LocationImageUtil.removeBitmap(headPhotoPath, app);
					userInfo.setHeadImg(imageId);
				}
			}
			return new UserServer(context).updateUserInfo(userInfo);
		} catch (Exception e) {
			LogUtil.logError("UserInfoUpdateTask", "", e);
		}
		return new ResultVO<UserMainInfoVO>(ResultCode.ERROR.getValue(), null);
	}
}
