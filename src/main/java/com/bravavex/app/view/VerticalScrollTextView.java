/*
 * A TextView that draws sentence labels stacked vertically. The current one is drawn in black
 * sans-serif at the view's vertical center, earlier ones above it and later ones below it in gray
 * serif, each optionally prefixed with a red "(new)" marker. onSizeChanged supplies the center and
 * height that onDraw needs. SentenceScrollTask moves currentIndex through selectIndex, and
 * repaints arrive through handler and redrawRunnable.
 */
package com.bravavex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.view.Sentence;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView
{
	
	private List<Sentence> sentences;
	private Paint dimPaint;
	private Paint highlightPaint;
	private float centerX;
	private float centerY;
	private int viewHeight;
	/**
	 * A value of -1 makes onDraw draw nothing.
	 */
	public int currentIndex = 0;
	
	/**
	 * Both sizes start in dp units and are replaced in init by the values DensityUtil.toPx
	 * returns.
	 */
	float textSize = 12.0f;
	float smallTextSize = 10.0f;
	
	SentenceScrollTask scrollThread = null;
	/**
	 * SentenceScrollTask keeps looping only while this flag is true.
	 */
	boolean scrolling = false;
	Handler handler = new Handler();
	
	//重新绘制
	Runnable redrawRunnable = new VerticalScrollRedrawRunnable(this);
	
	public VerticalScrollTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	public VerticalScrollTextView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, null);
	}

	
	/**
	 * Draws the marker at x=5, with its baseline 8 px below itemTop, and returns the x where the
	 * label should start: 5 when there is no marker, otherwise the marker width plus 12.
	 */
	private float drawItem(Canvas canvas , Paint paint , int index ,float itemTop)
	{
		float tx = 5;
		String markStr = this.getNewMarker(index);
		if(!StringUtils.isBlank(markStr) )
		{
			int color = paint.getColor();
			// This local shadows the field and saves the paint's size so it can be restored after
			// the smaller marker text is drawn.
			float textSize = paint.getTextSize();
			paint.setTextSkewX(-0.5f);
			paint.setColor(Color.RED);
			paint.setTextSize(smallTextSize);
			canvas.drawText(markStr, tx, itemTop + 8, paint);
			
			// The width is measured at the full label size, not at smallTextSize, which the marker
			// was actually drawn with.
			tx = measureTextWidth(markStr, this.textSize ) + 12;
			paint.setTextSize(textSize);
			paint.setColor(color);
			paint.setTextSkewX(0);
		}
		return tx;
	}
	
	public static float measureTextWidth(String text, float paintTextSize)
	{
		TextPaint paint = new TextPaint();
		paint.setTextSize(paintTextSize);
		return paint.measureText(text);
	}
	
	private void init(Context context, AttributeSet attrs)
	{
		setFocusable(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollTextView);
		
		this.textSize = DensityUtil.toPx(context,textSize);
		this.smallTextSize = DensityUtil.toPx(context,smallTextSize);
		
		dimPaint = new Paint();
		dimPaint.setAntiAlias(true);
		dimPaint.setTextSize(this.textSize);
		dimPaint.setColor(Color.GRAY);
		dimPaint.setTypeface(Typeface.SERIF);
		
		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(Color.BLACK);
		highlightPaint.setTextSize(textSize);
		highlightPaint.setTypeface(Typeface.SANS_SERIF);
		
		// Seeds the view with a single placeholder sentence so the first draw has something to
		// show before setList is called.
		if (sentences == null)
		{
			sentences = new ArrayList<Sentence>();
			Sentence sentence = new Sentence(0, "暂无动态", "");
			sentences.add(0, sentence);
		}
		a.recycle();
	}

	private String getNewMarker(int index)
	{
		// An out-of-range index yields an empty string, which drawItem treats as having no marker.
		if(CollectionUtils.isEmpty(sentences) || index < 0 || index > sentences.size() - 1)return "";
		Sentence sentence = sentences.get(index);
		return sentence.isNew() ? "(new)" : "";
	}
	
	private String getItemLabel(int index)
	{
		if (CollectionUtils.isEmpty(sentences) || index < 0 || index > sentences.size() - 1)return "";
		
		Sentence sentence = sentences.get(index);
		String text = sentence.getName();
		Long createTime = sentence.getCreateTime();
		// The relative time is appended after three spaces only when a non-zero timestamp is set.
		if(createTime != null && !createTime.equals(0L))
		{
			String time = DateUtil.formatTimeAgo(createTime.longValue());
			text += "   " + time;
		}
 		return text;
	}
	
	/**
	 * Returns the index as the extra delay for the scroll task, and -1 without touching
	 * currentIndex.
	 */
	public long selectIndex(int index)
	{
		if(index == -1)return -1;
		currentIndex = index;
		return index;
	}
	
	public List<Sentence> getList()
	{
		return sentences;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Paint paint = dimPaint;
		Paint highlight = highlightPaint;
		paint.setTextAlign(Paint.Align.LEFT);

		if (currentIndex == -1)
		{
			return;
		}
		highlight.setTextAlign(Paint.Align.LEFT);
		
		float tx = this.drawItem(canvas, highlight, currentIndex, centerY);
		canvas.drawText(getItemLabel(currentIndex), tx, centerY + 8, highlight);
		// draw previous

		float offset = centerY;
		// Row spacing in px. With a height of 200 (centerY 100), earlier rows are drawn at 64 and
		// 28 and stop at -8. Later rows are drawn at 136 and 172 and stop at 208.
		final int h = 36;
		for(int i = currentIndex - 1; i >= 0; i--)
		{
			offset -= h;
			if(offset < 0)break;
			
			float markX = this.drawItem(canvas, paint, i, offset);
			canvas.drawText(getItemLabel(i), markX, offset + 8, paint);
		}
		
		// draw futures
		offset = centerY;
		for(int i = currentIndex + 1; i < sentences.size(); i++)
		{
			offset += h;
			// Returning here ends onDraw once a row would fall below the view.
			if(offset > this.viewHeight)return;
			
			float markX = this.drawItem(canvas, paint, i, offset);
			canvas.drawText(getItemLabel(i), markX, offset + 8, paint);
		}
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		
		// Key-up events are reported as not handled, and TextView's own handling is skipped.
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		centerX = w * 0.5f;
		viewHeight = h;
		centerY = h * 0.5f;
	}

	public void setList(List<Sentence> sentences)
	{
		// Does not trigger a redraw, and the scroll task reads the new list's size on its next
		// step.
		this.sentences = sentences;
	}

}
