/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.tencent.qq.QQ, the QQ platform), which no registry serves.
 * Written from the app's callers: its name and its share parameters; the work is in Platform.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
