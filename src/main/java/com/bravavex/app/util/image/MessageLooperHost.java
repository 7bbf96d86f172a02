/*
 * Base class that owns a LooperThread: subclasses override onMessage, call start, and then post
 * what codes through getHandler, and onMessage runs on that thread.
 */
package com.bravavex.app.util.image;

import android.os.Handler;

/**
 * 基于MessageQueue的异步宿主类，用于子类
 * 
 *
 */
public class MessageLooperHost {

	private LooperThread looperThread = null;
	private boolean running = true;
	
	/**
	 * 创建looperThread
	 */
	public MessageLooperHost() {
		// The thread is built but not started here, so getHandler returns null until start has run
		// and the thread has set up its handler.
		looperThread = new LooperThread(this);
	}
	
	public Handler getHandler() {
		return looperThread.getHandler();
	}

	/**
	 * 处理消息
	 * 
	 * @param what
	 */
	public void onMessage(int what) {

	}
	
	public void start(){
		looperThread.start();
	}
	
}
