/*
 * MenuStateListener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
package com.bravavex.app.sliding;

public class SimpleMenuStateListener implements MenuStateListener {
	@Override
	public void onMenuStateChanged(int onscreen) {
	}

	@Override
	public void onMenuScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
}
