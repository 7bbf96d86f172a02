/*
 * Stand-in for the ShareSDK share SDK (cn.sharesdk.framework.PlatformDb), which no registry
 * serves. Written from the app's callers: the account data that a sign-in would leave. No
 * platform sign-in happens in this build, so it holds no account.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public int getPlatformVersion() {
		return 1;
	}

	public String getUserId() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public String getTokenSecret() {
		return null;
	}

	public long getExpiresIn() {
		return 0;
	}

	public long getExpiresTime() {
		return 0;
	}

	/** One field of the account's profile; none without an account. */
	public String get(String key) {
		return null;
	}

	/** The account data as one text; empty without an account. */
	public String exportData() {
		return "";
	}

	/** There is no account to remove. */
	public void removeAccount() {
	}

	boolean isValid() {
		return false;
	}
}
