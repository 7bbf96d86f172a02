/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.tencent.qzone.QZone, the QQ Zone platform), which no registry serves.
 * Written from the app's callers: its name and its share parameters; the work is in Platform.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
