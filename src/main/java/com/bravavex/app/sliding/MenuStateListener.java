package com.bravavex.app.sliding;

/**
 * Listener which receives updates about the current menu state.
 * 
 */
public interface MenuStateListener {

	/**
	 * Called when the menu state changes.
	 * 
	 * @param onscreen
	 *            The new menu state
	 */
	void onMenuStateChanged(int onscreen);
	
	/**
	 * Called when the menu is being scrolled.
	 * 
	 * @param position
	 *            Current position
	 * @param positionOffset
	 *            Offset from the current position
	 * @param positionOffsetPixels
	 *            Offset from the current position, in pixels
	 */
	void onMenuScrolled(int position, float positionOffset, int positionOffsetPixels);

}
