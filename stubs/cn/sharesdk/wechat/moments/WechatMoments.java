/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.wechat.moments.WechatMoments, the WeChat Moments platform), which no registry serves.
 * Written from the app's callers: its name and its share parameters; the work is in Platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
