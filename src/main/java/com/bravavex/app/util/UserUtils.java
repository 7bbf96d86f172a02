/*
 * Static helpers over CommonUtil for guest detection, guest ids, app version, display formatting,
 * word-count tips and list layout animations. Several names share one implementation.
 * formatLineName and formatName both use formatRoadName, and formatFare, formatRunTime and
 * formatTime all use identity. All four animation getters return createListAnimation's result.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.user.UserMainInfoVO;

/**
 * 用户与显示格式 (同 {@link CommonUtil})
 */
public class UserUtils extends CommonUtil {

	/** 未登录(游客)用户 */
	public static boolean isGuest(UserMainInfoVO userInfo) {
		// Same check as UserUtil.isNotLogin: both return isDefaultUser.
		return isDefaultUser(userInfo);
	}

	/** 游客的用户id */
	public static String createGuestUserId() {
		// Nothing here stores the id, so callers that need the same guest id again must keep it.
		return generateUuid();
	}

	public static VersionInfo getAppVersion(Context context) {
		return getVersionInfo(context);
	}

	public static String formatLineName(String name) {
		return formatRoadName(name);
	}

	public static String formatName(String name) {
		return formatRoadName(name);
	}

	public static String formatFare(String fare) {
		return identity(fare);
	}

	/** 运营时间原样显示 (多段以|分隔，由调用方换行) */
	public static String formatRunTime(String time) {
		return identity(time);
	}

	public static String formatTime(String time) {
		return identity(time);
	}

	public static String formatUnreadCount(int count) {
		return formatCount(count);
	}

	/** 显示输入字数 */
	public static boolean setLengthTip(Context context, TextView view, int maxCount, String content) {
		// Returns setWordCountText's boolean unchanged, with the context, view, limit and content
		// passed through.
		return setWordCountText(context, view, maxCount, content);
	}

	public static LayoutAnimationController createLayoutAnimation() {
		return createListAnimation();
	}

	public static LayoutAnimationController getLayoutAnimation() {
		return createListAnimation();
	}

	public static LayoutAnimationController getListAnimation() {
		return createListAnimation();
	}

	public static LayoutAnimationController getListAnimationController() {
		return createListAnimation();
	}
}
