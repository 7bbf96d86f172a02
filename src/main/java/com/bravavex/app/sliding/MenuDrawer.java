/*
 * Callback for drawing the menu onto a canvas for a given float direction.
 */
package com.bravavex.app.sliding;

import android.graphics.Canvas;

public interface MenuDrawer {
	
	void drawMenu(Canvas canvas, float dir);
	
}
