/*
 * Does the same work as ShareLooperRunnable, a channel share on a thread kept alive by a message
 * loop. Here, though, any exception escapes to the thread's uncaught-exception handler.
 */
package com.bravavex.app.service.share2;

import android.os.Looper;

import com.bravavex.app.share2.ShareChannelFactory;

class ShareLooperTask implements Runnable {
    final ShareManager manager;
    final String obj;

    ShareLooperTask(ShareManager manager, String obj) {
        this.manager = manager;
        this.obj = obj;
    }

    @Override
    public void run() {
        Looper.prepare();
        ShareChannelFactory.getChannel(obj).share(manager.activity, manager, manager.shareInfo);
        Looper.loop();
    }
}
