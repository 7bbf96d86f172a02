/*
 * Saves a user's background image choice by posting the user, type, uploaded image id and city,
 * and returns only the reply's status code.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户背景图服务类
 */
public class UserBgImgServer extends BaseServer {

	public UserBgImgServer(Context context) {
		super(context);
	}

	/**
	 * 保存用户的背景图
	 * @param type 背景图类型
	 * @param imageId 已上传的图片ID
	 * @return 结果状态(ResultCode的值)
	 */
	public Integer saveBgImage(String userId, int type, String imageId, Long cityCode) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("type", type + "");
			params.put("imageId", imageId);
			params.put("cityCode", cityCode == null ? "" : cityCode.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/bgImg/save", params);
			return resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("UserBgImgServer", "", e);
		}
		// Any exception, including a null reply whose status cannot be read, yields
		// ResultCode.ERROR instead of null, so failure still comes back as a status code.
		return ResultCode.ERROR.getValue();
	}
}
