/*
 * Single-method callback: onTriggered takes no arguments and returns nothing.
 */
package com.bravavex.app.sliding;

public interface OnSecondaryCloseListener {
	public abstract void onTriggered();
}
