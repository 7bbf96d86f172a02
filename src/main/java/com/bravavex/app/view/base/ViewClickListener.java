/*
 * Declares a single click callback that receives the clicked View.
 */
package com.bravavex.app.view.base;

import android.view.View;

public interface ViewClickListener {
	public void onClick(View v);
}
