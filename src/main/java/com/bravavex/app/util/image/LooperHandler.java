/*
 * Handler created inside LooperThread that forwards each message's what code to the host's
 * onMessage on that thread.
 */
package com.bravavex.app.util.image;

import android.os.Handler;
import android.os.Message;

/**
 * 异步线程消息处理类
 * 
 *
 */
class LooperHandler extends Handler{
	
	final LooperThread thread;

	LooperHandler(LooperThread thread) {
		super();
		this.thread = thread;
	}
	
	@Override
	public void handleMessage(Message msg){
		thread.host.onMessage(msg.what);
	};
	
}
