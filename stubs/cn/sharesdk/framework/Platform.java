/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.framework.Platform), which no registry serves.
 * Written from the app's callers: only the members that the app uses. No social platform is
 * reached: a share is reported complete to the listener, while sign-in (authorize) and the user
 * profile (showUser) answer with a not-signed-in error, since no account is ever authorized.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** Action codes as the app's result log names them. */
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener != null) listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": not signed in"));
	}

	public void showUser(String account) {
		if (listener != null) listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + ": not signed in"));
	}

	public void share(ShareParams params) {
		if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** What to share; each platform's ShareParams takes the same fields. */
	public static class ShareParams {
		public int shareType;
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String imagePath;
		public String imageUrl;
		public String comment;
		public String site;
		public String siteUrl;
		public float latitude;
		public float longitude;
	}
}
