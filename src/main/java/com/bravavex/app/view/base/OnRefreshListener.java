/*
 * Declares one no-argument callback, onRefresh, for implementers to supply.
 */
package com.bravavex.app.view.base;

public abstract interface OnRefreshListener 
{
	public abstract void onRefresh();
}
