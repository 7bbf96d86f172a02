/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.wechat.friends.Wechat, the WeChat friends platform), which no registry serves.
 * Written from the app's callers: its name and its share parameters; the work is in Platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
