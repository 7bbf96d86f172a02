/*
 * Turns a third-party authorization ShareResult into an HZUser by returning buildHzUser's result
 * unchanged.
 */
package com.bravavex.app.util;

import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.domain.post.ShareResult;

/**
 * 第三方授权结果转为用户 (同 {@link ShareUtil})
 */
public class ShareUserUtil extends ShareUtil {

	public static HZUser toUser(ShareResult result) {
		return buildHzUser(result);
	}
}
