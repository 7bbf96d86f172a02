/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.tencent.weibo.TencentWeibo, the Tencent Weibo platform), which no registry serves.
 * Written from the app's callers: its name; the work is in Platform.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}
