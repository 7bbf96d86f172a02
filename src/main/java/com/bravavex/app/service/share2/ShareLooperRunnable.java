/*
 * Runs one channel's share on a new thread, with the manager as the result callback.
 * Looper.prepare gives the thread a message queue, and Looper.loop keeps it processing messages
 * until that looper quits. A channel exception is logged rather than escaping the thread.
 */
package com.bravavex.app.service.share2;

import android.os.Looper;

import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.util.LogUtil;

class ShareLooperRunnable implements Runnable {
    final ShareManager manager;
    final String obj;

    ShareLooperRunnable(ShareManager manager, String obj) {
        this.manager = manager;
        this.obj = obj;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            ShareChannelFactory.getChannel(obj).share(manager.activity, manager, manager.shareInfo);
            Looper.loop();
        }catch (Exception e){
            LogUtil.logError("ShareService", "", e);
        }
    }
}
