/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * Written from the app's callers: only the members that the app uses. No push service is reached:
 * it records whether push is stopped and the alias and tags last set, and answers each setting
 * through the given callback at once. The action and extra names are those that the app's
 * receiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static volatile boolean stopped;
	private static volatile String alias;
	private static volatile Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static void init(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Replaces the whole tag set of this device. */
	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		Set<String> set = newTags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		tags = set;
		if (callback != null) callback.gotResult(0, alias, set);
	}

	/** An empty alias clears it. */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias == null || newAlias.length() == 0 ? null : newAlias;
		if (callback != null) callback.gotResult(0, alias, tags);
	}
}
