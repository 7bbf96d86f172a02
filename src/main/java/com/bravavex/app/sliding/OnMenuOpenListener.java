/*
 * Callback with a single no-argument method, onTriggered, that returns nothing.
 */
package com.bravavex.app.sliding;

public interface OnMenuOpenListener {
	public abstract void onTriggered();
}
