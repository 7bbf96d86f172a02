/*
 * Registered as the drawer's scroll listener; both callbacks are empty, so scrolling the drawer
 * triggers nothing here.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.widget.ScrollStateListener;

	class ScrollListener implements ScrollStateListener{
		final RouteSetMainNearStationHisHelp outer;
		ScrollListener(RouteSetMainNearStationHisHelp outer){this.outer=outer;}
		@Override
		public void onScrollStarted() {
		}

		@Override
		public void onScrollEnded() {
		}
	}
