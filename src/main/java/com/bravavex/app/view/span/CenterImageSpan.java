/*
 * ImageSpan that centres its drawable vertically on the text line. getSize enlarges the line's
 * font metrics when the image is taller than the text, and draw shifts the image so its middle
 * sits on the middle of the text.
 */
package com.bravavex.app.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字竖直居中对齐的图片（表情）
 */
public class CenterImageSpan extends ImageSpan {

	public CenterImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		android.graphics.Rect rect = d.getBounds();
		// fm is null when only the width is asked for. That width is the drawable's right bound,
		// so the bounds must be set before the span is used.
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = rect.bottom - rect.top;
			// 图片比文字高时，行高随图片加大，上下平分
			int top = drHeight / 2 - fontHeight / 4;
			// Example: a 40 px image and 20 px font give top 15 and bottom 25, so ascent becomes
			// at most -25 and descent at least 15.
			int bottom = drHeight / 2 + fontHeight / 4;
			fm.ascent = Math.min(pfm.ascent, -bottom);
			fm.top = fm.ascent;
			fm.descent = Math.max(pfm.descent, top);
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// 图片中线对齐到文字的中线
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Example: baseline 100, ascent -20, descent 5 put the text middle at 93 (integer division
		// truncates -15/2 to -7), and a 40 px image then starts at 73.
		int transY = y + (fm.descent + fm.ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
