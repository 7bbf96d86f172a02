/*
 * Animates the header scroll of a PullToRefreshBase from a start value to a target value over
 * about 190 ms with an accelerate-decelerate curve. The runnable reposts itself on the handler
 * every 16 ms and calls setHeaderScroll on each frame. It ends when the target is reached or when
 * stop is called.
 */
package com.bravavex.app.view.base;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScrollRunnable implements Runnable 
{
	private final int targetScroll;
	private final Interpolator interpolator;
	final PullToRefreshBase pullView;
	private final int startScroll;
	private final Handler handler;
	private boolean running;
	private long startTime;
	private int currentScroll;

	public SmoothScrollRunnable(PullToRefreshBase pullView, Handler handler, int start, int end) 
	{
		this.pullView = pullView;
		this.running = true;
		// A startTime of -1 marks the first run, which only records the clock and moves nothing.
		this.startTime = -1;
		this.currentScroll = -1;
		this.handler = handler;
		this.startScroll = start;
		this.targetScroll = end;
		this.interpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Clearing the running flag stops a frame that is already executing from reposting itself;
	 * removeCallbacks drops a frame that is already queued.
	 */
	public void stop() 
	{
		this.running = false;
		this.handler.removeCallbacks(this);
	}

	@Override
	public void run() 
	{
		if (this.startTime == -1L) 
		{
			this.startTime = System.currentTimeMillis();
		}
		else
		{
			// Elapsed time is mapped to 0..1000 per mille of 190 ms, so 95 ms gives 500 and
			// anything past 190 ms caps at 1000.
			long l = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / 190L, 1000), 0L);
			float distance = this.startScroll - this.targetScroll;
			// Example: start 0 and target -100 give distance 100; at 500 the curve gives 0.5, so i
			// is 50 and the scroll is -50.
			int i = Math.round(distance * this.interpolator.getInterpolation(l / 1000.0F));
			this.currentScroll = (this.startScroll - i);
			this.pullView.setHeaderScroll(this.currentScroll);
		}

		if ((this.running) && (this.targetScroll != this.currentScroll))
			this.handler.postDelayed(this, 16L);
	}
}
