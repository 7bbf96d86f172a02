/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback), which no registry serves.
 * Written from the app's callers: answers a setTags or setAlias call.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** errorCode 0 means the alias and tags are set. */
	void gotResult(int errorCode, String alias, Set<String> tags);
}
