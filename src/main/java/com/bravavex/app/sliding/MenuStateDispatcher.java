/*
 * Turns menu state changes into calls on the owning SlidingMenu's close or open listener and
 * ignores scroll updates.
 */
package com.bravavex.app.sliding;

class MenuStateDispatcher implements MenuStateListener {
	final SlidingMenu menu;

	MenuStateDispatcher(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onMenuStateChanged(int onscreen) {
		// State 0 fires the close listener and 1 the open listener; any other value, or a null
		// listener, does nothing.
		if (onscreen == 0 
				&& menu.onCloseListener != null) {
			menu.onCloseListener.onTriggered();
		} else if (onscreen == 1
				&& menu.onOpenListener != null) {
			menu.onOpenListener.onTriggered();
		}
	}

	@Override
	public void onMenuScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
}
