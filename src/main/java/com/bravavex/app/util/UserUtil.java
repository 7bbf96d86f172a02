/*
 * A user counts as not logged in exactly when isDefaultUser returns true for the info.
 */
package com.bravavex.app.util;

import com.bravavex.app.domain.user.UserMainInfoVO;

/**
 * 用户判断 (同 {@link UserUtils})
 */
public class UserUtil extends UserUtils {

	public static boolean isNotLogin(UserMainInfoVO userInfo) {
		return isDefaultUser(userInfo);
	}
}
