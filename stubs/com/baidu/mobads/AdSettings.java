/*
 * Stand-in for the Baidu mobads (ads) SDK (com.baidu.mobads.AdSettings), which no registry serves.
 * Written from the app's callers: only the members that the app uses. Ad services are not rebuilt;
 * the keywords are only kept.
 */
package com.baidu.mobads;

public class AdSettings {

	private static String[] keys = new String[0];

	public static void setKey(String[] keywords) {
		keys = keywords == null ? new String[0] : keywords.clone();
	}
}
