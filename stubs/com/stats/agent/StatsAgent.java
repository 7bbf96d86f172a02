/*
 * Stand-in for the statistics SDK (com.stats.agent.StatsAgent), which no registry serves.
 * Written from the app's callers: only the members that the app uses. Nothing is sent anywhere:
 * it records whether statistics are on and how many screens are in the foreground.
 */
package com.stats.agent;

import android.content.Context;

public class StatsAgent {
	private static volatile boolean enabled;
	private static volatile int resumed;

	private StatsAgent() {
	}

	public static void configure() {
	}

	public static void init(Context context) {
	}

	public static void enable() {
		enabled = true;
	}

	public static synchronized void onResume(Context context) {
		if (enabled) resumed++;
	}

	public static synchronized void onPause(Context context) {
		if (enabled && resumed > 0) resumed--;
	}

	/** Ends the session before the app kills its process. */
	public static synchronized void onKillProcess(Context context) {
		resumed = 0;
	}
}
