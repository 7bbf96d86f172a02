/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.framework.ShareSDK), which no registry serves.
 * Written from the app's callers: hands out one Platform per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** The platform of that name, or null for a name no platform has. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo();
			else if (QQ.NAME.equals(name)) platform = new QQ();
			else if (QZone.NAME.equals(name)) platform = new QZone();
			else if (TencentWeibo.NAME.equals(name)) platform = new TencentWeibo();
			else if (Wechat.NAME.equals(name)) platform = new Wechat();
			else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
			else return null;
			platforms.put(name, platform);
		}
		return platform;
	}
}
