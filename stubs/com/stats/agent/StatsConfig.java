/*
 * Stand-in for the statistics SDK (com.stats.agent.StatsConfig), which no registry serves.
 * Written from the app's callers: applies the statistics settings, of which the stand-in has none.
 */
package com.stats.agent;

public class StatsConfig {
	private StatsConfig() {
	}

	public static void apply() {
	}
}
