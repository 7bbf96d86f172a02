/*
 * Base drawing tool that holds a colour, black by default, with empty touch and draw hooks for
 * subclasses to override.
 */
package com.bravavex.app.view.photo;

import android.graphics.Canvas;
import android.graphics.Color;

public class DrawTool
{
	public int color;

	DrawTool()
	{
	    this.color = Color.BLACK;
	}

	DrawTool(int color)
	{
	    this.color = color;
	}

	public void onTouch(float x, float y)
	{
	    //Template method
	}

	public void draw(Canvas canvas)
	{
	    //Template method
	}
}
