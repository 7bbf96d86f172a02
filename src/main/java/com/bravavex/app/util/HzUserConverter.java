package com.bravavex.app.util;

import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.user.HZUser;

/**
 * 第三方授权结果转为用户 (同 {@link ShareUtil})
 */
public class HzUserConverter extends ShareUtil {

	public static HZUser fromShareResult(ShareResult result) {
		return buildHzUser(result);
	}
}
