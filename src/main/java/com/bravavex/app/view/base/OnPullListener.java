/*
 * Declares one no-argument callback, onPull, for implementers to supply.
 */
package com.bravavex.app.view.base;

public abstract interface OnPullListener 
{
	public abstract void onPull();
}
