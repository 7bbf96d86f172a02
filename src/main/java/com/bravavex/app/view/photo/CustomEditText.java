/*
 * EditText that paints a 5 px teal rectangular outline, then draws its normal content on top of
 * it.
 */
package com.bravavex.app.view.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText
{
	Context context;
	
	public CustomEditText(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(Color.rgb(0, 173, 173));
		// Adding the scroll offsets keeps the outline on the visible area while the text scrolls.
		// The 2 px and 3 px insets keep the 5 px stroke inside the view bounds.
		final RectF rectRoundF = new RectF(
				getScrollX() + 2,
				getScrollY() + 2,
				getWidth() + getScrollX() - 3,
				getHeight() + getScrollY() - 3);
		canvas.drawRect(rectRoundF, paint);
		super.onDraw(canvas);
	}

}
