/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.sina.weibo.SinaWeibo, the Sina Weibo platform), which no registry serves.
 * Written from the app's callers: its name and its share parameters; the work is in Platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
