/*
 * Thread that prepares its own Looper, creates a LooperHandler on it and then loops until the
 * Looper quits.
 */
package com.bravavex.app.util.image;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步线程
 * 
 *
 */
class LooperThread extends Thread {

	private Handler handler;
	final MessageLooperHost host;
	
	LooperThread(MessageLooperHost host) {
		super();
		this.host = host;
	}
	
	/**
	 * Null until run has created the handler, so a caller right after start may still see null.
	 */
	Handler getHandler() {
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new LooperHandler(this);
		Looper.loop();
	}
	
}
